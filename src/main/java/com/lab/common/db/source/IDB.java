/*
 * Declares the data-access contract: queries returned as RowSets or as tables of still-open JDBC
 * resources, single, parameterized and batch updates, closing helpers, and access to a raw
 * Connection for the implementations created by DBFactory.
 */
package com.lab.common.db.source;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import javax.sql.RowSet;

public interface IDB
{
	public RowSet query(String sql);
	
	public RowSet query(String sql, Object[] params) throws Exception;
	
	public Hashtable<String,Object> queryResultSet(String sql);
	
	public Hashtable<String,Object> queryResultSet(String sql, Object[] params) throws Exception;
	
	public boolean update(String sql);
	
	public int update(String sql, Object[] params) throws Exception;
	
	public boolean update(String[] sqls);
	
	public void closeDb(ResultSet rs, Statement stmt, Connection conn);
	
	public boolean closeDb(Hashtable<String, Object> ht);
	
	public Connection getConn();
}
