/*
 * Builds a Druid connection pool for MyBatis and lets the configuration carry the database
 * password in encrypted form. The constructor prepares the pool before any properties arrive.
 * setProperties then pulls out the encryptedPasswd and decryptedKey entries, decrypts the password
 * with DES and stores it under "password". It passes everything else to the inherited MyBatis
 * logic, which sets each entry on the pool.
 */
package com.ai.ipu.database.datasource;

import com.ai.ipu.basic.cipher.DES;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.basic.util.IpuUtility;
import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidDataSourceStatLoggerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSourceFactory;

/**
 * Druid扩展到IPU要处理数据库密码加密
 *
 */
public class DruidDataSourceFactory extends UnpooledDataSourceFactory {
    protected static final transient ILogger log = IpuLoggerFactory.createLogger(DruidDataSourceFactory.class);
    protected static final String USER_NAME = "username";
    protected static final String PASSWORD = "password";
    private static final String ENCRYPTED_PASSWD = "encryptedPasswd";
    private static final String DECRYPTED_KEY = "decryptedKey";


    /**
     * Sets the stat logger and a "remarks" connect property that Druid hands to the driver with
     * each new connection, then stores the pool in the inherited dataSource field that the
     * parent's setProperties and getDataSource work on.
     */
    public DruidDataSourceFactory() {
        DruidDataSource ds = new DruidDataSource();
        ds.setStatLogger(new DruidDataSourceStatLoggerImpl());
        try {
            Properties prop = new Properties();
            prop.setProperty("remarks", "true");
            ds.setConnectProperties(prop);
        } catch (Exception e) {
            IpuUtility.error(e);
        }
        this.dataSource = ds;
    }

    @Override
    public void setProperties(Properties oriProperties) {
        List<String> removeProperties = new ArrayList<>();

        String encryptedPasswd = null;
        String decryptedKey = null;

        // Names are collected first and removed after the loop because the keySet iterator of
        // Properties is fail-fast, and removing during iteration would throw
        // ConcurrentModificationException; a non-String key fails the cast below.
        for (Object key : oriProperties.keySet()) {
            String propertyName = (String) key;
            if (propertyName.equals(DruidDataSourceFactory.ENCRYPTED_PASSWD)) {
                encryptedPasswd = oriProperties.getProperty(propertyName);
                removeProperties.add(propertyName);
            } else if (propertyName.equals(DruidDataSourceFactory.DECRYPTED_KEY)) {
                decryptedKey = oriProperties.getProperty(propertyName);
                removeProperties.add(propertyName);
            }
        }

        // The two cipher entries must be gone before the parent call so they are never applied to
        // the pool as bean properties.
        for (int i = 0; i < removeProperties.size(); i++) {
            oriProperties.remove(removeProperties.get(i));
        }

        String passwd = DES.decryptString(encryptedPasswd, decryptedKey);
        // A decrypted password replaces any plain "password" entry, while an empty result leaves
        // that entry as it was.
        if (!StringUtil.isEmpty(passwd)) {
            //处理数据库密码
            oriProperties.put(DruidDataSourceFactory.PASSWORD, passwd);
        }
        super.setProperties(oriProperties);
    }
}
