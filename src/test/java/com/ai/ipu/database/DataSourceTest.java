/*
 * Checks both data sources defined in ipu-mybatis-config.xml, "test" and "hikari". Each one must
 * answer a query through SqlDao. The hikari one must be backed by a HikariDataSource carrying the
 * pool settings from the config. MybatisDataSourceConfig must list both, with their properties, in
 * declaration order.
 */
package com.ai.ipu.database;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.impl.SqlDao;
import com.ai.ipu.database.datasource.MybatisDataSourceConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class DataSourceTest {

    @After
    public void tearDown() {
        SqlSessionManager.closeAll();
    }

    @Test
    public void eachPoolConnects() throws Exception {
        assertEquals(1, ((Number) new SqlDao("test").executeSelectOne("SELECT 1 AS one").get("one")).intValue());
        // hikari连接只有在密码正确解密后才能登录
        assertTrue(((String) new SqlDao("hikari").executeSelectOne("SELECT CURRENT_USER() AS u").get("u")).startsWith("ipu@"));
        // Reaches the pool through the MyBatis environment. The cast holds only if the hikari
        // environment builds a HikariDataSource.
        HikariDataSource ds = (HikariDataSource) SqlSessionManager.takeSqlSession("hikari").getConfiguration()
                .getEnvironment().getDataSource();
        assertEquals(5, ds.getMaximumPoolSize());
        assertEquals("SELECT 1", ds.getConnectionTestQuery());
    }

    @Test
    public void configListsEnvironmentsAndTheirProperties() throws Exception {
        MybatisDataSourceConfig config = MybatisDataSourceConfig.getInstance("ipu-mybatis-config.xml");
        Map<String, Map<String, String>> dataSources = config.getDataSourceConfig();
        // Exactly two environments are expected in the config.
        assertEquals(2, dataSources.size());
        assertEquals("jdbc:mariadb://127.0.0.1:3306/test", dataSources.get("test").get("url"));
        // The six hikari properties include decryptedKey, which is a config entry like any other.
        assertEquals(6, dataSources.get("hikari").size());
        assertEquals("ipudbkey", dataSources.get("hikari").get("decryptedKey"));
        // Compared as a List, so the config order "test", "hikari" must be kept.
        assertEquals(Arrays.asList("test", "hikari"), config.getDataSourceList());
    }
}
