/*
 * Keeps one MyBatis SqlSession, one IpuSqlMapper and one commit flag per connection name for each
 * thread, in three thread-local maps keyed by that name. takeSqlSession and takeSqlMapper create
 * entries lazily and replace any whose connection is closed; the mapper path goes through
 * takeSqlSession, so a new mapper wraps the session stored under the same name. Writers call
 * saveNeedCommit, and commit or commitAll skip sessions whose flag was never set. Entries stay on
 * the thread until close or closeAll removes them.
 */
package com.ai.ipu.database.conn;

import com.ai.ipu.database.sql.IpuSqlMapper;
import com.ai.ipu.database.uitl.MybatisUtil;
import com.github.abel533.sql.SqlMapper;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;

/**
 * mybatis数据库连接管理器
 * 1.进行session的统一管理
 * 2.提交判断，只有执行过insert,update,delete任意一个操作，调用commit时才会真正提交
 */
public class SqlSessionManager {
    //当前线程上维护的sqlsession
    private static ThreadLocal<Map<String, SqlSession>> sqlSessionsThreadLocal = new ThreadLocal<>();
    //当前线程上维护的sqlmapper
    private static ThreadLocal<Map<String, IpuSqlMapper>> sqlMappersThreadLocal = new ThreadLocal<>();
    //当前线程上维护的提交状态
    private static ThreadLocal<Map<String, Boolean>> commitStatusThreadLocal = new ThreadLocal<>();

    /**
     * Creates whichever of the three maps is still missing on this thread; each take method calls
     * it first, so the later get() calls on the thread-locals do not return null.
     */
    private static void init() {
        if (sqlSessionsThreadLocal.get() == null) {
            sqlSessionsThreadLocal.set(new HashMap<String, SqlSession>());
        }
        if (sqlMappersThreadLocal.get() == null) {
            sqlMappersThreadLocal.set(new HashMap<String, IpuSqlMapper>());
        }
        if (commitStatusThreadLocal.get() == null) {
            commitStatusThreadLocal.set(new HashMap<String, Boolean>());
        }
    }

    /**
     * 获取SqlSession
     *
     * @param connName
     * @return SqlSession
     * @throws SQLException
     * @throws IOException
     */
    public static SqlSession takeSqlSession(String connName) throws SQLException, IOException {
        // A null config makes the factory lookup use MybatisUtil's single-argument overload.
        return takeSqlSession(null, connName);
    }

    /**
     * 获取SqlSession
     *
     * @param mybatisConfig
     * @param connName
     * @return SqlSession
     * @throws SQLException
     * @throws IOException
     */
    public static SqlSession takeSqlSession(String mybatisConfig, String connName) throws SQLException, IOException {
        init();
        // The config only matters when a session is opened; once one is cached under connName, a
        // different mybatisConfig on a later call is ignored.
        SqlSession sqlSession = sqlSessionsThreadLocal.get().get(connName);
        if (sqlSession == null) {
            if (mybatisConfig == null) {
                // openSession(false) turns auto-commit off, so writes stay pending until commit or
                // rollback.
                sqlSession = MybatisUtil.takeSqlSessionFactory(connName).openSession(false);
            } else {
                sqlSession = MybatisUtil.takeSqlSessionFactory(mybatisConfig, connName).openSession(false);
            }
            sqlSessionsThreadLocal.get().put(connName, sqlSession);
        } else if (sqlSession.getConnection().isClosed()) {
            //防止在当前dao之前有其他dao已经关闭过，但是map中还存在的。
            if (mybatisConfig == null) {
                // A closed connection means the stored session was closed elsewhere, so a fresh
                // session replaces it under the same key.
                sqlSession = MybatisUtil.takeSqlSessionFactory(connName).openSession(false);
            } else {
                sqlSession = MybatisUtil.takeSqlSessionFactory(mybatisConfig, connName).openSession(false);
            }
            sqlSessionsThreadLocal.get().put(connName, sqlSession);
        }
        return sqlSession;
    }

    /**
     * 获取IpuSqlMapper
     *
     * @param connName
     * @return SqlMapper
     * @throws Exception
     */
    public static SqlMapper takeSqlMapper(String connName) throws SQLException, Exception {
        return takeSqlMapper(null, connName);
    }

