/*
 * Reads table metadata for the Oracle dialect by querying the data dictionary views of the
 * connected user on the named MyBatis session's connection. takePrimaryKeys returns the primary
 * key columns in key order, and takeColumnComments maps each column to its comment. Statements and
 * result sets are closed by try-with-resources, and the connection stays open.
 */
package com.ai.ipu.database.dialect;

import com.ai.ipu.database.conn.SqlSessionManager;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;

public class OracleDialectImpl implements IDatabaseDialect{

    @Override
    public String[] takePrimaryKeys(String connName, String tableName) throws SQLException, IOException {
        SqlSession sqlSession = SqlSessionManager.takeSqlSession(connName);

        Connection conn = sqlSession.getConnection();
        // USER_ views cover only tables owned by the connected user; ordering by POSITION keeps a
        // composite key in declared order.
        String sql = "SELECT cc.COLUMN_NAME FROM USER_CONSTRAINTS c, USER_CONS_COLUMNS cc"
                + " WHERE c.CONSTRAINT_NAME = cc.CONSTRAINT_NAME AND c.CONSTRAINT_TYPE = 'P'"
                + " AND c.TABLE_NAME = ? ORDER BY cc.POSITION";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            // The table name is upper-cased to match how Oracle stores unquoted names, so "orders"
            // finds ORDERS, but a quoted mixed-case name will not match.
            ps.setString(1, tableName.toUpperCase());
            try (ResultSet rs = ps.executeQuery()) {
                List<String> keys = new ArrayList<String>();
                while (rs.next()) {
                    keys.add(rs.getString("COLUMN_NAME"));
                }
                return keys.toArray(new String[0]);
            }
        }
    }

    @Override
    public Map<String, String> takeColumnComments(String connName, String tableName) throws SQLException, IOException {
        SqlSession sqlSession = SqlSessionManager.takeSqlSession(connName);

        Connection conn = sqlSession.getConnection();
        String sql = "SELECT COLUMN_NAME, COMMENTS FROM USER_COL_COMMENTS WHERE TABLE_NAME = ?";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, tableName.toUpperCase());
            try (ResultSet rs = ps.executeQuery()) {
                Map<String, String> columnComment = new HashMap<>();
                while (rs.next()) {
                    // Names come back as the dictionary stores them, with no uppercase-support
                    // setting applied, and COMMENTS is null for a column without a comment.
                    columnComment.put(rs.getString("COLUMN_NAME"), rs.getString("COMMENTS"));
                }
                return columnComment;
            }
        }
    }
}
