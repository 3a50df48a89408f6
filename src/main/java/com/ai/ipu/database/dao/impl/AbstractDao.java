/*
 * Holds a connection name and an optional MyBatis config path for subclasses; both are fixed at
 * construction.
 */
package com.ai.ipu.database.dao.impl;

import java.io.IOException;

/**
 * dao基类，保存连接名和mybatis配置
 */
public abstract class AbstractDao {
    //连接名，即mybatis配置中environment的id
    protected String connName;
    //用户自定义的mybatis配置路径，为null时使用默认配置
    private String mybatisConfig;

    /**
     * Delegates with a null config path, which stands for the default configuration.
     */
    public AbstractDao(String connName) throws IOException {
        this(null, connName);
    }

    public AbstractDao(String mybatisConfig, String connName) throws IOException {
        this.mybatisConfig = mybatisConfig;
        this.connName = connName;
    }

    public String getMybatisConfig() {
        return mybatisConfig;
    }
}
