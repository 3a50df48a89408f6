/*
 * Builds single-table SELECT, INSERT, UPDATE and DELETE statements as strings from a table name
 * and the keys of a parameter map. It hands each statement and the map to the inherited execute
 * methods, which bind the #{column} placeholders from the map. Key-based calls get primary keys
 * and column lists from a dialect chosen by the connection's product name, while the ByCond
 * variants use only the map keys.
 */
package com.ai.ipu.database.dao.impl;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dialect.DatabaseDialectFactory;
import com.ai.ipu.database.dialect.IDatabaseDialect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按表名和参数Map拼接sql的基本表操作，sql参数为#{字段名}
 */
public class BasicDao extends SqlDao {

    public BasicDao(String connName) throws IOException {
        super(connName);
    }

    /**
     * 根据参数查询单条记录
     *
     * @param isMatchColumn true表示全字段匹配，false表示主键匹配
     */
    public Map<String, Object> select(String table, Map<String, Object> param, boolean isMatchColumn) throws Exception {
        // In key mode the param map must hold a value for every primary-key column, since each key
        // becomes a #{KEY} placeholder bound from that map.
        String sql = "SELECT * FROM " + table + " WHERE " + join(matchColumns(table, param, isMatchColumn), "", " AND ");
        return executeSelectFirst(sql, param);
    }

    /**
     * 根据参数查询单条记录，按主键查询
     */
    public Map<String, Object> select(String table, Map<String, Object> param) throws Exception {
        return select(table, param, false);
    }

    /**
     * 插入参数中的全部字段
     */
    public int insert(String table, Map<String, Object> param) throws Exception {
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        // Columns and placeholders are appended in the same pass, so the i-th column lines up with
        // the i-th value; for example {ID, NAME} gives (ID, NAME) VALUES (#{ID}, #{NAME}).
        for (String column : param.keySet()) {
            if (columns.length() > 0) {
                columns.append(", ");
                values.append(", ");
            }
            columns.append(column);
            values.append("#{").append(column).append("}");
        }
        return executeInsert("INSERT INTO " + table + " (" + columns + ") VALUES (" + values + ")", param);
    }

    /**
     * 按主键修改
     *
     * @param isMatchColumn true表示修改表的全部非主键字段，参数中没有的字段置为NULL；false表示只修改参数中的非主键字段
     */
    public int update(String table, Map<String, Object> param, boolean isMatchColumn) throws Exception {
        List<String> keys = Arrays.asList(takePrimaryKeys(table));
        // Copied into an ArrayList before removeAll, because removing from param.keySet() directly
        // would delete entries from the caller's map.
        List<String> columns = new ArrayList<>(isMatchColumn
                ? takeDialect().takeColumnComments(connName, table).keySet() : param.keySet());
        // Key columns are left out of SET and used only in WHERE; for example keys [ID] and param
        // {ID, NAME} give SET NAME = #{NAME} WHERE ID = #{ID}.
        columns.removeAll(keys);
        String sql = "UPDATE " + table + " SET " + join(columns, "", ", ") + " WHERE " + join(keys, "", " AND ");
        return executeUpdate(sql, param);
    }

    /**
     * 按主键修改参数中的非主键字段
     */
    public int update(String table, Map<String, Object> param) throws Exception {
        return update(table, param, false);
    }

    /**
     * 根据参数删除
     *
     * @param isMatchColumn true表示全字段匹配，false表示主键匹配
     */
    public int delete(String table, Map<String, Object> param, boolean isMatchColumn) throws Exception {
        String sql = "DELETE FROM " + table + " WHERE " + join(matchColumns(table, param, isMatchColumn), "", " AND ");
        return executeDelete(sql, param);
    }

    /**
     * 按主键删除
     */
    public int delete(String table, Map<String, Object> param) throws Exception {
        return delete(table, param, false);
    }

    /**
     * 查询满足全部条件的记录
     */
    public List<Map<String, Object>> selectByCond(String table, Map<String, Object> condition) throws Exception {
        return executeSelect("SELECT * FROM " + table + " WHERE " + join(condition.keySet(), "", " AND "), condition);
    }

    /**
     * 修改满足全部条件的记录，字段可同时出现在参数和条件中
     */
    public int updateByCond(String table, Map<String, Object> param, Map<String, Object> condition) throws Exception {
        // Nesting the two maps under "param" and "cond" lets one column appear in both, as in SET
        // STATE = #{param.STATE} WHERE STATE = #{cond.STATE}, without one value overwriting the
        // other.
        Map<String, Object> sqlParam = new HashMap<>();
        sqlParam.put("param", param);
        sqlParam.put("cond", condition);
        String sql = "UPDATE " + table + " SET " + join(param.keySet(), "param.", ", ")
                + " WHERE " + join(condition.keySet(), "cond.", " AND ");
        return executeUpdate(sql, sqlParam);
    }

    /**
     * 删除满足全部条件的记录
     */
    public int deleteByCond(String table, Map<String, Object> condition) throws Exception {
        return executeDelete("DELETE FROM " + table + " WHERE " + join(condition.keySet(), "", " AND "), condition);
    }

    private Collection<String> matchColumns(String table, Map<String, Object> param, boolean isMatchColumn) throws Exception {
        return isMatchColumn ? param.keySet() : Arrays.asList(takePrimaryKeys(table));
    }

    /**
     * Renders each column as column = #{prefix+column}, joined by the separator in the
     * collection's iteration order; for example [ID, NAME] with prefix "cond." and " AND " gives
     * ID = #{cond.ID} AND NAME = #{cond.NAME}.
     */
    private String join(Collection<String> columns, String prefix, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(column).append(" = #{").append(prefix).append(column).append("}");
        }
        return sb.toString();
    }

    private String[] takePrimaryKeys(String table) throws Exception {
        return takeDialect().takePrimaryKeys(connName, table);
    }

    /**
     * 按连接的数据库产品名（小写）取方言
     */
    private IDatabaseDialect takeDialect() throws Exception {
        // Reads JDBC metadata on every call to pick the dialect; for example a product name of
        // MySQL becomes mysql before the factory lookup.
        String dbType = SqlSessionManager.takeSqlSession(connName).getConnection().getMetaData()
                .getDatabaseProductName().toLowerCase();
        return DatabaseDialectFactory.createDatabaseDialect(dbType);
    }
}
