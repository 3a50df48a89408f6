/*
 * Tests SqlDao running raw SQL with MyBatis #{} parameters on "test" against a five-row table
 * reset before each test. It covers list, first-row and single-row selects, bean mapping, and
 * paged selects that return an IpuPage. It also checks that writes stay invisible to TestDb's
 * separate connection until SqlSessionManager commits. Further tests cover rollback, rollbackAll,
 * commitAll, and closing sessions so that the next take opens a new one.
 */
package com.ai.ipu.database;

import com.ai.ipu.database.conn.SqlSessionManager;
import com.ai.ipu.database.dao.impl.SqlDao;
import com.ai.ipu.database.page.IpuPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.exceptions.TooManyResultsException;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class SqlDaoTest {
    private static final String COUNT = "SELECT COUNT(*) FROM ipu_sql_test";

    private SqlDao dao;

    /**
     * Target bean for the Class overload. It has no setters, so MyBatis fills the private fields
     * by reflection, and the test reads name directly.
     */
    public static class Row {
        private Integer id;
        private String name;
    }

    @Before
    public void setUp() throws Exception {
        // Rows 1..5 with names n1..n5.
        TestDb.execute("DROP TABLE IF EXISTS ipu_sql_test",
                "CREATE TABLE ipu_sql_test (id INT PRIMARY KEY, name VARCHAR(20))",
                "INSERT INTO ipu_sql_test VALUES (1,'n1'),(2,'n2'),(3,'n3'),(4,'n4'),(5,'n5')");
        dao = new SqlDao("test");
    }

    @After
    public void tearDown() {
        SqlSessionManager.closeAll();
    }

    private static Map<String, Object> param(String key, Object value) {
        Map<String, Object> param = new HashMap<>();
        param.put(key, value);
        return param;
    }

    @Test
    public void selectsMapsParamsAndBeans() throws Exception {
        assertEquals(5, dao.executeSelect("SELECT * FROM ipu_sql_test").size());
        List<Map<String, Object>> rows = dao.executeSelect("SELECT * FROM ipu_sql_test WHERE name = #{name}", param("name", "n2"));
        assertEquals(1, rows.size());
        assertEquals(2, ((Number) rows.get(0).get("id")).intValue());
        // Index 4 is id 5 because of ORDER BY id.
        List<Row> beans = dao.executeSelect("SELECT * FROM ipu_sql_test ORDER BY id", Row.class);
        assertEquals("n5", beans.get(4).name);
    }

    @Test
    public void selectFirstAndSelectOne() throws Exception {
        assertEquals("n1", dao.executeSelectFirst("SELECT * FROM ipu_sql_test ORDER BY id").get("name"));
        // A query with no match gives null rather than an exception.
        assertNull(dao.executeSelectFirst("SELECT * FROM ipu_sql_test WHERE id = #{id}", param("id", 9)));
        assertEquals("n3", dao.executeSelectOne("SELECT * FROM ipu_sql_test WHERE id = #{id}", param("id", 3)).get("name"));
        try {
            // Five rows throw TooManyResultsException here, unlike executeSelectFirst.
            dao.executeSelectOne("SELECT * FROM ipu_sql_test");
            fail("two rows must fail");
        } catch (TooManyResultsException e) {
            // expected
        }
    }

    @Test
    public void pagesKeepTotalAndRowsOfThePage() throws Exception {
        // Asks for page 2 of size 2. The first row has id 3, so the page holds ids 3 and 4, the
        // total counts all 5 rows, and pages is ceil(5 / 2) = 3.
        IpuPage<Map<String, Object>> page = (IpuPage<Map<String, Object>>) dao.executeSelect("SELECT * FROM ipu_sql_test ORDER BY id", 2, 2);
        assertEquals(2, page.size());
        assertEquals(3, ((Number) page.get(0).get("id")).intValue());
        assertEquals(5, page.getTotal());
        assertEquals(3, page.getPages());
        assertEquals(2, page.getPageNum());

        IpuPage<Map<String, Object>> bounded = (IpuPage<Map<String, Object>>) dao.executeSelect(
                "SELECT * FROM ipu_sql_test WHERE id > #{min} ORDER BY id", param("min", 1), new RowBounds(3, 3));
        assertEquals(1, bounded.size());
        assertEquals(5, ((Number) bounded.get(0).get("id")).intValue());
        assertEquals(4, bounded.getTotal());
    }

    @Test
    public void writesCountRowsAndShowOnlyAfterCommit() throws Exception {
        Map<String, Object> row = param("id", 6);
        row.put("name", "n6");
        assertEquals(1, dao.executeInsert("INSERT INTO ipu_sql_test VALUES (#{id}, #{name})", row));
        assertEquals(2, dao.executeUpdate("UPDATE ipu_sql_test SET name = 'x' WHERE id > 4"));
        assertEquals(1, dao.executeDelete("DELETE FROM ipu_sql_test WHERE id = #{id}", param("id", 1)));
        // The other connection still sees 0 because nothing has been committed yet.
        assertEquals("0", TestDb.queryFirst(COUNT + " WHERE name = 'x'"));
        SqlSessionManager.commit("test");
        assertEquals("2", TestDb.queryFirst(COUNT + " WHERE name = 'x'"));
        // queryFirst gives null when the deleted row no longer exists.
        assertNull(TestDb.queryFirst("SELECT id FROM ipu_sql_test WHERE id = 1"));
    }

    @Test
    public void commitAllCommitsTheThreadsWrites() throws Exception {
        dao.executeDelete("DELETE FROM ipu_sql_test");
        SqlSessionManager.commitAll();
        assertEquals("0", TestDb.queryFirst(COUNT));
    }

    @Test
    public void rollbackDiscardsWrites() throws Exception {
        dao.executeDelete("DELETE FROM ipu_sql_test");
        // After the rollback the same dao again sees all 5 rows.
        SqlSessionManager.rollback("test");
        assertEquals(5, dao.executeSelect("SELECT * FROM ipu_sql_test").size());
        dao.executeDelete("DELETE FROM ipu_sql_test");
        SqlSessionManager.rollbackAll();
        // The rollback has discarded the delete, so this commit changes nothing and 5 rows remain.
        SqlSessionManager.commitAll();
        assertEquals("5", TestDb.queryFirst(COUNT));
    }

    @Test
    public void closeEndsSessionsAndNextTakeOpensANewOne() throws Exception {
        SqlSession first = SqlSessionManager.takeSqlSession("test");
        dao.executeDelete("DELETE FROM ipu_sql_test");
        // Closing drops the uncommitted delete. The next take returns a new session with nothing
        // pending, so 5 rows are still there.
        SqlSessionManager.close("test");
        SqlSession second = SqlSessionManager.takeSqlSession("test");
        assertNotSame(first, second);
        assertFalse(SqlSessionManager.isNeedCommit("test"));
        assertEquals(5, dao.executeSelect("SELECT * FROM ipu_sql_test").size());
        SqlSessionManager.closeAll();
        // closeAll also forces a new session on the next take.
        assertNotSame(second, SqlSessionManager.takeSqlSession("test"));
    }
}
