package com.lab.common.db.source;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import javax.sql.RowSet;

/**
 * Access to one data source; the Object[] overloads bind their values to the statement's
 * placeholders in order.
 */
public abstract interface IDB
{
	public abstract RowSet query(String paramString);
	
	public abstract RowSet query(String paramString, Object[] paramArrayOfObject) throws Exception;
	
	/**
	 * The table keeps the ResultSet open under "rs", with its "stmt" and "conn", so the caller
	 * must release them through closeDb(Hashtable).
	 */
	public abstract Hashtable<String,Object> queryResultSet(String paramString);
	
	public abstract Hashtable<String,Object> queryResultSet(String paramString, Object[] paramArrayOfObject) throws Exception;
	
	public abstract boolean update(String paramString);
	
	public abstract int update(String paramString, Object[] paramArrayOfObject) throws Exception;
	
	public abstract boolean update(String[] paramArrayOfString);
	
	public abstract void closeDb(ResultSet paramResultSet, Statement paramStatement, Connection paramConnection);
	
	public abstract boolean closeDb(Hashtable<String, Object> paramHashtable);
	
	public abstract Connection getConn();
}
