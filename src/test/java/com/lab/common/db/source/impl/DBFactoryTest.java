/*
 * Tests how DBFactory picks an IDB by data source name, and how that IDB behaves on success and
 * failure. iisDataSource and a blank name give AppDB, webDataSource gives WebDB both before and
 * after it is configured as type web, and an unknown name gives EmptyDB. The tests expect a
 * failing batch to roll back as a whole. Calls without parameters report failure as null, false or
 * an empty table, while the parameter overloads throw; the session count checks that a failing
 * call keeps no connection open.
 */
package com.lab.common.db.source.impl;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.sql.RowSet;

import org.junit.Test;

import com.lab.common.db.source.IDB;
import com.lab.config.Config;

public class DBFactoryTest {

	/**
	 * Moves to the first row, failing the test if there is none, and returns column 1 as a string.
	 */
	private static String first(RowSet rs) throws Exception {
		assertTrue(rs.next());
		return rs.getString(1);
	}

	@Test
	public void aConfiguredNameOpensItsOracleSource() throws Exception {
		IDB db = DBFactory.getDB("iisDataSource");
		assertTrue(db instanceof AppDB);
		assertTrue(db.update("create table TB_FACTORY (ID number(10), NAME varchar2(20))"));
		assertEquals(1, db.update("insert into TB_FACTORY (ID, NAME) values (?, ?)", new Object[] { 1, "a" }));
		// A null entry in the batch is accepted and the batch still returns true.
		assertTrue(db.update(new String[] { "insert into TB_FACTORY (ID, NAME) values (2, 'b')", null,
				"update TB_FACTORY set NAME = 'c' where ID = 2" }));
		assertEquals("c", first(db.query("select NAME from TB_FACTORY where ID = ?", new Object[] { 2 })));

		// The open ResultSet comes back under rs and its Connection under conn; the caller passes
		// the whole table to closeDb.
		Hashtable<String, Object> ht = db.queryResultSet("select count(1) from TB_FACTORY");
		ResultSet rs = (ResultSet) ht.get("rs");
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		assertTrue(db.closeDb(ht));
		assertTrue(((Connection) ht.get("conn")).isClosed());

		// 同一个sid是同一个库, 默认数据源是另一个库
		assertEquals("2", first(DBFactory.getIISDB().query("select count(1) from TB_FACTORY")));
		// Opening the same database by host and credentials sees the two rows as well.
		assertEquals("2", first(DBFactory.getAppDB("127.0.0.1", "iis", "iis", "iis").query("select count(1) from TB_FACTORY")));
		assertTrue(DBFactory.getDB(" ") instanceof AppDB);
		// TB_FACTORY does not exist in the default source, so query returns null instead of
		// throwing.
		assertNull(DBFactory.getDB(null).query("select count(1) from TB_FACTORY"));
	}

	@Test
	public void failingStatementsRollBackOrThrow() throws Exception {
		IDB db = DBFactory.getDB("warehouseDataSource");
		assertTrue(db.update("create table TB_ROLLBACK (ID number(10) primary key)"));
		// The second insert breaks the primary key, so the first is rolled back and the count
		// below stays 0.
		assertFalse(db.update(new String[] { "insert into TB_ROLLBACK (ID) values (1)", "insert into TB_ROLLBACK (ID) values (1)" }));
		assertFalse(db.update("insert into TB_NO_SUCH_TABLE (ID) values (1)"));
		assertEquals("0", first(db.query("select count(1) from TB_ROLLBACK")));
		assertNull(db.query("select * from TB_NO_SUCH_TABLE"));
		// Counting sessions before and after a failure shows whether the failing call left a
		// connection open.
		String sessions = "select count(1) from information_schema.sessions";
		String open = first(db.query(sessions));
		// Without parameters, failure is an empty Hashtable; the overload with parameters throws
		// instead.
		assertTrue(db.queryResultSet("select * from TB_NO_SUCH_TABLE").isEmpty());
		try {
			db.queryResultSet("select * from TB_NO_SUCH_TABLE where ID = ?", new Object[] { 1 });
			fail("expected an exception");
		} catch (Exception e) {
			assertEquals(open, first(db.query(sessions)));
		}
		try {
			db.update("insert into TB_NO_SUCH_TABLE (ID) values (?)", new Object[] { 1 });
			fail("expected an exception");
		} catch (Exception e) {
			assertEquals("0", first(db.query("select count(1) from TB_ROLLBACK")));
		}

		// 密码错误时连接不上
		IDB denied = DBFactory.getAppDB("127.0.0.1", "warehouse", "warehouse", "wrong");
		// Each call fails without throwing, returning null, false and an empty table in turn.
		assertNull(denied.query("select 1 from dual"));
		assertFalse(denied.update("create table TB_DENIED (ID number(10))"));
		assertTrue(denied.queryResultSet("select 1 from dual").isEmpty());
	}

	@Test
	public void webAndUnconfiguredNamesUseJndiAndNothingGivesEmptyDB() throws Exception {
		IDB unconfigured = DBFactory.getDB("webDataSource");
		assertTrue(unconfigured instanceof WebDB);
		// Even with no configuration, webDataSource resolves to WebDB and can run statements.
		assertTrue(unconfigured.update("create table TB_WEB (ID number(10))"));
		assertEquals(1, unconfigured.update("insert into TB_WEB (ID) values (?)", new Object[] { 7 }));

		// The settings are changed at run time and removed in finally, so later tests see only the
		// file's settings.
		Config.DATASOURCE.setProperty("webDataSource", "true");
		Config.DATASOURCE.setProperty("webDataSource.type", "web");
		try {
			IDB web = DBFactory.getDB("webDataSource");
			assertTrue(web instanceof WebDB);
			// The configured web source reads the row inserted through the unconfigured one.
			assertEquals("7", first(web.query("select ID from TB_WEB")));
		} finally {
			Config.DATASOURCE.remove("webDataSource");
			Config.DATASOURCE.remove("webDataSource.type");
		}

		IDB none = DBFactory.getDB("noSuchDataSource");
		assertTrue(none instanceof EmptyDB);
		assertNull(none.getConn());
		assertFalse(none.update("create table TB_NONE (ID number(10))"));
		assertNull(none.query("select 1 from dual"));
	}
}
