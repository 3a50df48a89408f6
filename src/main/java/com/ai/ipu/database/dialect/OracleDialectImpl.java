package com.ai.ipu.database.dialect;

import java.util.Map;

public class OracleDialectImpl implements IDatabaseDialect{

    @Override
    public String[] takePrimaryKeys(String connName, String tableName) {
        return null;
    }

    @Override
    public Map<String, String> takeColumnComments(String connName, String tableName) {
        return null;
    }
}