    /**
     * 获取IpuSqlMapper
     *
     * @param mybatisConfig 外部指定的mybatis的xml路径，非必要
     * @param connName
     * @return SqlMapper
     * @throws Exception
     */
    public static SqlMapper takeSqlMapper(String mybatisConfig, String connName) throws SQLException, Exception {
        init();
        // A cached mapper is reused only while its session's connection is still open.
        IpuSqlMapper sqlMapper = sqlMappersThreadLocal.get().get(connName);
        if (sqlMapper == null) {
            //之前没有创建过sqlmapper，直接创建
            if (mybatisConfig == null) {
                // Going through takeSqlSession makes the mapper wrap the session cached under the
                // same name, so commit and rollback here act on the mapper's work.
                sqlMapper = new IpuSqlMapper(takeSqlSession(connName));
            } else {
                sqlMapper = new IpuSqlMapper(takeSqlSession(mybatisConfig, connName));
            }
            sqlMappersThreadLocal.get().put(connName, sqlMapper);
        } else if (sqlMapper.getSqlSession().getConnection().isClosed()) {
            //防止在当前dao之前有其他dao已经关闭过，但是map中还存在的。
            if (mybatisConfig == null) {
                // takeSqlSession also renews the cached session if its connection was closed, so
                // the new mapper gets an open one.
                sqlMapper = new IpuSqlMapper(takeSqlSession(connName));
            } else {
                sqlMapper = new IpuSqlMapper(takeSqlSession(mybatisConfig, connName));
            }
            sqlMappersThreadLocal.get().put(connName, sqlMapper);
        }

        return sqlMapper;
    }

    /**
     * 提交指定连接池（只有该连接池的sqlsession中执行过update，insert和delete操作时才会被提交）
     *
     * @param connName 连接池名
     */
    public static void commit(String connName) {
        if (sqlSessionsThreadLocal.get() == null) {
            return;
        }
        SqlSession sqlSession = sqlSessionsThreadLocal.get().get(connName);
        if (sqlSession != null) {
            // The flag is looked up by the name MybatisUtil reads from the session, not by the map
            // key. It is not cleared after committing, so once set, every later commit on this
            // name commits until close removes it.
            if (isNeedCommit(MybatisUtil.getConnName(sqlSession))) {
                sqlSession.commit();
            }
        }
    }

    /**
     * 提交所有连接池（只有执行过update，insert和delete操作的sqlsession所在的连接池会被提交）
     */
    public static void commitAll() {
        if (sqlSessionsThreadLocal.get() == null) {
            return;
        }
        Iterator<SqlSession> it = sqlSessionsThreadLocal.get().values().iterator();
        while (it.hasNext()) {
            SqlSession sqlSession = it.next();
            // Sessions that only ran selects have no flag and are skipped.
            if (isNeedCommit(MybatisUtil.getConnName(sqlSession))) {
                sqlSession.commit();
            }
        }
    }

    /**
     * 关闭指定连接池
     *
     * @param connName 连接池名
     */
    public static void close(String connName) {
        if (sqlSessionsThreadLocal.get() == null) {
            return;
        }
        SqlSession sqlSession = sqlSessionsThreadLocal.get().get(connName);
        if (sqlSession != null) {
            sqlSession.close();
            sqlSessionsThreadLocal.get().remove(connName);
            // All three maps are created together in init, so if the session map exists the other
            // two do as well.
            sqlMappersThreadLocal.get().remove(connName);
            // Dropping all three entries means the next take call opens a new session and mapper,
            // and the commit flag starts unset.
            commitStatusThreadLocal.get().remove(connName);
        }
    }

    /**
     * 关闭线程上所有连接池
     */
    public static void closeAll() {
        if (sqlSessionsThreadLocal.get() == null) {
            return;
        }
        Iterator<SqlSession> it = sqlSessionsThreadLocal.get().values().iterator();
        while (it.hasNext()) {
            it.next().close();
        }
        // Clearing all three maps leaves no stale mapper pointing at a closed session.
        sqlSessionsThreadLocal.get().clear();
        sqlMappersThreadLocal.get().clear();
        commitStatusThreadLocal.get().clear();
    }

    /**
     * 回滚指定连接
     *
     * @param connName 连接池名
     */
    public static void rollback(String connName) {
        if (sqlSessionsThreadLocal.get() == null) {
            return;
        }
        SqlSession sqlSession = sqlSessionsThreadLocal.get().get(connName);
        if (sqlSession != null) {
            // Rollback leaves the commit flag as it is, so a later commit on this name still
            // commits.
            sqlSession.rollback();
        }
    }

    /**
     * 回滚所有连接
     */
    public static void rollbackAll() {
        if (sqlSessionsThreadLocal.get() == null) {
            return;
        }
        Iterator<SqlSession> it = sqlSessionsThreadLocal.get().values().iterator();
        while (it.hasNext()) {
            it.next().rollback();
        }
    }

    /**
     * 是否需要commit
     *
     * @param connName
     * @return boolean
     */
    public static boolean isNeedCommit(String connName) {
        // Returns false when the thread has no flag map or no entry for the name; for example, a
        // thread that only ran selects gets false.
        return commitStatusThreadLocal.get() != null && commitStatusThreadLocal.get().get(connName) != null
            ? commitStatusThreadLocal.get().get(connName) : false;
    }

    /**
     * 保存需要commit的状态，这个一般在对数据有新增、修改、删除时才会设置
     * 设置过后，调用commit，commitAll方法时会提交
     *
     * @param connName
     */
    public static void saveNeedCommit(String connName) {
        // If no session or mapper was taken on this thread yet, the flag is dropped silently, so
        // callers must take one first, as SqlDao does before each write.
        if (commitStatusThreadLocal.get() == null) {
            return;
        }
        commitStatusThreadLocal.get().put(connName, true);
    }
}
