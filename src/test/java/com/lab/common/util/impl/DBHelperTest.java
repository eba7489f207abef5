/*
 * Exercises DBHelper against a database reached through the "warehouseDataSource" source. The
 * helper is held in one static field, and createTable runs once before any test. It builds
 * TB_HELPER and fills it with five rows, which every test then reads. Each test checks what a
 * helper call returns, including how that call copes with empty, null and failing input. Two tests
 * also change the shared database: runSqlAloneInABatchOrWithParameters creates TB_RUN, and
 * dictionaryLookUpsAndHashCode registers a partition on TB_HELPER.
 */
package com.lab.common.util.impl;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.sql.RowSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lab.common.db.partition.PartitionVO;
import com.lab.common.db.source.impl.DBFactory;
import com.lab.common.page.Opr;
import com.lab.common.page.PageInfoVO;
import com.lab.common.util.DBHelper;
import com.lab.common.util.vo.SqlResultVO;

public class DBHelperTest {

	/**
	 * Static so that createTable, itself static, and all test instances share one helper and see
	 * the same rows.
	 */
	private static DBHelper dbHelper = HelperFactory.getDBHelper(DBFactory.getDB("warehouseDataSource"));

	@BeforeClass
	public static void createTable() throws Exception {
		// The overload without parameters returns a boolean, while the one with a parameter array
		// returns the update count, which is why the next insert expects 1.
		assertTrue(dbHelper.executeSql("create table TB_HELPER (ID number(10), NAME varchar2(20), MEMO clob,"
				+ " DATA blob, CREATED timestamp)"));
		String insert = "insert into TB_HELPER (ID, NAME, MEMO, DATA, CREATED) values (?, ?, ?, ?, ?)";
		String[] names = { "ann", "bob", "cat", "dan", "eve" };
		for (int i = 0; i < names.length; i++) {
			// For i = 1 this inserts ID 2, name bob, the prefixed memo text plus bob, bytes {1, 2,
			// 3} and a timestamp one day after the first row's; later tests read these exact
			// values.
			assertEquals(1, dbHelper.executeSql(insert, new Object[] { i + 1, names[i], "备注" + names[i],
					new byte[] { (byte) i, 2, 3 }, Timestamp.valueOf("2026-01-0" + (i + 1) + " 08:00:00") }));
		}
	}

	@Test
	public void readQueryResults() throws Exception {
		// NAME is selected first, so readers that take no column name use NAME and not ID.
		String sql = "select NAME, ID from TB_HELPER order by ID";
		assertEquals("ann", dbHelper.getSingleQueryResult(sql));
		assertEquals(Arrays.asList("ann", "bob", "cat", "dan", "eve"), dbHelper.getStringListInSqlResult(sql));
		// Numeric columns come back as strings.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5"), dbHelper.getStringListInSqlResult(sql, "ID"));
		assertTrue(dbHelper.getStringListInSqlResult(sql, null).isEmpty());
		List<Map<String, String>> table = dbHelper.getStringTableInSqlResult(sql);
		// Each row map keeps the select order, NAME before ID, as its toString shows.
		assertEquals("{NAME=bob, ID=2}", table.get(1).toString());
		assertEquals("1", dbHelper.getStringInSqlResult(sql, "ID"));
		assertEquals(5, dbHelper.getIntInSqlResult("select count(1) from TB_HELPER"));
		// A query on a missing table gives 0 rather than an exception.
		assertEquals(0, dbHelper.getIntInSqlResult("select count(1) from TB_NO_SUCH_TABLE"));
		// No matching row gives null.
		assertNull(dbHelper.getSingleQueryResult("select NAME from TB_HELPER where ID < 0"));

		String memo = "select MEMO from TB_HELPER order by ID";
		assertEquals("备注ann", dbHelper.getClobValueInSqlResult(memo));
		assertEquals("备注ann", dbHelper.getClobValueInSqlResult(memo, "MEMO"));
		// Descending order puts eve first; she was inserted with i = 4, so her blob starts with
		// byte 4.
		InputStream blob = dbHelper.getBlobValueInSqlResult("select DATA from TB_HELPER order by ID desc");
		// ISO-8859-1 maps each byte to one char and back, so the round trip restores the raw blob
		// bytes.
		assertArrayEquals(new byte[] { 4, 2, 3 }, HelperFactory.getFileHelper().getContent(blob, "ISO-8859-1").getBytes("ISO-8859-1"));
		// A null blob gives a null stream; the query relies on the Oracle-style dual table.
		assertNull(dbHelper.getBlobValueInSqlResult("select cast(null as blob) from dual"));
	}

	@Test
	public void readAnOpenResultSet() throws Exception {
		// The open ResultSet is handed back in the Hashtable under "rs" and stays open until
		// closeDb is called with that same table.
		Hashtable<String, Object> ht = dbHelper.queryInResultSet("select * from TB_HELPER where ID = ?", new Object[] { 2 });
		ResultSet rs = (ResultSet) ht.get("rs");
		// isRsNext moves the cursor, so it must come before any getRs read.
		assertTrue(dbHelper.isRsNext(rs));
		assertEquals("bob", dbHelper.getRsString(rs, "NAME"));
		assertEquals(2, dbHelper.getRsInt(rs, "ID"));
		assertEquals(2L, dbHelper.getRsLong(rs, "ID"));
		// The timestamp is read back as text in yyyy-MM-dd HH:mm:ss form.
		assertEquals("2026-01-02 08:00:00", dbHelper.getRsDate(rs, "CREATED"));
		assertEquals("备注bob", dbHelper.getRsClob(rs, "MEMO"));
		// With select *, index 3 is MEMO, following the column order in create table.
		assertEquals("备注bob", dbHelper.getRsClob(rs, 3));
		// bob was inserted with i = 1, so read() returns his first blob byte, 1.
		assertEquals(1, dbHelper.getRsBlob(rs, "DATA").read());
		assertEquals(1, dbHelper.getRsBlob(rs, 4).read());
		assertNull(dbHelper.getRsString(null, "NAME"));
		// Only ID 2 matches, so a second move finds no row.
		assertFalse(dbHelper.isRsNext(rs));
		// Wrapping the same Hashtable in SqlResultVO lets closeDb close the result set it holds.
		assertTrue(dbHelper.closeDb(new SqlResultVO(ht)));
		assertTrue(rs.isClosed());
	}

