/*
 * Gives each business DAO a BasicDao bound to one connection name, created in the constructor.
 */
package com.ai.ipu.database.dao.impl;

import java.io.IOException;

/**
 * 面向应用表的业务dao基类，表操作交给BasicDao
 */
public abstract class AbstractBizDao {
    protected BasicDao dao;

    public AbstractBizDao(String connName) throws IOException {
        dao = new BasicDao(connName);
    }
}
