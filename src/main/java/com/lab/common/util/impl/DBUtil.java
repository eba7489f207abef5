/*
 * Wraps an IDB and exposes DBHelper's query, update and SQL-building helpers on top of it. Read
 * helpers call query(), take the first column, a named column or every column of one or all rows,
 * and close the row set before returning. Most of them log or print a SQLException and return
 * null, 0, false or an empty list rather than throwing; the Object[] overloads pass exceptions on.
 * The decorate methods build Oracle-style SQL by nesting the base query inside selects for the
 * condition, sort and rownum paging fragments taken from PageInfoVO.
 */
package com.lab.common.util.impl;

import com.lab.common.db.source.IDB;
import com.lab.common.db.source.impl.DBFactory;
import com.lab.common.page.PageInfoVO;
import com.lab.common.util.DBHelper;
import com.lab.common.util.StringHelper;
import com.lab.common.util.vo.SqlResultVO;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.RowSet;

import org.apache.log4j.Logger;

/**
 * 数据库操作帮助类
 */
class DBUtil implements DBHelper {

	private static Logger logger = Logger.getLogger(DBUtil.class);
	/**
	 * Static and shared by every instance; its isEmpty check guards most inputs below.
	 */
	private static StringHelper sHelper = new StringUtil();
	/**
	 * Chosen once in the constructor; every query, update and connection call in this class goes
	 * through it.
	 */
	private IDB db;

	public DBUtil() {
		this(null);
	}

	public DBUtil(IDB db) {
		// A null argument, as from the no-arg constructor, falls back to DBFactory.getDB(null).
		if (db == null) {
			this.db = DBFactory.getDB(null);
		} else {
			this.db = db;
		}
	}

	@Override
	public RowSet query(String sql) {
		return db.query(sql);
	}

	@Override
	public RowSet query(String sql, Object[] params) throws Exception {
		return db.query(sql, params);
	}

	@Override
	public Hashtable<String, Object> queryInResultSet(String sql) {
		return db.queryResultSet(sql);
	}

	@Override
	public Hashtable<String, Object> queryInResultSet(String sql, Object[] params) throws Exception {
		return db.queryResultSet(sql, params);
	}

