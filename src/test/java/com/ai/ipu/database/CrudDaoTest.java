/*
 * Exercises the CRUD DAO for the "test" connection against a scratch table whose primary key is
 * the pair (id, code). Each test writes through the DAO's session and commits through
 * SqlSessionManager. It then counts rows through TestDb's separate JDBC connection, so a check
 * passes only on committed data. Further tests check that TableBizDao and BasicDao reach the same
 * table, and that MysqlDialectImpl reads the keys and column comments. tearDown closes every
 * session so the next test starts with new ones.
 */
package com.ai.ipu.database;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.database.dao.impl.BasicDao;
import com.ai.ipu.database.dao.impl.CrudDao;
import com.ai.ipu.database.dao.impl.TableBizDao;
import com.ai.ipu.database.dialect.MysqlDialectImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class CrudDaoTest {
    private static final String TABLE = "ipu_crud_test";

    private CrudDao dao;

    @Before
    public void setUp() throws Exception {
        // The table is rebuilt before every test with rows (1,a,n1,10), (1,b,n2,20) and
        // (2,a,n3,20). Two rows share id 1 and two share age 20, so a single column is ambiguous
        // while the pair (id, code) picks exactly one row.
        TestDb.execute("DROP TABLE IF EXISTS " + TABLE,
                "CREATE TABLE " + TABLE + " (id INT, code VARCHAR(10), name VARCHAR(20) COMMENT '名称',"
                        + " age INT COMMENT '年龄', PRIMARY KEY (id, code))",
                "INSERT INTO " + TABLE + " VALUES (1,'a','n1',10),(1,'b','n2',20),(2,'a','n3',20)");
        dao = IpuDaoManager.takeCrudDao("test");
    }

    @After
    public void tearDown() {
        SqlSessionManager.closeAll();
    }

    /**
     * Takes alternating keys and values. An odd count throws at keyValues[i + 1], a non-String key
     * throws ClassCastException, and a repeated key keeps its last value.
     */
    private static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /**
     * The where text is spliced into the SQL as it stands. The count comes back as a string, e.g.
     * "1".
     */
    private static String committed(String where) throws Exception {
        return TestDb.queryFirst("SELECT COUNT(*) FROM " + TABLE + " WHERE " + where);
    }

    @Test
    public void insertAndSelectByKeyOrColumns() throws Exception {
        // insert returns the affected row count.
        assertEquals(1, dao.insert(TABLE, row("id", 3, "code", "c", "name", "n4", "age", 40)));
        SqlSessionManager.commit("test");
        assertEquals("1", committed("id = 3 AND code = 'c' AND name = 'n4' AND age = 40"));
        // 主键匹配：name不参与条件
        assertEquals("n2", dao.select(TABLE, row("id", 1, "code", "b", "name", "other")).get("name"));
        // With the true flag every given column becomes a condition, and name 'other' does not
        // match n2, so no row is found.
        assertNull(dao.select(TABLE, row("id", 1, "code", "b", "name", "other"), true));
        // age 20 alone matches two rows, but together with id 1 only (1,'b') matches.
        assertEquals("b", dao.select(TABLE, row("age", 20, "id", 1), true).get("code"));
    }

    @Test
    public void updateByKeyGivenColumnsOrWholeRow() throws Exception {
        assertEquals(1, dao.update(TABLE, row("id", 1, "code", "a", "age", 11)));
        assertEquals(1, dao.update(TABLE, row("id", 1, "code", "b", "name", "m2"), true));
        SqlSessionManager.commit("test");
        assertEquals("1", committed("id = 1 AND code = 'a' AND name = 'n1' AND age = 11"));
        assertEquals("1", committed("id = 1 AND code = 'b' AND name = 'm2' AND age IS NULL"));
    }

    @Test
    public void deleteByKeyOrColumns() throws Exception {
        // age 99 is ignored here and the row is deleted by its key (1,'a').
        assertEquals(1, dao.delete(TABLE, row("id", 1, "code", "a", "age", 99)));
        // With the flag, age 99 must also match, but (2,'a') has age 20, so nothing is deleted.
        assertEquals(0, dao.delete(TABLE, row("id", 2, "code", "a", "age", 99), true));
        assertEquals(1, dao.delete(TABLE, row("id", 2, "age", 20), true));
        SqlSessionManager.commit("test");
        // Of the three rows, (1,a) and (2,a) are deleted, leaving one.
        assertEquals("1", committed("1 = 1"));
    }

    @Test
    public void byCondOperations() throws Exception {
        assertEquals(2, dao.selectByCond(TABLE, row("age", 20)).size());
        // The first map holds the new values and the second the conditions. Only (2,'a') has both
        // age 20 and id 2.
        assertEquals(1, dao.updateByCond(TABLE, row("age", 30, "name", "x"), row("age", 20, "id", 2)));
        assertEquals(1, dao.deleteByCond(TABLE, row("id", 1, "age", 10)));
        SqlSessionManager.commit("test");
        assertEquals("1", committed("id = 2 AND name = 'x' AND age = 30"));
        assertEquals("2", committed("1 = 1"));
    }

    @Test
    public void tableBizDaoAndBasicDaoReachTheSameTable() throws Exception {
        TableBizDao bizDao = IpuDaoManager.takeDao(TableBizDao.class, "test");
        assertEquals(1, bizDao.insert(TABLE, row("id", 5, "code", "z", "name", "n5")));
        assertEquals(1, bizDao.update(TABLE, row("id", 5, "code", "z", "age", 50)));
        BasicDao basicDao = IpuDaoManager.takeBasicDao("test");
        // Reads the update before any commit, so the test relies on both DAOs working through one
        // session for "test". The value goes through Number because the driver chooses the Java
        // integer type.
        assertEquals(50, ((Number) basicDao.select(TABLE, row("id", 5, "code", "z")).get("age")).intValue());
        assertEquals(1, bizDao.delete(TABLE, row("id", 1, "code", "a")));
        SqlSessionManager.commitAll();
        assertEquals("1", committed("id = 5 AND name = 'n5' AND age = 50"));
        assertEquals("0", committed("id = 1 AND code = 'a'"));
    }

    @Test
    public void mysqlDialectReadsKeysAndComments() throws Exception {
        MysqlDialectImpl dialect = new MysqlDialectImpl();
        // Compared as sets, so the order of the key columns does not matter.
        assertEquals(new HashSet<>(Arrays.asList("id", "code")),
                new HashSet<>(Arrays.asList(dialect.takePrimaryKeys("test", TABLE))));
        Map<String, String> comments = dialect.takeColumnComments("test", TABLE);
        // All four columns are returned, including id and code, which have no COMMENT.
        assertEquals(4, comments.size());
        assertEquals("年龄", comments.get("age"));
    }
}
