/*
 * Builds DAOs by passing a class and the connection name to InstanceManager.
 */
package com.ai.ipu.database.dao;

import com.ai.ipu.basic.instance.InstanceManager;
import com.ai.ipu.database.dao.impl.BasicDao;
import com.ai.ipu.database.dao.impl.CrudDao;

public class IpuDaoManager {

    public static <Type> Type takeDao(Class<Type> clazz, String connName) throws Exception {
        // The Class array picks the constructor that takes one String; the cast to Type is
        // unchecked.
        return (Type) InstanceManager.createBean(clazz, new Object[]{connName}, new Class[]{String.class});
    }

    public static BasicDao takeBasicDao(String connName) throws Exception {
        return takeDao(BasicDao.class, connName);
    }

    public static CrudDao takeCrudDao(String connName) throws Exception {
        return takeDao(CrudDao.class, connName);
    }
}
