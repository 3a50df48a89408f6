package com.ai.ipu.database.dao.impl;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.ISqlDao;
import com.ai.ipu.database.page.IpuPage;
import com.ai.ipu.database.sql.IpuSqlMapper;
import com.github.abel533.sql.SqlMapper;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;

/**
 * 对mybatis的快捷exec封装
 */
@SuppressWarnings("unchecked")

public class SqlDao extends AbstractDao implements ISqlDao {

    /**
     * 使用默认的mybatis配置
     */
    public SqlDao(String connName) throws IOException {
        super(connName);
    }

    /**
     * 用户自定义的mybatis的配置路径
     */
    public SqlDao(String mybatisConfig, String connName) throws IOException {
        super(mybatisConfig, connName);
    }

    /**
     * 执行select操作并返回第一个结果
     *
     * @param sql
     * @return Map
     * @throws Exception
     */
    @Override
    public Map<String, Object> executeSelectFirst(String sql) throws Exception {
        // The cast holds because SqlSessionManager only caches IpuSqlMapper instances. selectFirst
        // and selectOne exist only on that subclass.
        IpuSqlMapper sqlMapper = (IpuSqlMapper) takeSqlMapper();
        return sqlMapper.selectFirst(sql);
    }

    /**
     * 根据参数执行select操作并返回第一个结果
     *
     * @param sql
     * @param param
     * @return Map
     * @throws Exception
     */
    @Override
    public Map<String, Object> executeSelectFirst(String sql, Map<String, Object> param) throws Exception {
        IpuSqlMapper sqlMapper = (IpuSqlMapper) takeSqlMapper();
        return sqlMapper.selectFirst(sql, param);
    }

    /**
     * 执行select操作，有多条记录时报错
     *
     * @param sql
     * @return Map
     * @throws Exception
     */
    @Override
    public Map<String, Object> executeSelectOne(String sql) throws Exception {
        IpuSqlMapper sqlMapper = (IpuSqlMapper) takeSqlMapper();
        return sqlMapper.selectOne(sql);
    }

    /**
     * 根据参数执行select操作，有多条记录时报错
     *
     * @param sql
     * @param param
     * @return Map
     * @throws Exception
     */
    @Override
    public Map<String, Object> executeSelectOne(String sql, Map<String, Object> param) throws Exception {
        IpuSqlMapper sqlMapper = (IpuSqlMapper) takeSqlMapper();
        return sqlMapper.selectOne(sql, param);
    }

    /**
     * 执行select操作，并把结果转成List<Map<String,Object>>类型
     *
     * @param sql
     * @return List<Map < String, Object>>
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> executeSelect(String sql) throws Exception {
        SqlMapper sqlMapper = takeSqlMapper();
        return sqlMapper.selectList(sql);
    }

    /**
     * 执行select操作，并把结果转成resultType类型的List<Object>
     *
     * @param sql
     * @param resultType 结果映射类型
     * @return List<Object>
     * @throws Exception
     */
    @Override
    public <Type> List<Type> executeSelect(String sql, Class<Type> resultType) throws Exception {
        SqlMapper sqlMapper = takeSqlMapper();
        return sqlMapper.selectList(sql, resultType);
    }

