/*
 * Stands in when no data source is reachable. Every operation does nothing and returns null, false
 * or 0, so callers must treat a null RowSet or a null table as "no data". closeDb(Hashtable)
 * returns false, unlike DB's version.
 */
package com.lab.common.db.source.impl;

import com.lab.common.db.source.IDB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import javax.sql.RowSet;

class EmptyDB
  implements IDB
{
  public void closeDb(ResultSet rs, Statement stmt, Connection conn)
  {
  }

  public boolean closeDb(Hashtable<String, Object> ht)
  {
    return false;
  }

  public Connection getConn() {
    return null;
  }

  public RowSet query(String sql) {
    return null;
  }

  public RowSet query(String sql, Object[] params) throws Exception {
    return null;
  }

  public Hashtable<String, Object> queryResultSet(String sql) {
    return null;
  }

  public Hashtable<String, Object> queryResultSet(String sql, Object[] params) throws Exception {
    return null;
  }

  public boolean update(String sql) {
    return false;
  }

  public boolean update(String[] sqls) {
    return false;
  }

  public int update(String sql, Object[] params) throws Exception {
    return 0;
  }
}
