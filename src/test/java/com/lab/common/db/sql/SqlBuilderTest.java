/*
 * Tests the SQL builders against iisDataSource. InsertUtil and UpdateUtil build SQL with literal
 * values, SelectInsertUtil builds insert-select statements with and/or conditions, and the Advance
 * helpers build SQL with ? placeholders bound by a named type. Each test checks the generated
 * text, runs it, then reads the rows back through the helper. Empty values are left out of the
 * literal builders unless UpdateUtil is made with true, and failing statements return false or
 * null while the session count stays the same.
 */
package com.lab.common.db.sql;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lab.common.db.source.IDB;
import com.lab.common.db.source.impl.DBFactory;
import com.lab.common.util.DBHelper;
import com.lab.common.util.impl.HelperFactory;

public class SqlBuilderTest {

	/**
	 * Every builder and the helper use this single source.
	 */
	private static IDB db = DBFactory.getDB("iisDataSource");
	private static DBHelper dbHelper = HelperFactory.getDBHelper(db);

	@BeforeClass
	public static void createTables() {
		assertTrue(dbHelper.executeSqls(new String[] {
				"create table TB_BUILD (ID number(10), NAME varchar2(20), AGE number(10))",
				"create table TB_BUILD_COPY (ID number(10), NAME varchar2(20), SRC varchar2(20))",
				"create table TB_ADVANCE (ID varchar2(10), NAME varchar2(20), MEMO clob, DATA blob, CREATED timestamp)" }));
	}

	@Test
	public void insertBuilder() {
		InsertUtil insert = new InsertUtil(db, "TB_BUILD");
		// Names are upper-cased, and setting the same column again replaces its value but keeps
		// its place: NAME stays second with o'neil.
		insert.setColumn("id", 1);
		insert.setColumn("name", "x");
		insert.setColumn("NAME", "o'neil");
		// An empty value leaves AGE out of the statement.
		insert.setColumn("AGE", "");
		assertEquals("insert into TB_BUILD ( ID,NAME ) values ( '1','o'neil' ) ", insert.getInsertSql());
		// With false the value is not quoted and goes in as an expression, so the stored AGE is
		// 21.
		insert.setColumn("AGE", "20 + 1", false);
		assertEquals("insert into TB_BUILD ( ID,NAME,AGE ) values ( '1','o'neil',20 + 1 ) ", insert.getInsertSql());
		assertTrue(insert.runInsert());
		assertEquals("o'neil 21", dbHelper.getSingleQueryResult("select NAME || ' ' || AGE from TB_BUILD where ID = 1"));

		InsertUtil bad = new InsertUtil(db, "TB_NO_SUCH_TABLE");
		bad.setColumn("ID", 1);
		// A missing table makes runInsert return false rather than throw.
		assertFalse(bad.runInsert());
	}

	@Test
	public void updateBuilder() {
		InsertUtil insert = new InsertUtil(db, "TB_BUILD");
		insert.setColumn("ID", 2);
		insert.setColumn("NAME", "before");
		insert.setColumn("AGE", 30);
		assertTrue(insert.runInsert());

		UpdateUtil update = new UpdateUtil(db, "TB_BUILD");
		update.setColumn("name", "after");
		// The empty AGE is dropped from the set list.
		update.setColumn("AGE", "");
		update.setWhereColumn("id", "2");
		// This takes an operator and an unquoted value, giving AGE > 10, joined to the first
		// condition with and.
		update.setWhereColumn("AGE", "10", ">", false);
		assertEquals("update TB_BUILD set NAME = 'after' where ID = '2' and AGE > 10", update.getSql());
		assertTrue(update.runUpdate());
		assertEquals("after", dbHelper.getSingleQueryResult("select NAME from TB_BUILD where ID = 2"));

		// With true, an empty value is written as null instead of being dropped.
		UpdateUtil empty = new UpdateUtil(db, "TB_BUILD", true);
		empty.setColumn("AGE", "");
		empty.setWhereColumn("ID", "2");
		assertEquals("update TB_BUILD set AGE = null where ID = '2'", empty.getSql());
		assertTrue(empty.runUpdate());
		assertNull(dbHelper.getSingleQueryResult("select AGE from TB_BUILD where ID = 2"));
	}

