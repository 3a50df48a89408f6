/*
 * Reads table metadata for the MySQL dialect through standard JDBC DatabaseMetaData on the
 * connection of the named MyBatis session. takePrimaryKeys lists the key columns and
 * takeColumnComments maps each column to its REMARKS text. Both methods upper-case column names
 * when the uppercase-support setting is "true". The result set is closed in finally, while the
 * session and connection are left open.
 */
package com.ai.ipu.database.dialect;

import com.ai.ipu.database.config.IpuDatabaseConfig;
import com.ai.ipu.database.conn.SqlSessionManager;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;

public class MysqlDialectImpl implements IDatabaseDialect {

    @Override
    public String[] takePrimaryKeys(String connName, String tableName) throws SQLException, IOException {
        // The session comes from SqlSessionManager and is neither closed nor committed here; its
        // owner keeps that duty.
        SqlSession sqlSession = SqlSessionManager.takeSqlSession(connName);

        Connection conn = sqlSession.getConnection();
        DatabaseMetaData dbMetaData = conn.getMetaData();
        ResultSet rs = null;
        try {
            // Null catalog and schema mean the search is not narrowed by them, so same-named
            // tables in other schemas the driver can see may add columns.
            rs = dbMetaData.getPrimaryKeys(null, null, tableName);
            List<String> keys = new ArrayList<String>();
            while (rs.next()) {
                // The setting is reread for each row; "TRUE" in any case enables upper-casing, so
                // "id" comes back as "ID".
                if ("true".equalsIgnoreCase(IpuDatabaseConfig.getUppercaseSupport())) {
                    keys.add(rs.getString("COLUMN_NAME").toUpperCase());
                } else {
                    keys.add(rs.getString("COLUMN_NAME"));
                }
            }
            return keys.toArray(new String[0]);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    @Override
    public Map<String, String> takeColumnComments(String connName, String tableName) throws SQLException, IOException {
        SqlSession sqlSession = SqlSessionManager.takeSqlSession(connName);

        Connection conn = sqlSession.getConnection();
        DatabaseMetaData dbMetaData = conn.getMetaData();
        ResultSet rs = null;
        try {
            // The column pattern "%" matches every column of the table, and REMARKS is null where
            // a column has no comment.
            rs = dbMetaData.getColumns(null, null, tableName, "%");
            Map<String, String> columnComment = new HashMap<>();
            while (rs.next()) {
                // When upper-casing, two columns differing only in case map to one key and the
                // later row wins.
                if ("true".equalsIgnoreCase(IpuDatabaseConfig.getUppercaseSupport())) {
                    columnComment.put(rs.getString("COLUMN_NAME").toUpperCase(), rs.getString("REMARKS"));
                } else {
                    columnComment.put(rs.getString("COLUMN_NAME"), rs.getString("REMARKS"));
                }
            }
            return columnComment;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }
}
