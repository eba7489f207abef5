/*
 * Chooses an IDB implementation for a data-source name read from Config.DATASOURCE. A name whose
 * property is "true" is configured explicitly: type "web" gives a JNDI-backed WebDB, and any other
 * type gives an AppDB built from the host, sid, user and psw properties. Any other name is probed
 * as a JNDI name, and EmptyDB is returned when the probe yields no connection.
 */
package com.lab.common.db.source.impl;

import com.lab.common.db.source.IDB;
import com.lab.common.db.util.DBConfig;
import com.lab.config.Config;

import java.sql.Connection;

public class DBFactory
{
  public static IDB getDB(String dbName)
  {
    // A blank name falls back to defaultDataSource.name, but only while defaultDataSource is
    // "true".
    if (((dbName == null) || ("".equals(dbName.trim()))) && ("true".equalsIgnoreCase(Config.DATASOURCE.getProperty("defaultDataSource"))))
    {
      dbName = Config.DATASOURCE.getProperty("defaultDataSource.name");
    }
    if ("true".equalsIgnoreCase(Config.DATASOURCE.getProperty(dbName)))
    {
      String type = Config.DATASOURCE.getProperty(dbName + ".type");
      if ("web".equalsIgnoreCase(type))
      {
        return new WebDB(dbName);
      }
      String host = Config.DATASOURCE.getProperty(dbName + ".host");
      String sid = Config.DATASOURCE.getProperty(dbName + ".sid");
      String user = Config.DATASOURCE.getProperty(dbName + ".user");
      String psw = Config.DATASOURCE.getProperty(dbName + ".psw");

      return new AppDB(host, sid, user, psw);
    }

    // For example, with no "main=true" entry, getDB("main") returns a WebDB only when a JNDI
    // lookup of "main" yields a connection.
    WebDB webdb = new WebDB(dbName);
    Connection test_conn = webdb.getConn();
    if (test_conn != null) {
      // the probe connection is only used to check availability
      webdb.closeDb(null, null, test_conn);
      return webdb;
    }
    return new EmptyDB();
  }
  public static IDB getAppDB(String host, String sid, String user, String psw) {
    return new AppDB(host, sid, user, psw);
  }

  public static IDB getIISDB() {
    return getDB(DBConfig.TYPE_IIS);
  }
}
