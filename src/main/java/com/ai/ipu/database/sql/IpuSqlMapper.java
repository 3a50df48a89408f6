/*
 * Extends SqlMapper to keep its own reference to the SqlSession it was built with. It adds
 * single-row queries that run the full list query and keep only the first row.
 */
package com.ai.ipu.database.sql;

import com.github.abel533.sql.SqlMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;

/**
 * 扩展SqlMapper，保留SqlSession并提供取第一条记录的查询
 */
public class IpuSqlMapper extends SqlMapper {
    private final SqlSession sqlSession;

    public IpuSqlMapper(SqlSession sqlSession) {
        super(sqlSession);
        this.sqlSession = sqlSession;
    }

    public SqlSession getSqlSession() {
        return sqlSession;
    }

    /**
     * 查询并返回第一条记录，没有记录时返回null
     */
    public Map<String, Object> selectFirst(String sql) {
        return first(selectList(sql));
    }

    /**
     * 根据参数查询并返回第一条记录，没有记录时返回null
     */
    public Map<String, Object> selectFirst(String sql, Object param) {
        return first(selectList(sql, param));
    }

    /**
     * A null or empty result gives null; when there are several rows, the rest are discarded.
     */
    private Map<String, Object> first(List<Map<String, Object>> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
