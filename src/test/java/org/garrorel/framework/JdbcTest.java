/*
 * Tests JdbcExecutor, JdbcQuery and DataSourceTransactionManager against a database TestSupport
 * starts once per class; before each test test_item is reset to rows a, b and c, which the asserts
 * treat as ids 1 to 3 with qty equal to the id. The executor keeps parameters from addParameter
 * for its next statement, and prepare sets the SQL for execute, executeUpdate and addBatch. A
 * transaction binds one connection that executors on the same data source use until cleanup.
 */
package org.garrorel.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import com.mysql.cj.jdbc.MysqlDataSource;

import org.garrorel.framework.jdbc.JdbcExecutor;
import org.garrorel.framework.jdbc.JdbcQuery;
import org.garrorel.framework.transaction.DataSourceTransactionManager;
import org.garrorel.framework.transaction.TransactionStatus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** JdbcExecutor, JdbcQuery and DataSourceTransactionManager on MariaDB. */
public class JdbcTest {
	private static DataSource dataSource;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.start();
		dataSource = TestSupport.dataSource();
	}

	@Before
	public void reset() throws Exception {
		TestSupport.resetItems("a", "b", "c");
	}

	@Test
	public void executorInsertsUpdatesExecutesAndBatchesTypedParameters() throws Exception {
		JdbcExecutor executor = new JdbcExecutor(dataSource);
		executor.addParameter("d");
		executor.addParameter(7);
		executor.addParameter(new java.util.Date(Timestamp.valueOf("2024-05-06 07:08:09").getTime()));
		executor.addParameter(null);
		// Four parameters fill the four placeholders in call order; the java.util.Date is stored
		// as a timestamp and null as SQL NULL. insert returns the generated key, 4 after the three
		// reset rows.
		long id = executor.insert("insert into test_item (name, qty, created, note) values (?, ?, ?, ?)");
		assertEquals(4, id);
		Map<String, Object> row = TestSupport.items("id = 4").get(0);
		assertEquals(7, row.get("qty"));
		assertEquals(LocalDateTime.of(2024, 5, 6, 7, 8, 9), row.get("created"));
		assertNull(row.get("note"));

		executor.prepare("update test_item set qty = ? where qty < ?");
		// The text "10" is passed with Integer.class as its type; qty < 3 hits a (1) and b (2), so
		// the count is 2.
		executor.addParameter("10", Integer.class);
		executor.addParameter(3);
		assertEquals(2, executor.executeUpdate());
		executor.prepare("delete from test_item where name = ?");
		executor.addParameter("none");
		// The same prepared delete runs twice with new parameters: false when no row matches, true
		// once row a is deleted.
		assertFalse(executor.execute());
		executor.addParameter("a");
		assertTrue(executor.execute());

		executor.prepare("insert into test_item (name, qty) values (?, ?)");
		for (int i = 0; i < 3; i++) {
			executor.addParameter("batch" + i);
			executor.addParameter(i);
			// Each addBatch takes the parameters added since the previous one, giving rows batch0
			// to batch2 with qty 0 to 2.
			executor.addBatch();
		}
		assertArrayEquals(new int[] { 1, 1, 1 }, executor.executeBatch());
		assertEquals(3, TestSupport.items("name like 'batch%'").size());
		// the next statement gets only its own parameters
		executor.prepare("delete from test_item where name = ?");
		executor.addParameter("batch0");
		assertEquals(1, executor.executeUpdate());
	}

	@Test
	public void executorReportsTheDataSourcesOwnError() throws Exception {
		MysqlDataSource wrongPassword = new MysqlDataSource();
		wrongPassword.setUrl(((MysqlDataSource) dataSource).getUrl());
		wrongPassword.setUser("garrorel");
		wrongPassword.setPassword("wrong");
		// The failure surfaces from executeUpdate, not from the constructor or prepare, as the
		// driver's own SQLException.
		JdbcExecutor executor = new JdbcExecutor(wrongPassword);
		executor.prepare("delete from test_item");
		try {
			executor.executeUpdate();
			fail();
		} catch (SQLException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("Access denied"));
		}
	}

	@Test
	public void queryReadsListsFirstRowsValuesAndCursor() throws Exception {
		JdbcQuery query = new JdbcQuery(dataSource);
		query.createQuery("select name, qty from test_item where qty > ? order by id");
		query.addParameter(1);
		List<Map<String, Object>> rows = query.queryForList();
		assertEquals(2, rows.size());
		assertEquals("b", rows.get(0).get("name"));
		assertEquals(3, query.queryFirst("select qty from test_item where name = 'c'").get("qty"));
		assertEquals("c", query.findString("select name from test_item where id = 3"));
		assertEquals(3, query.findInt("select count(*) from test_item"));
		assertNull(query.findString("select name from test_item where id = 99"));

		query.createQuery("select name from test_item order by id");
		query.executeQuery();
		List<Object> names = new ArrayList<Object>();
		while (query.hasNext()) {
			names.add(query.getRow().get("name"));
		}
		query.close();
		assertEquals(Arrays.asList("a", "b", "c"), names);
		assertEquals(Arrays.asList("id", "name", "qty", "created", "note"), query.getColumnNameList(null, "test_item"));
	}

	@Test
	public void transactionCommitsOrRollsBackTheBoundConnection() throws Exception {
		DataSourceTransactionManager manager = new DataSourceTransactionManager(dataSource);
		TransactionStatus status = manager.getTransaction();
		JdbcExecutor executor = new JdbcExecutor(dataSource);
		executor.addParameter("kept");
		// This insert runs on the connection getTransaction bound, so TestSupport's separate
		// connection cannot see it before commit.
		executor.insert("insert into test_item (name) values (?)");
		// not committed yet: another connection does not see it
		assertEquals(0, TestSupport.items("name = 'kept'").size());
		manager.commit(status);
		// Cleanup after commit or rollback releases the bound connection, so the next
		// getTransaction starts a new one.
		manager.doCleanupAfterCompletion(status);
		assertEquals(1, TestSupport.items("name = 'kept'").size());

		status = manager.getTransaction();
		executor.addParameter("dropped");
		executor.insert("insert into test_item (name) values (?)");
		manager.rollback(status);
		manager.doCleanupAfterCompletion(status);
		assertEquals(0, TestSupport.items("name = 'dropped'").size());

		// a transaction begun inside another joins it and leaves its connection bound
		status = manager.getTransaction();
		TransactionStatus inner = manager.getTransaction();
		// Cleaning up the inner status leaves the outer connection bound; were it released, the
		// insert below would not be part of the rolled-back transaction.
		manager.doCleanupAfterCompletion(inner);
		executor.addParameter("outer");
		executor.insert("insert into test_item (name) values (?)");
		manager.rollback(status);
		manager.doCleanupAfterCompletion(status);
		assertEquals(0, TestSupport.items("name = 'outer'").size());
	}
}