    /**
     * 执行select操作，并进行分页
     *
     * @param sql
     * @param pageNum
     * @param pageSize
     * @return List<Map < String, Object>>
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> executeSelect(String sql, int pageNum, int pageSize) throws Exception {
        // An empty map is passed instead of null, so the paged query always gets a parameter
        // object.
        return executeSelect(sql, new HashMap<String, Object>(), pageNum, pageSize);
    }

    /**
     * 执行select操作，并进行分页
     *
     * @param sql
     * @param rowBounds 常用于分页，limit作为每页条数，offset换算为页码
     * @return List<Map < String, Object>>
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> executeSelect(String sql, RowBounds rowBounds) throws Exception {
        int pageSize = rowBounds.getLimit();
        int offset = rowBounds.getOffset();
        // With limit 10, an offset of 20 gives page 3. An offset of 25 also gives page 3, since
        // integer division drops the remainder, so offsets off a page boundary round down. A limit
        // of 0 throws ArithmeticException. The default RowBounds, with offset 0 and an unlimited
        // limit, gives page 1.
        int pageNum = offset / pageSize + 1;
        return executeSelect(sql, pageNum, pageSize);
    }

    /**
     * 根据参数执行select操作，并把结果转成List<Map<String,Object>>类型
     *
     * @param sql
     * @param param
     * @return List<Map < String, Object>>
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param) throws Exception {
        SqlMapper sqlMapper = takeSqlMapper();
        return sqlMapper.selectList(sql, param);
    }

    /**
     * 根据参数执行select操作，并进行分页
     *
     * @param sql
     * @param param
     * @param rowBounds 常用于分页，limit作为每页条数，offset换算为页码
     * @return List<Map < String, Object>>
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param, RowBounds rowBounds) throws Exception {
        int pageSize = rowBounds.getLimit();
        int offset = rowBounds.getOffset();
        // Same conversion as the overload without params. For example, offset 30 with limit 15
        // gives page 3.
        int pageNum = offset / pageSize + 1;
        return executeSelect(sql, param, pageNum, pageSize);
    }

    /**
     * 根据参数执行select操作，并进行分页
     *
     * @param sql
     * @param param
     * @param pageNum
     * @param pageSize
     * @return List<Map < String, Object>>
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param, int pageNum, int pageSize) throws Exception {
        // The finally block clears PageHelper's thread-bound paging settings even when the query
        // throws. Otherwise they would apply to the next query on this thread.
        try {
            SqlMapper sqlMapper = takeSqlMapper();

            //1.利用PageHelper的拦截器进行分页
            PageHelper.startPage(pageNum, pageSize);
            // startPage must come right before this query, because PageHelper pages the next
            // statement run on the thread. The cast relies on its interceptor returning a Page.
            Page<Map<String, Object>> page = (Page<Map<String, Object>>) sqlMapper.selectList(sql, param);
            if (page == null) {
                return null;
            }

            //2.把分页结果包装为IpuPage返回
            return new IpuPage<Map<String, Object>>(page);
        } finally {
            //3.使用pageHelper完分页后，清除缓存的分页参数
            PageHelper.clearPage();
        }
    }

    /**
     * 执行update操作
     *
     * @param sql
     * @return int
     * @throws Exception
     */
    @Override
    public int executeUpdate(String sql) throws Exception {
        SqlMapper sqlMapper = takeSqlMapper();
        // takeSqlMapper runs first so the per-thread status map exists, since saveNeedCommit does
        // nothing without it. The flag is set before the statement runs, so it stays set even if
        // the statement fails.
        SqlSessionManager.saveNeedCommit(connName);
        return sqlMapper.update(sql);
    }

    /**
     * 根据参数执行update操作
     *
     * @param sql
     * @param param
     * @return int
     * @throws Exception
     */
    @Override
    public int executeUpdate(String sql, Map<String, Object> param) throws Exception {
        SqlMapper sqlMapper = takeSqlMapper();
        SqlSessionManager.saveNeedCommit(connName);
        return sqlMapper.update(sql, param);
    }

    /**
     * 执行insert操作
     *
     * @param sql
     * @return int
     * @throws Exception
     */
    @Override
    public int executeInsert(String sql) throws Exception {
        SqlMapper sqlMapper = takeSqlMapper();
        SqlSessionManager.saveNeedCommit(connName);
        // Same ordering as executeUpdate: mapper first, then the flag, then the statement.
        return sqlMapper.insert(sql);
    }

    /**
     * 根据参数执行insert操作
     *
     * @param sql
     * @param param
     * @return int
     * @throws Exception
     */
    @Override
    public int executeInsert(String sql, Map<String, Object> param) throws Exception {
        SqlMapper sqlMapper = takeSqlMapper();
        SqlSessionManager.saveNeedCommit(connName);
        return sqlMapper.insert(sql, param);
    }

    /**
     * 执行delete操作
     *
     * @param sql
     * @return int
     * @throws Exception
     */
    @Override
    public int executeDelete(String sql) throws Exception {
        SqlMapper sqlMapper = takeSqlMapper();
        SqlSessionManager.saveNeedCommit(connName);
        return sqlMapper.delete(sql);
    }

    /**
     * 根据参数执行delete操作
     *
     * @param sql
     * @param param
     * @return int
     * @throws Exception
     */
    @Override
    public int executeDelete(String sql, Map<String, Object> param) throws Exception {
        SqlMapper sqlMapper = takeSqlMapper();
        SqlSessionManager.saveNeedCommit(connName);
        return sqlMapper.delete(sql, param);
    }

    /**
     * 获取mybatis对象
     *
     * @return SqlMapper
     * @throws Exception
     */
    protected SqlMapper takeSqlMapper() throws Exception {
        // With no custom config, the default factory for connName is used. Either way the mapper
        // comes from the per-thread cache.
        if (getMybatisConfig() == null) {
            return SqlSessionManager.takeSqlMapper(connName);
        } else {
            return SqlSessionManager.takeSqlMapper(getMybatisConfig(), connName);
        }
    }
}
