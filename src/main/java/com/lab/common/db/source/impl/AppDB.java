/*
 * Supplies JDBC connections by opening a fresh DriverManager connection to an Oracle thin-driver
 * URL built from the host and sid given at construction. Each getConn call loads the driver class
 * and opens a new connection, with no pooling. Any failure is logged and turned into a null
 * return, which DB.openConn then raises as an SQLException.
 */
package com.lab.common.db.source.impl;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.log4j.Logger;

class AppDB extends DB
{
	private static Logger logger = Logger.getLogger(AppDB.class);
	private String ip;
	private String sid;
	private String user;
	private String psw;
	
	public String getIp()
	{
		return this.ip;
	}
	
	public void setIp(String ip)
	{
		this.ip = ip;
	}
	
	public String getPsw()
	{
		return this.psw;
	}
	
	public void setPsw(String psw)
	{
		this.psw = psw;
	}
	
	public String getSid()
	{
		return this.sid;
	}
	
	public void setSid(String sid)
	{
		this.sid = sid;
	}
	
	public String getUser()
	{
		return this.user;
	}
	
	public void setUser(String user)
	{
		this.user = user;
	}
	
	public AppDB(String ip, String sid, String user, String psw)
	{
		setIp(ip);
		setSid(sid);
		setUser(user);
		setPsw(psw);
	}
	
	public Connection getConn()
	{
		try
		{
			Class.forName("oracle.jdbc.driver.OracleDriver");
			// The port is fixed at 1521; for example, host "dbhost" and sid "S1" give
			// "jdbc:oracle:thin:@dbhost:1521:S1".
			String url = "jdbc:oracle:thin:@" + getIp() + ":1521:" + getSid();
			return DriverManager.getConnection(url, getUser(), getPsw());
		}
		catch (Exception ex)
		{
			logger.error("【链接数据库】jdbc:oracle:thin:@" + getIp() + ":1521:" + getSid());
			logger.error("【链接数据库】user=" + getUser());
			logger.error("【链接数据库】出现错误", ex);
		}
		return null;
	}
}