	@Test
	public void insertSelectBuilder() {
		assertTrue(dbHelper.executeSqls(new String[] { "insert into TB_BUILD (ID, NAME, AGE) values (11, 'a', 5)",
				"insert into TB_BUILD (ID, NAME, AGE) values (12, 'b', 50)", "insert into TB_BUILD (ID, NAME, AGE) values (13, 'c', 60)" }));
		SelectInsertUtil all = new SelectInsertUtil(db, "TB_BUILD_COPY", "TB_BUILD");
		// With no edits, each target column is selected by name, and SRC, which TB_BUILD lacks,
		// gets null.
		assertEquals("insert into TB_BUILD_COPY (ID,NAME,SRC) select  ID,NAME,null from TB_BUILD", all.createSql());

		SelectInsertUtil copy = new SelectInsertUtil(db, "TB_BUILD_COPY", "TB_BUILD");
		copy.editColumn("src", "copied");
		copy.setCondition("ID", ">", "10", false);
		// The or-group is added in parentheses after the and condition, and the empty AGE < entry
		// is dropped from it.
		ConditonGroup group = copy.createCondGroup("or");
		group.addExpr("NAME", "=", "a", true);
		group.addExpr("AGE", ">", "55", false);
		group.addExpr("AGE", "<", "", false);
		copy.setDistinct(true);
		assertEquals("insert into TB_BUILD_COPY (ID,NAME,SRC) select  distinct ID,NAME,'copied' from TB_BUILD"
				+ " where ID > 10 and (NAME = 'a' or AGE > 55)", copy.createSql());
		assertTrue(copy.execute());
		// ID 11 matches NAME = 'a', ID 12 fails both (b, 50), ID 13 matches AGE > 55 (60), and IDs
		// 1 and 2 fail ID > 10, which leaves a and c.
		assertEquals(Arrays.asList("a copied", "c copied"),
				dbHelper.getStringListInSqlResult("select NAME || ' ' || SRC from TB_BUILD_COPY order by ID"));
	}

	@Test
	public void advanceHelpersBindStringClobBlobAndTimestamp() throws Exception {
		Timestamp created = Timestamp.valueOf("2026-05-06 07:08:09");
		AdvanceInsertHelper insert = new AdvanceInsertHelper(db, "TB_ADVANCE");
		insert.setColumn("ID", "a1");
		insert.setColumn("NAME", "first");
		// The third argument names the bind type, here clob, blob and timestamp.
		insert.setColumn("MEMO", "长文本", "clob");
		insert.setColumn("DATA", new ByteArrayInputStream(new byte[] { 9, 8 }), "blob");
		insert.setColumn("CREATED", created, "timestamp");
		// A null value keeps NAME in the column list, and every value becomes a ? placeholder.
		insert.setColumn("NAME", null);
		assertEquals("insert into TB_ADVANCE ( ID,NAME,MEMO,DATA,CREATED ) values ( ?,?,?,?,? )", insert.getSql());
		assertTrue(insert.run());

		AdvanceUpdateHelper update = new AdvanceUpdateHelper(db, "TB_ADVANCE");
		update.setColumn("NAME", "second");
		update.setColumn("MEMO", "新文本", "clob");
		// The timestamp column can be bound to null.
		update.setColumn("CREATED", null, "timestamp");
		update.setWhereColumn("ID", "a1", "string");
		assertTrue(update.run());
		AdvanceUpdateHelper none = new AdvanceUpdateHelper(db, "TB_ADVANCE");
		none.setColumn("NAME", "third");
		none.setWhereColumn("ID", "zz", "string");
		// An update that matches no row returns false.
		assertFalse(none.run());

		AdvanceQueryHelper query = new AdvanceQueryHelper(db, "TB_ADVANCE");
		// For a query, an empty string selects the column, while the null given for DATA leaves it
		// out of the select list.
		query.setColumn("NAME", "");
		query.setColumn("MEMO", "");
		query.setColumn("CREATED", "");
		query.setColumn("DATA", null);
		query.setWhereColumn("ID", "a1", "string");
		// Bound as a timestamp, this text matches the stored CREATED value.
		query.setWhereColumn("CREATED", "2026-05-06 07:08:09", "timestamp");
		assertEquals("select NAME , MEMO , CREATED from TB_ADVANCE where ID = ? and CREATED = ?", query.getSql().replaceAll("\\s+", " ").trim());
		Hashtable<String, Object> ht = query.query();
		ResultSet rs = (ResultSet) ht.get("rs");
		assertTrue(rs.next());
		assertEquals("second", rs.getString("NAME"));
		assertEquals("新文本", dbHelper.getRsClob(rs, "MEMO"));
		assertEquals(created, rs.getTimestamp("CREATED"));
		// Closes the result and connection held in ht.
		dbHelper.closeDb(ht);

		// With no columns set, all columns are selected, so DATA is readable and its first byte is
		// 9.
		AdvanceQueryHelper all = new AdvanceQueryHelper(db, "TB_ADVANCE");
		rs = (ResultSet) all.query().get("rs");
		assertTrue(rs.next());
		assertEquals(9, dbHelper.getRsBlob(rs, "DATA").read());
		// This result was not closed through closeDb, so its connection is closed directly.
		rs.getStatement().getConnection().close();

		// 失败时返回false或null, 并关闭连接
		String sessions = "select count(1) from information_schema.sessions";
		String open = dbHelper.getSingleQueryResult(sessions);
		AdvanceInsertHelper bad = new AdvanceInsertHelper(db, "TB_NO_SUCH_TABLE");
		bad.setColumn("ID", "1");
		assertFalse(bad.run());
		assertNull(new AdvanceQueryHelper(db, "TB_NO_SUCH_TABLE").query());
		AdvanceQueryHelper failing = new AdvanceQueryHelper(db, "TB_ADVANCE");
		// The text later is not a timestamp, so comparing it with CREATED fails and query returns
		// null.
		failing.setWhereColumn("CREATED", "later", "string");
		assertNull(failing.query());
		// An unchanged session count shows that the three failures closed their connections.
		assertEquals(open, dbHelper.getSingleQueryResult(sessions));
	}
}
