/*
 * Builds MyBatis SqlSessionFactory instances from a classpath config file and caches them per
 * config file and environment id, so each pair is parsed once. getConnName reads the environment
 * id back from a session.
 */
package com.ai.ipu.database.uitl;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * mybatis工具类，按配置文件和连接名缓存SqlSessionFactory
 */
public class MybatisUtil {
    //默认的mybatis配置文件
    private static final String DEFAULT_MYBATIS_CONFIG = "ipu-mybatis-config.xml";

    /**
     * A plain HashMap; every access to it goes through the synchronized lookup method.
     */
    private static Map<String, SqlSessionFactory> sqlSessionFactories = new HashMap<>();

    /**
     * 从默认配置获取连接名对应的SqlSessionFactory
     *
     * @param connName 连接名，即mybatis配置中environment的id
     * @return SqlSessionFactory
     * @throws IOException
     */
    public static SqlSessionFactory takeSqlSessionFactory(String connName) throws IOException {
        return takeSqlSessionFactory(DEFAULT_MYBATIS_CONFIG, connName);
    }

    /**
     * 从指定配置获取连接名对应的SqlSessionFactory
     *
     * @param mybatisConfig classpath上的mybatis配置文件
     * @param connName      连接名，即mybatis配置中environment的id
     * @return SqlSessionFactory
     * @throws IOException
     */
    public static synchronized SqlSessionFactory takeSqlSessionFactory(String mybatisConfig, String connName) throws IOException {
        // The key joins both parts, as in ipu-mybatis-config.xml#dev, so the same environment id
        // in two config files yields separate factories.
        String key = mybatisConfig + "#" + connName;
        SqlSessionFactory factory = sqlSessionFactories.get(key);
        if (factory == null) {
            try (InputStream in = Resources.getResourceAsStream(mybatisConfig)) {
                // build selects the environment whose id equals connName. If reading or building
                // throws, nothing is cached and the next call tries again.
                factory = new SqlSessionFactoryBuilder().build(in, connName);
            }
            sqlSessionFactories.put(key, factory);
        }
        return factory;
    }

    /**
     * 获取SqlSession所在的连接名
     *
     * @param sqlSession
     * @return String
     */
    public static String getConnName(SqlSession sqlSession) {
        return sqlSession.getConfiguration().getEnvironment().getId();
    }
}
