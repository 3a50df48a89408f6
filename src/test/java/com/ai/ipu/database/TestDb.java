/*
 * Each call opens its own JDBC connection to the local test database, apart from the
 * SqlSessionManager sessions, and try-with-resources closes the connection and statement on return
 * or failure.
 */
package com.ai.ipu.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 测试用：在另一个独立的JDBC连接上执行sql，看到的只是已提交的数据
 */
public class TestDb {
    private static final String URL = "jdbc:mariadb://127.0.0.1:3306/test?user=root";

    /**
     * Statements run in the given order on one connection. The first failure throws and skips the
     * rest.
     */
    public static void execute(String... sqls) throws SQLException {
        try (Connection conn = DriverManager.getConnection(URL); Statement st = conn.createStatement()) {
            for (String sql : sqls) {
                st.execute(sql);
            }
        }
    }

    public static String queryFirst(String sql) throws SQLException {
        try (Connection conn = DriverManager.getConnection(URL); Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery(sql)) {
            // Gives column 1 of the first row as a string, or null when there is no row. A COUNT
            // therefore always gives text such as "0".
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