	@Override
	public String getSingleQueryResult(String sql) {
		// Only the first column of the first row is read and further rows are ignored; a null row
		// set, no rows or a SQLException all give null.
		RowSet rs = query(sql);
		String result = null;
		try {
			if (rs != null && rs.next()) {
				result = rs.getString(1);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e.getMessage());
				}
			}
		}
		return result;
	}

	@Override
	public ArrayList<String> getStringListInSqlResult(String sql) {
		ArrayList<String> list = new ArrayList<>();
		RowSet rs = query(sql);
		if (rs != null) {
			try {
				// Collects the first column of every row, in row-set order; the list comes back
				// empty when nothing matched or the query failed.
				while (rs.next()) {
					list.add(rs.getString(1));
				}
			} catch (SQLException e) {
				logger.error(e.getMessage());
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						logger.error(e.getMessage());
					}
				}
			}
		}
		return list;
	}

	@Override
	public ArrayList<String> getStringListInSqlResult(String sql, String columnName) {
		ArrayList<String> list = new ArrayList<>();
		// A null column name returns the empty list without running the query.
		if (columnName == null) {
			logger.warn("参数columnName为null");
			return list;
		}
		RowSet rs = query(sql);
		try {
			while (rs != null && rs.next()) {
				list.add(rs.getString(columnName));
			}
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		return list;
	}

	@Override
	public List<Map<String, String>> getStringTableInSqlResult(String sql) {
		List<Map<String, String>> list = new ArrayList<>();
		RowSet rs = query(sql);
		if (rs != null) {
			try {
				while (rs.next()) {
					Map<String, String> row = new LinkedHashMap<>();
					// Each row becomes a LinkedHashMap in column order; if two columns share a
					// name, the later value replaces the earlier one in that row.
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						row.put(rs.getMetaData().getColumnName(i), rs.getString(i));
					}
					list.add(row);
				}
			} catch (SQLException e) {
				logger.error(e.getMessage());
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						logger.error(e.getMessage());
					}
				}
			}
		}
		return list;
	}

	@Override
	public String getStringInSqlResult(String sql, String columnName) {
		RowSet rs = query(sql);
		String result = null;
		try {
			if (rs != null && rs.next()) {
				// Reads the named column from the first row only.
				result = rs.getString(columnName);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e.getMessage());
				}
			}
		}
		return result;
	}

	@Override
	public int getIntInSqlResult(String sql) {
		String intString = getSingleQueryResult(sql);
		// Null or empty text gives 0; otherwise the text is trimmed and parsed, so " 42 " yields
		// 42, and non-numeric text makes Integer.valueOf throw NumberFormatException.
		if (!sHelper.isEmpty(intString)) {
			return Integer.valueOf(intString.trim());
		} else {
			return 0;
		}
	}

	@Override
	public String getClobValueInSqlResult(String sql, String columnName) {
		RowSet rs = query(sql);
		String result = null;
		// isRsNext moves the cursor onto the first row, which must happen before the CLOB can be
		// read; closeRs runs whether or not a row was found.
		if (isRsNext(rs)) {
			result = getRsClob(rs, columnName);
		}
		closeRs(rs);
		return result;
	}

	@Override
	public String getClobValueInSqlResult(String sql) {
		RowSet rs = query(sql);
		String result = null;
		if (isRsNext(rs)) {
			result = getRsClob(rs, 1);
		}
		closeRs(rs);
		return result;
	}

	@Override
	public InputStream getBlobValueInSqlResult(String sql) {
		// 行集缓存了blob的字节，关闭后流仍可读取
		RowSet rs = query(sql);
		InputStream is = null;
		// Returns null when the query gave no row or the column is NULL.
		if (isRsNext(rs)) {
			is = getRsBlob(rs, 1);
		}
		closeRs(rs);
		return is;
	}

	@Override
	public boolean executeSql(String sql) {
		// A single statement is wrapped in a one-element array so it goes through the same
		// db.update(String[]) path as a batch.
		return executeSqls(new String[] { sql });
	}

	@Override
	public int executeSql(String sql, Object[] params) throws Exception {
		// Returns the update count reported by db.update.
		return db.update(sql, params);
	}

	@Override
	public boolean executeSqls(List<String> sqlList) {
		// A null list returns false without reaching the database.
		if (sqlList == null) {
			return false;
		}
		return executeSqls(sqlList.toArray(new String[sqlList.size()]));
	}

	@Override
	public boolean executeSqls(String[] sqls) {
		return db.update(sqls);
	}

	@Override
	public String getHashCode(String value) {

		// Empty input returns null. Quotes are doubled before the value is queried against dual,
		// so O'Neil is sent as 'O''Neil'; a non-null result is upper-cased.
		if (sHelper.isEmpty(value)) {
			return null;
		}
		// 单引号转义，防止SQL注入
		String sql = new StringBuilder("select strtohash('").append(value.replace("'", "''"))
				.append("') as tcode  from dual").toString();
		String result = getSingleQueryResult(sql);
		return result == null ? null : result.toUpperCase();

	}

	@Override
	public String getRsClob(ResultSet rs, String name) {
		if (rs == null || sHelper.isEmpty(name)) {
			return null;
		}
		try {
			Clob clob = rs.getClob(name);
			return getClobValue(clob);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getRsClob(ResultSet rs, int index) {
		// JDBC column indexes start at 1, so an index below 1 returns null without touching the
		// row set.
		if (rs == null || index < 1) {
			return null;
		}
		try {
			Clob clob = rs.getClob(index);
			return getClobValue(clob);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public InputStream getRsBlob(ResultSet rs, String name) {
		if (rs == null || sHelper.isEmpty(name)) {
			return null;
		}
		try {
			Blob blob = rs.getBlob(name);
			// A NULL BLOB column gives a null stream instead of an exception.
			return blob == null ? null : blob.getBinaryStream();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}

	}

	@Override
	public InputStream getRsBlob(ResultSet rs, int index) {
		if (rs == null || index < 1) {
			return null;
		}
		try {
			Blob blob = rs.getBlob(index);
			return blob == null ? null : blob.getBinaryStream();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getClobValue(Clob clob) {
		if (clob == null) {
			return null;
		}
		try {
			Reader reader = clob.getCharacterStream();
			StringBuilder sb = new StringBuilder();
			char[] chars = new char[1024];
			try {
				// Reads 1024-char chunks until read returns -1 and appends only the i chars
				// actually read; an IOException returns null, and the reader is closed either way.
				for (int i = reader.read(chars); i >= 0; i = reader.read(chars)) {
					sb.append(chars, 0, i);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return sb.toString();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getRsString(ResultSet rs, String name) {
		if (rs == null || sHelper.isEmpty(name)) {
			return null;
		}
		try {
			return rs.getString(name);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int getRsInt(ResultSet rs, String name) {
		if (rs == null || sHelper.isEmpty(name)) {
			return 0;
		}
		try {
			// 0 is returned both on error and for an SQL NULL value, so callers cannot tell these
			// apart.
			return rs.getInt(name);
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public long getRsLong(ResultSet rs, String name) {
		try {
			return rs.getLong(name);
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public String getRsDate(ResultSet rs, String name) {
		if (rs == null || sHelper.isEmpty(name)) {
			return null;
		}
		try {
			// Null becomes a non-null string first, then every ".0" is removed, so "10:15:30.0"
			// becomes "10:15:30".
			return sHelper.toNoNull(rs.getString(name)).replace(".0", "");
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean isRsNext(ResultSet rs) {
		if (rs == null) {
			return false;
		}
		try {
			// Advances the cursor one row; false means past the end, a null row set or a failure.
			return rs.next();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean isTableExist(String tableName) {
		if (sHelper.isEmpty(tableName)) {
			return false;
		}
		// The name is upper-cased, trimmed and quote-escaped before counting in user_tables, so "
		// emp " is matched as 'EMP'.
		String sql = new StringBuilder("select count(1) from user_tables where table_name = '")
				.append(tableName.toUpperCase().trim().replace("'", "''")).append("'").toString();
		return getIntInSqlResult(sql) > 0;
	}

	@Override
	public boolean closeRs(ResultSet rs) {
		if (rs == null) {
			return false;
		}
		try {
			// True only if close succeeded; a null row set gives false.
			rs.close();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public Connection getConn() {
		return db.getConn();
	}

	@Override
	public boolean closeDb(Hashtable<String, Object> ht) {
		return db.closeDb(ht);
	}

	@Override
	public boolean closeDb(SqlResultVO sqlResultVO) {
		// Hands the row set, statement and connection to db.closeDb and reports true regardless of
		// that call's outcome.
		db.closeDb(sqlResultVO.getRs(), sqlResultVO.getStmt(), sqlResultVO.getConn());
		return true;
	}

	@Override
	public IDB getDB() {
		return db;
	}

	/**
	 * 获取表的所有字段名
	 */
	@Override
	public ArrayList<String> getColumns(String tablename) {
		ArrayList<String> list = new ArrayList<>();
		if (sHelper.isEmpty(tablename)) {
			return list;
		}

		String columnsTable = "user_tab_columns";
		// A suffix starting at "@" moves from the table name to the columns view, so "emp@lnk"
		// queries user_tab_columns@lnk for table EMP.
		if (tablename.indexOf("@") >= 0) {
			columnsTable = new StringBuilder("user_tab_columns").append(tablename.substring(tablename.indexOf("@")))
					.toString();
			tablename = tablename.substring(0, tablename.indexOf("@"));
		}
		// 查询sql
		String sql = new StringBuilder("select * from ").append(columnsTable).append(" where table_name = '")
				.append(tablename.toUpperCase().replace("'", "''")).append("'").toString();

		RowSet rs = query(sql);
		try {
			// Column names are upper-cased before being added to the list.
			while (rs != null && rs.next()) {
				String name = rs.getString("column_name");
				list.add(name.toUpperCase());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		closeRs(rs);
		return list;
	}

	/**
	 * 获取表所在的表空间名
	 */
	@Override
	public String getTablespaceName(String tableName) {
		if (sHelper.isEmpty(tableName)) {
			return null;
		}
		// If the table has partitions in several tablespaces, getSingleQueryResult returns only
		// the first row's name; no match gives null.
		String sql = new StringBuilder(
				"select distinct tablespace_name as tn from user_tab_partitions where table_name='")
						.append(tableName.toUpperCase().replace("'", "''")).append("'").toString();
		return getSingleQueryResult(sql);
	}

	/**
	 * sql修饰语句：条件，分页，排序<br>
	 * 条件字段如： ENTRY_ID like '%%' and USER_NAME like '%zhangsan%' <br>
	 * 排序字段如：PROJECTCODE desc <br>
	 * 分页字段如：rn between 1 and 15 <br>
	 */
	@Override
	public String decorateSql(String sql, PageInfoVO pageInfoVO) {
		if (sHelper.isEmpty(sql) || pageInfoVO == null) {
			return sql;
		}
		String condStr = pageInfoVO.getCondSql();
		String orderStr = pageInfoVO.getSortSql();
		String pageStr = pageInfoVO.getPageSql();
		// Wrapping order matters: condition, then sort, then paging, so rownum is assigned after
		// sorting and rn between 1 and 15 picks the first 15 sorted rows. Fragments are inserted
		// verbatim, without escaping.
		if (!sHelper.isEmpty(condStr)) {
			sql = new StringBuilder("select * from (").append(sql).append(" ) where ").append(condStr).toString();
		}
		if (!sHelper.isEmpty(orderStr)) {
			sql = new StringBuilder("select * from (").append(sql).append(" ) order by ").append(orderStr).toString();
		}
		if (!sHelper.isEmpty(pageStr)) {
			sql = new StringBuilder("select * from ( select rownum rn , xxx.* from ( ").append(sql)
					.append(" ) xxx ) where ").append(pageStr).toString();
		}
		return sql;
	}

	/**
	 * 加修饰条件的sql<br>
	 * 条件字段如：ENTRY_ID like '%%' and USER_NAME like '%zhangsan%'
	 */
	@Override
	public String decorateCountSql(String sql, PageInfoVO pageInfoVO) {
		if (sHelper.isEmpty(sql) || pageInfoVO == null) {
			return sql;
		}
		String condStr = pageInfoVO.getCondSql();
		// Only the condition applies to the count; sort and paging fragments are ignored since
		// they do not change the total.
		if (!sHelper.isEmpty(condStr)) {
			sql = new StringBuilder("select count(1) as totalcount from (").append(sql).append(" ) where ")
					.append(condStr).toString();
		} else {
			sql = new StringBuilder("select count(1) as totalcount from (").append(sql).append(" ) ").toString();
		}
		return sql;
	}

	@Override
	public String decorateSqlWithRowId(String tableName, String ridName, PageInfoVO pageInfoVO) {
		if (sHelper.isEmpty(tableName)) {
			return null;
		}
		// Without a column name, Oracle's rowid pseudo-column identifies rows.
		if (sHelper.isEmpty(ridName)) {
			ridName = "rowid";
		}
		if (pageInfoVO == null) {
			return new StringBuilder("select * from ").append(tableName).toString();
		}
		String condStr = pageInfoVO.getCondSql();
		String orderStr = pageInfoVO.getSortSql();
		String pageStr = pageInfoVO.getPageSql();
		// The inner query selects only the id column filtered, sorted and paged; the outer query
		// then fetches full rows whose id is in that set. The condition and sort are applied again
		// outside because IN keeps no order, so with page "rn between 1 and 15" the outer query
		// returns those 15 rows, sorted again.
		String rowidSql = new StringBuilder("select ").append(ridName).append(" from ").append(tableName).toString();
		if (!sHelper.isEmpty(condStr)) {
			rowidSql += " where " + condStr;
		}
		if (!sHelper.isEmpty(orderStr)) {
			rowidSql += " order by " + orderStr;
		}
		if (!sHelper.isEmpty(pageStr)) {
			rowidSql = new StringBuilder("select rid from ( select rownum as rn , ").append(ridName)
					.append(" as rid from ( ").append(rowidSql).append(" )) where ").append(pageStr).toString();
		}

		String querySql = new StringBuilder("select * from ").append(tableName).append(" where ").append(ridName)
				.append(" in (").append(rowidSql).append(")").toString();
		if (!sHelper.isEmpty(condStr)) {
			querySql += " and " + condStr;
		}
		if (!sHelper.isEmpty(orderStr)) {
			querySql += " order by " + orderStr;
		}
		return querySql;
	}
}
