package com.ai.ipu.database.dialect;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

/**
 * Both implementations return an empty result, not null, for an unknown table. They differ in
 * whether column names follow the uppercaseSupport setting.
 */
public interface IDatabaseDialect {
    /**
     * <p>Description:获取表的主键</p>
     *
     * @param connName  数据库连接名
     * @param tableName 数据表名
     * @return 主键字段数组
     * @throws SQLException
     * @throws IOException
     */
    String[] takePrimaryKeys(String connName, String tableName) throws SQLException, IOException;

    /**
     * <p>Description:获取列的注释信息</p>
     *
     * @param connName  数据库连接名
     * @param tableName 数据表名
     * @return Map<String,String> 以字段名为key,字段注释为value的Map
     * @throws SQLException
     * @throws IOException
     */
    Map<String, String> takeColumnComments(String connName, String tableName) throws SQLException, IOException;
}
