/*
 * Offers insert, delete, update and select on a named table, each passing its arguments straight
 * to the inherited dao field and returning that result unchanged. Behavior, transactions and
 * errors therefore all come from that delegate. Unlike CrudDao in the same package, it has no
 * isMatchColumn variants of select or delete.
 */
package com.ai.ipu.database.dao.impl;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 对common-table-dao的封装，提供面向应用表的通用dao操作
 */
@SuppressWarnings("unchecked")

public class TableBizDao extends AbstractBizDao {
    /**
     * The connection name goes to AbstractBizDao, which may throw IOException.
     */
    public TableBizDao(String connName) throws IOException {
        super(connName);
    }

    public int insert(String table, Map<String, Object> param) throws Exception {
        return dao.insert(table, param);
    }

    public int delete(String table, Map<String, Object> param) throws Exception {
        return dao.delete(table, param);
    }

    public int deleteByCond(String table, Map<String, Object> condition) throws Exception {
        return dao.deleteByCond(table, condition);
    }

    /**
     * isMatchColumn is forwarded as given; the two-argument update below leaves that choice to the
     * delegate.
     */
    public int update(String table, Map<String, Object> param, boolean isMatchColumn) throws Exception {
        return dao.update(table, param, isMatchColumn);
    }

    public int update(String table, Map<String, Object> param) throws Exception {
        return dao.update(table, param);
    }

    /**
     * param and condition are passed as two separate maps, unchanged.
     */
    public int updateByCond(String table, Map<String, Object> param, Map<String, Object> condition) throws Exception {
        return dao.updateByCond(table, param, condition);
    }

    public Map<String, Object> select(String table, Map<String, Object> param) throws Exception {
        return dao.select(table, param);
    }

    public List<Map<String, Object>> selectByCond(String table, Map<String, Object> condition) throws Exception {
        return dao.selectByCond(table, condition);
    }
}
