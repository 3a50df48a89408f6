package com.ai.ipu.database.dao.impl;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 对common-crud的封装，提供区别应用表的基本crud操作
 */

@SuppressWarnings("unchecked")
public class CrudDao extends AbstractBizDao {

    /**
     * 根据连接池名初始化构造
     *
     * @param connName 连接池名
     * @throws IOException
     */
    public CrudDao(String connName) throws IOException {
        // The connection name goes to AbstractBizDao, which holds the dao that every method here
        // delegates to.
        super(connName);
    }

    /**
     * 根据参数查询单条记录
     *
     * @param table         表名
     * @param param         参数
     * @param isMatchColumn true表示全字段匹配，false表示主键匹配
     * @return Map<String,Object>
     */
    public Map<String, Object> select(String table, Map<String, Object> param, boolean isMatchColumn) throws Exception {
        // isMatchColumn picks the match mode: true matches all fields, false matches the primary
        // key. The choice is passed through unchanged.
        return dao.select(table, param, isMatchColumn);
    }

    /**
     * 根据参数查询单条记录，默认是按主键查询
     *
     * @param table 表名
     * @param param 参数
     * @return Map<String,Object>
     */
    public Map<String, Object> select(String table, Map<String, Object> param) throws Exception {
        // Without isMatchColumn, the inherited dao decides how rows are matched.
        return dao.select(table, param);
    }

    /**
     * 新增语句执行
     *
     * @param table 表名
     * @param param 参数
     * @return int
     */
    public int insert(String table, Map<String, Object> param) throws Exception {
        return dao.insert(table, param);
    }

    /**
     * 根据参数执行修改语句
     *
     * @param isMatchColumn true表示全字段匹配，false表示主键匹配
     * @param table         表名
     * @param param         参数
     * @return int
     */
    public int update(String table, Map<String, Object> param, boolean isMatchColumn) throws Exception {
        return dao.update(table, param, isMatchColumn);
    }

    /**
     * 根据参数执行修改语句，默认是按主键修改
     *
     * @param table 表名
     * @param param 参数
     * @return int
     */
    public int update(String table, Map<String, Object> param) throws Exception {
        return dao.update(table, param);
    }

    /**
     * 根据参数执行删除语句
     *
     * @param isMatchColumn true表示全字段匹配，false表示主键匹配
     * @param table         表名
     * @param param         参数
     * @return int
     */
    public int delete(String table, Map<String, Object> param, boolean isMatchColumn) throws Exception {
        return dao.delete(table, param, isMatchColumn);
    }

    /**
     * 根据参数执行删除语句，默认是按主键删除
     *
     * @param table 表名
     * @param param 参数
     * @return int
     */
    public int delete(String table, Map<String, Object> param) throws Exception {
        return dao.delete(table, param);
    }

    /**
     * 根据条件执行删除语句
     *
     * @param table     表名
     * @param condition 参数
     * @return int
     */
    public int deleteByCond(String table, Map<String, Object> condition) throws Exception {
        // The condition map decides which rows go, and the primary key plays no part. Rows and
        // results are exactly what the inherited dao returns.
        return dao.deleteByCond(table, condition);
    }

    /**
     * 根据条件执行查询语句
     *
     * @param table     表名
     * @param condition 参数
     * @return List<Map < String, Object>>
     */
    public List<Map<String, Object>> selectByCond(String table, Map<String, Object> condition) throws Exception {
        return dao.selectByCond(table, condition);
    }

    /**
     * 根据条件执行修改语句
     *
     * @param table     表名
     * @param param     参数
     * @param condition 参数
     * @return int
     */
    public int updateByCond(String table, Map<String, Object> param, Map<String, Object> condition) throws Exception {
        // param holds the new values and condition picks the rows. The two maps are separate.
        return dao.updateByCond(table, param, condition);
    }
}
