/*
 * Implements every IDB operation on top of the abstract getConn, which subclasses supply. Each
 * call opens its own connection through openConn, runs one statement or a batch, and closes the
 * connection in a finally block. The exception is queryResultSet, which hands the open ResultSet,
 * Statement and Connection to the caller. Each operation logs its elapsed time at debug level.
 */
package com.lab.common.db.source.impl;

import com.lab.common.db.source.IDB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Hashtable;

import javax.sql.RowSet;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.apache.log4j.Logger;

abstract class DB
  implements IDB
{
  private static Logger logger = Logger.getLogger(DB.class);

  /**
   * Returns null on any SQLException, including a missing connection, so callers must check for
   * null.
   */
  public RowSet query(String sql) {
    long s = Calendar.getInstance().getTimeInMillis();

    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      conn = openConn();
      // Auto-commit is turned off here, so the commit at the end of the try block ends the
      // transaction before the connection is closed.
      conn.setAutoCommit(false);
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sql);

      // A CachedRowSet copies every row into memory and stays readable after the finally block
      // closes the connection, so a large result is held in full.
      CachedRowSet crset = RowSetProvider.newFactory().createCachedRowSet();
      crset.populate(rs);
      conn.commit();

      return crset;
    } catch (SQLException e) {
      logger.error("【执行query时出现错误】" + sql, e);
    }
    finally
    {
      closeDb(rs, stmt, conn);
      long e = Calendar.getInstance().getTimeInMillis();
      logger.debug("【query:" + (e - s) + "ms】" + sql);
    }

    return null;
  }
  /**
   * Binds the parameters by position, then logs any SQLException and rethrows it instead of
   * returning null. It passes null for the ResultSet when closing because Statement.close also
   * closes the statement's current ResultSet.
   */
  public RowSet query(String sql, Object[] params) throws Exception {
    long s = Calendar.getInstance().getTimeInMillis();

    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      conn = openConn();
      conn.setAutoCommit(false);
      stmt = conn.prepareStatement(sql);
      // JDBC indexes start at 1, so params {5, "x"} bind ?1=5 and ?2="x". A null array binds
      // nothing.
      for (int i = 0; (params != null) && (i < params.length); i++) {
        stmt.setObject(i + 1, params[i]);
        logger.debug("【值】" + (i + 1) + ":" + (params[i] == null ? "null" : params[i].toString()));
      }
      rs = stmt.executeQuery();

      CachedRowSet crset = RowSetProvider.newFactory().createCachedRowSet();
      crset.populate(rs);
      conn.commit();

      return crset;
    } catch (SQLException e) {
      logger.error("【执行query操作失败！】" + sql, e);
      throw e;
    }
    finally {
      closeDb(null, stmt, conn);
      long e = Calendar.getInstance().getTimeInMillis();
      logger.debug("【update:" + (e - s) + "ms】" + sql);
    }
  }

  /**
   * On success nothing is closed here because the caller reads the open ResultSet. On SQL failure
   * what was opened is closed and an empty table is returned, which closeDb(Hashtable) accepts
   * because every entry is then null.
   */
  public Hashtable<String, Object> queryResultSet(String sql) {
    long s = Calendar.getInstance().getTimeInMillis();

    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    Hashtable<String, Object> ht = new Hashtable<String, Object>();
    try {
      conn = openConn();
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sql);
      ht.put("rs", rs);
      ht.put("stmt", stmt);
      ht.put("conn", conn);
    } catch (SQLException e) {
      logger.error("【执行queryResultSet操作时出现错误】" + sql, e);
      closeDb(rs, stmt, conn);
      return ht;
    }
    finally {
      long e = Calendar.getInstance().getTimeInMillis();
      logger.debug("【queryResultSet:" + (e - s) + "ms】" + sql);
    }

    return ht;
  }
  /**
   * On success the caller owns the returned resources and must release them with
   * closeDb(Hashtable). On failure they are closed here and the exception is rethrown, so no table
   * is returned.
   */
  public Hashtable<String, Object> queryResultSet(String sql, Object[] params) throws Exception {
    long s = Calendar.getInstance().getTimeInMillis();

    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Hashtable<String, Object> ht = new Hashtable<String, Object>();
    try {
      conn = openConn();
      stmt = conn.prepareStatement(sql);
      for (int i = 0; (params != null) && (i < params.length); i++) {
        stmt.setObject(i + 1, params[i]);
        logger.debug("【值】" + (i + 1) + ":" + (params[i] == null ? "null" : params[i].toString()));
      }
      rs = stmt.executeQuery();
      ht.put("rs", rs);
      ht.put("stmt", stmt);
      ht.put("conn", conn);
      return ht;
    } catch (SQLException e) {
      logger.error("执行查询操作失败！sql:【" + sql + "】", e);
      closeDb(rs, stmt, conn);
      throw e;
    }
    finally {
      long e = Calendar.getInstance().getTimeInMillis();
      logger.debug("【query:" + (e - s) + "ms】" + sql);
    }
  }

  /**
   * Returns true only after the commit succeeds. On failure it rolls back and returns false, and a
   * failed rollback is only logged.
   */
  public boolean update(String sql) {
    long s = Calendar.getInstance().getTimeInMillis();

    Connection conn = null;
    Statement stmt = null;
    try {
      conn = openConn();
      conn.setAutoCommit(false);
      stmt = conn.createStatement();
      stmt.executeUpdate(sql);
      conn.commit();
    } catch (SQLException e) {
      logger.error("【执行update操作时出现错误】" + sql, e);
      if (conn != null) {
        try {
          conn.rollback();
        } catch (SQLException e1) {
          logger.error(e1);
        }
      }
      return false;
    }
    finally {
      // This finally block also runs before the return false in the catch block, so the connection
      // is closed on both paths.
      closeDb(null, stmt, conn);
      long e = Calendar.getInstance().getTimeInMillis();
      logger.debug("【update:" + (e - s) + "ms】" + sql);
    }
    return true;
  }
  /**
   * Returns the affected-row count from executeUpdate. After a failure the transaction is rolled
   * back and the SQLException is rethrown.
   */
  public int update(String sql, Object[] params) throws Exception {
    long s = Calendar.getInstance().getTimeInMillis();

    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = openConn();
      conn.setAutoCommit(false);
      stmt = conn.prepareStatement(sql);
      for (int i = 0; (params != null) && (i < params.length); i++) {
        stmt.setObject(i + 1, params[i]);
        logger.debug("【值】" + (i + 1) + ":" + (params[i] == null ? "null" : params[i].toString()));
      }

      int i = stmt.executeUpdate();
      conn.commit();
      return i;
    } catch (SQLException e) {
      logger.error("【执行update操作失败！】" + sql, e);
      if (conn != null) {
        conn.rollback();
      }
      throw e;
    }
    finally {
      closeDb(null, stmt, conn);
      long e = Calendar.getInstance().getTimeInMillis();
      logger.debug("【update:" + (e - s) + "ms】" + sql);
    }
  }

  /**
   * Runs all statements in one transaction, so a failure in any statement rolls back the ones
   * before it. An empty array commits nothing and returns true.
   */
  public boolean update(String[] sqls) {
    Connection conn = null;
    Statement stmt = null;
	String lastSql = null;
    try {
      conn = openConn();
      conn.setAutoCommit(false);
      stmt = conn.createStatement();
      try {
        // index counts only the non-null statements that run, while len counts every slot; for
        // example, {a, null, b} logs 1/3 and then 2/3.
        int index = 1;
        int len = sqls.length;

		for(String sql:sqls)
        {
          if (sql != null)
          {
			// Recorded before executing, so the error log names the statement that failed.
			lastSql = sql;
            long startTime = Calendar.getInstance().getTimeInMillis();
            stmt.executeUpdate(sql);
            long endTime = Calendar.getInstance().getTimeInMillis();
            logger.debug("【update:" + index++ + "/" + len + ":" + (endTime - startTime) + "ms】" + sql);
          }
        }
        conn.commit();
        return true;
      } catch (SQLException e) {
        logger.error("【执行批量update时出现错误】" + (lastSql==null?"":lastSql), e);
        // If this rollback itself throws, the outer catch logs that failure and false is returned.
        conn.rollback();
      }
    }
    catch (SQLException e) {
      // This catch is reached when openConn or createStatement fails, or when the rollback fails.
      logger.error("【执行批量update时出现错误】", e);
    } finally {
      closeDb(null, stmt, conn);
    }
    return false;
  }

  /**
   * Implementations return null when no connection is available, and openConn converts that null
   * into an exception.
   */
  public abstract Connection getConn();

  /**
   * getConn() gives null when no connection can be had; this turns that into an SQLException, so
   * each method above takes its own failure path.
   */
  private Connection openConn() throws SQLException {
    Connection conn = getConn();
    if (conn == null) {
      throw new SQLException("数据库连接不存在");
    }
    return conn;
  }

  /**
   * Each close has its own try block, so a failure closing one resource still lets the others
   * close. Null arguments are skipped.
   */
  public void closeDb(ResultSet rs, Statement stmt, Connection conn)
  {
    try {
      if (rs != null) {
        rs.close();
      }
    } catch (Exception e) {
      logger.error("关闭数据库链接ResultSet时出现错误", e);
    }
    try {
      if (stmt != null) {
        stmt.close();
      }
    } catch (Exception e) {
      logger.error("关闭数据库链接stmt时出现错误", e);
    }
    try {
      if (conn != null) {
        conn.close();
      }
    } catch (Exception e) {
      logger.error("关闭数据库链接conn:" + conn.toString() + "时出现错误", e);
    }
  }

  /**
   * Reads the keys rs, stmt and conn that queryResultSet stores. A missing key yields null and
   * that resource is skipped. The result is true whether or not the closes succeed.
   */
  public boolean closeDb(Hashtable<String, Object> ht)
  {
    ResultSet rs = (ResultSet)ht.get("rs");
    Statement stmt = (Statement)ht.get("stmt");
    Connection conn = (Connection)ht.get("conn");
    closeDb(rs, stmt, conn);
    return true;
  }
}
