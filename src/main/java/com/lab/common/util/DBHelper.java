/*
 * Declares database access helpers: running SQL with or without bound arguments, reading single
 * values, string lists or row maps from a query, extracting CLOB and BLOB content, typed ResultSet
 * readers, table metadata lookups and resource cleanup. Query results come back as a RowSet or a
 * Hashtable, and closeDb accepts that same Hashtable type or a SqlResultVO. The decorate methods
 * take the PageInfoVO that ActionHelper.getPageInfo fills from request parameters.
 */
package com.lab.common.util;

import com.lab.common.db.source.IDB;
import com.lab.common.page.PageInfoVO;
import com.lab.common.util.vo.SqlResultVO;

import java.io.InputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.sql.RowSet;

public interface DBHelper {

	RowSet query(String sql);

	Hashtable<String, Object> queryInResultSet(String sql);
	
	String getSingleQueryResult(String sql);
	
	ArrayList<String> getStringListInSqlResult(String sql);
	ArrayList<String> getStringListInSqlResult(String sql, String key);
	
	List<Map<String, String>> getStringTableInSqlResult(String sql);
	
	String getStringInSqlResult(String sql, String key);
	
	int getIntInSqlResult(String sql);
	String getClobValueInSqlResult(String sql, String key);
	String getClobValueInSqlResult(String sql);
	InputStream getBlobValueInSqlResult(String sql);
	boolean executeSql(String sql);
	boolean executeSqls(List<String> sqls);
	
	boolean executeSqls(String[] sqls);
	String getHashCode(String value);
	
	String getRsClob(ResultSet rs, String key);
	
	String getRsClob(ResultSet rs, int index);
	
	InputStream getRsBlob(ResultSet rs, String key);
	InputStream getRsBlob(ResultSet rs, int index);
	
	String getClobValue(Clob clob);
	
	String getRsString(ResultSet rs, String key);
	
	int getRsInt(ResultSet rs, String key);
	
	long getRsLong(ResultSet rs, String key);
	
	String getRsDate(ResultSet rs, String key);
	boolean isRsNext(ResultSet rs);
	
	boolean isTableExist(String tableName);
	boolean closeRs(ResultSet rs);

	Connection getConn();

	boolean closeDb(Hashtable<String, Object> ht);
	
	boolean closeDb(SqlResultVO vo);
	ArrayList<String> getColumns(String tableName);
	String getTablespaceName(String tableName);
	/**
	 * The single-argument executeSql reports its outcome as a boolean. This form instead takes
	 * bound arguments, returns an int and lets failures escape as Exception.
	 */
	int executeSql(String sql, Object[] args) throws Exception;

	RowSet query(String sql, Object[] args) throws Exception;
	
	Hashtable<String, Object> queryInResultSet(String sql, Object[] args) throws Exception;

	IDB getDB();
	String decorateSql(String sql, PageInfoVO pivo);
	String decorateSqlWithRowId(String tableName, String ridName, PageInfoVO pivo);
	String decorateCountSql(String sql, PageInfoVO pivo);
}
