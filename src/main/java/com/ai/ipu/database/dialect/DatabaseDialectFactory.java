/*
 * Chooses the metadata dialect from the database type: exactly "oracle" gets the Oracle
 * implementation, and every other value, including null and differently cased names, gets the
 * MySQL one.
 */
package com.ai.ipu.database.dialect;

public class DatabaseDialectFactory {

    public static IDatabaseDialect createDatabaseDialect(String dbType) {
        dbType = dbType == null ? "" : dbType;

        if (dbType.equals("mysql")) {
            return new MysqlDialectImpl();
        } else if (dbType.equals("oracle")) {
            return new OracleDialectImpl();
        }

        return new MysqlDialectImpl();
    }

}
