/*
 * Builds a HikariCP pool for MyBatis from the same property names used for the Druid pool.
 * setProperties decrypts the DES-encrypted password exactly as the Druid factory does. It also
 * renames the Druid-style settings that have a Hikari counterpart and drops the ones it does not
 * translate, so the inherited MyBatis logic sets only the remaining entries on the pool.
 */
package com.ai.ipu.database.datasource;

import com.ai.ipu.basic.cipher.DES;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.string.StringUtil;
import com.zaxxer.hikari.HikariDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSourceFactory;

/**
 * HikariCP扩展到IPU要处理数据库密码加密
 *
 */
public class HikariDataSourceFactory extends UnpooledDataSourceFactory {
    protected static final transient ILogger log = IpuLoggerFactory.createLogger(HikariDataSourceFactory.class);
    protected static final String USER_NAME = "username";
    protected static final String PASSWORD = "password";
    private static final String ENCRYPTED_PASSWD = "encryptedPasswd";
    private static final String DECRYPTED_KEY = "decryptedKey";

    public HikariDataSourceFactory() {
        // The pool must exist before setProperties runs, because the parent applies every property
        // to this instance.
        this.dataSource = new HikariDataSource();
    }

    @Override
    public void setProperties(Properties oriProperties) {
        List<String> removeProperties = new ArrayList<>();

        String encryptedPasswd = null;
        String decryptedKey = null;

        // Collects the cipher entries first and removes them after the loop, since removing keys
        // while iterating the fail-fast keySet would throw.
        for (Object key : oriProperties.keySet()) {
            String propertyName = (String) key;
            if (propertyName.equals(HikariDataSourceFactory.ENCRYPTED_PASSWD)) {
                encryptedPasswd = oriProperties.getProperty(propertyName);
                removeProperties.add(propertyName);
            } else if (propertyName.equals(HikariDataSourceFactory.DECRYPTED_KEY)) {
                decryptedKey = oriProperties.getProperty(propertyName);
                removeProperties.add(propertyName);
            }
        }

        for (int i = 0; i < removeProperties.size(); i++) {
            oriProperties.remove(removeProperties.get(i));
        }

        // These Druid-only settings are discarded outright rather than passed on as pool
        // properties.
        oriProperties.remove("maxWait"); // 超时时间

        // remove returns the old value, so one call both drops the Druid name and yields the value
        // to carry over, for example validationQuery "SELECT 1" becomes connectionTestQuery
        // "SELECT 1". This replaces any connectionTestQuery already present, and a non-String
        // value would fail the cast.
        String validationQueryValue = (String) oriProperties.remove("validationQuery"); //查询语句
        if (!StringUtil.isEmpty(validationQueryValue)) {
            oriProperties.put("connectionTestQuery", validationQueryValue);
        }

        // Same renaming for the pool size, for example maxActive "20" becomes maximumPoolSize
        // "20"; only a non-empty value is copied across.
        String maxActiveValue = (String) oriProperties.remove("maxActive"); //最大活动数
        if (!StringUtil.isEmpty(maxActiveValue)) {
            oriProperties.put("maximumPoolSize",maxActiveValue );
        }

        // The remaining Druid eviction, test and initial-size settings have no mapping here and
        // are simply removed.
        oriProperties.remove("testWhileIdle");
        oriProperties.remove("minEvictableIdleTimeMillis");
        oriProperties.remove("testOnReturn");
        oriProperties.remove("timeBetweenEvictionRunsMillis");
        oriProperties.remove("testOnBorrow");
        oriProperties.remove("initialSize");

        String passwd = DES.decryptString(encryptedPasswd, decryptedKey);
        // Only a non-empty decrypted password overrides a plain "password" entry.
        if (!StringUtil.isEmpty(passwd)) {
            //处理数据库密码
            oriProperties.put(HikariDataSourceFactory.PASSWORD, passwd);
        }
        super.setProperties(oriProperties);
    }
}