	@Test
	public void runSqlAloneInABatchOrWithParameters() throws Exception {
		// The primary key makes the second insert of ID 1 fail in the next batch.
		assertTrue(dbHelper.executeSql("create table TB_RUN (ID number(10) primary key)"));
		assertTrue(dbHelper.executeSqls(new String[] { "insert into TB_RUN (ID) values (1)", "insert into TB_RUN (ID) values (2)" }));
		// The batch fails on the duplicate and the count stays 2, so its earlier insert of 3 must
		// not be kept either.
		assertFalse(dbHelper.executeSqls(Arrays.asList("insert into TB_RUN (ID) values (3)", "insert into TB_RUN (ID) values (1)")));
		assertEquals(2, dbHelper.getIntInSqlResult("select count(1) from TB_RUN"));
		assertFalse(dbHelper.executeSqls((List<String>) null));
		assertEquals(2, dbHelper.executeSql("delete from TB_RUN where ID in (?, ?)", new Object[] { 1, 2 }));
		// The RowSet can still be read after the call has returned.
		RowSet rs = dbHelper.query("select count(1) from TB_RUN where ID > ?", new Object[] { 0 });
		assertTrue(rs.next());
		assertEquals(0, rs.getInt(1));
	}

	@Test
	public void dictionaryLookUpsAndHashCode() {
		// Surrounding blanks and lower case still find the table.
		assertTrue(dbHelper.isTableExist(" tb_helper "));
		assertFalse(dbHelper.isTableExist("TB_NO_SUCH_TABLE"));
		assertFalse(dbHelper.isTableExist(""));
		// Column names come back upper-case, in create order.
		assertEquals(Arrays.asList("ID", "NAME", "MEMO", "DATA", "CREATED"), dbHelper.getColumns("tb_helper"));
		assertTrue(dbHelper.getColumns("").isEmpty());

		assertNull(dbHelper.getTablespaceName("TB_HELPER"));
		// Registers partition P_FIRST with value "1" in tablespace TS_HELPER; getTablespaceName
		// then reads the name from that partition.
		assertTrue(new PartitionVO(dbHelper.getDB(), "TB_HELPER", "P_FIRST", "1", "TS_HELPER").create());
		assertEquals("TS_HELPER", dbHelper.getTablespaceName("tb_helper"));

		// The single quote in the input must not break the lookup; the hash is upper-case hex and
		// the same for the same text.
		String hash = dbHelper.getHashCode("task'1");
		assertTrue(hash.matches("[0-9A-F]+"));
		assertEquals(hash, dbHelper.getHashCode("task'1"));
		assertNotEquals(hash, dbHelper.getHashCode("task'2"));
		// Blank input gives null.
		assertNull(dbHelper.getHashCode(" "));
	}

	@Test
	public void decoratedSqlReturnsTheRightRows() {
		PageInfoVO pageInfo = new PageInfoVO();
		pageInfo.setLikeCondK("NAME");
		pageInfo.setLikeCondV("a");
		pageInfo.addCond("ID", Opr.IN, "1,3,4,5", false);
		pageInfo.setSort("ID");
		pageInfo.setDir("desc");
		pageInfo.setStart("1");
		pageInfo.setLimit("2");
		String sql = "select ID, NAME from TB_HELPER";
		// NAME containing "a" keeps ann, cat and dan, and the IN list keeps IDs 1, 3 and 4.
		// Sorting descending gives 4, 3, 1, and start 1 with limit 2 skips 4, leaving 3 and 1.
		assertEquals(Arrays.asList("3", "1"), dbHelper.getStringListInSqlResult(dbHelper.decorateSql(sql, pageInfo), "ID"));
		// The count sql ignores start and limit, so all three filtered rows are counted.
		assertEquals(3, dbHelper.getIntInSqlResult(dbHelper.decorateCountSql(sql, pageInfo)));
		// This variant builds its query from a table name and key column instead of sql, yet
		// returns the same page.
		assertEquals(Arrays.asList("3", "1"),
				dbHelper.getStringListInSqlResult(dbHelper.decorateSqlWithRowId("TB_HELPER", "ID", pageInfo), "ID"));

		PageInfoVO sortOnly = new PageInfoVO();
		sortOnly.setSort("NAME");
		sortOnly.setDir("desc");
		sortOnly.setStart("0");
		sortOnly.setLimit("2");
		// Names descending are eve, dan, cat, bob, ann; start 0 with limit 2 leaves eve and dan.
		assertEquals(Arrays.asList("eve", "dan"),
				dbHelper.getStringListInSqlResult(dbHelper.decorateSqlWithRowId("TB_HELPER", "ID", sortOnly), "NAME"));
		assertEquals(5, dbHelper.getIntInSqlResult(dbHelper.decorateCountSql(sql, sortOnly)));
		// Without page info the sql comes back unchanged.
		assertEquals(sql, dbHelper.decorateSql(sql, null));
		assertNull(dbHelper.decorateSqlWithRowId("", "ID", sortOnly));
	}
}
