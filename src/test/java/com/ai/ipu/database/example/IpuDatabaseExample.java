/*
 * SqlDao creates and empties the table, CrudDao inserts five rows and renames row 2, and
 * everything is committed. A paged select then reads the first page and prints it. The finally
 * block closes every session even when a step fails.
 */
package com.ai.ipu.database.example;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.database.dao.impl.CrudDao;
import com.ai.ipu.database.dao.impl.SqlDao;
import com.ai.ipu.database.page.IpuPage;

import java.util.HashMap;
import java.util.Map;

/**
 * 示例：在本机MariaDB的连接"test"上建表、增改记录、分页查询并提交
 */
public class IpuDatabaseExample {

    public static void main(String[] args) throws Exception {
        SqlDao sqlDao = new SqlDao("test");
        try {
            sqlDao.executeUpdate("CREATE TABLE IF NOT EXISTS ipu_example (id INT PRIMARY KEY, name VARCHAR(20))");
            // Clears rows left by an earlier run so the inserts do not collide on the primary key.
            sqlDao.executeDelete("DELETE FROM ipu_example");

            CrudDao crudDao = IpuDaoManager.takeCrudDao("test");
            for (int i = 1; i <= 5; i++) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", i);
                row.put("name", "name" + i);
                crudDao.insert("ipu_example", row);
            }
            Map<String, Object> changed = new HashMap<>();
            changed.put("id", 2);
            changed.put("name", "changed");
            // Finds the row by its key id 2 and changes only its name.
            crudDao.update("ipu_example", changed);
            // Commits before the finally block's closeAll, which, as SqlDaoTest expects of close,
            // would otherwise discard the writes.
            SqlSessionManager.commitAll();

            IpuPage<Map<String, Object>> page = (IpuPage<Map<String, Object>>) sqlDao.executeSelect(
                    "SELECT * FROM ipu_example ORDER BY id", 1, 3);
            System.out.println("page " + page.getPageNum() + " of " + page.getPages() + ", total " + page.getTotal() + ": " + page);
        } finally {
            SqlSessionManager.closeAll();
        }
    }
}
