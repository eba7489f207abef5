/*
 * Obtains connections from a container DataSource looked up through JNDI under the name given at
 * construction. The DataSource is looked up on the first call and cached in a field, and later
 * calls reuse it. Lookup or connection failures are logged and give null.
 */
package com.lab.common.db.source.impl;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

class WebDB extends DB
{
	private static Logger logger = Logger.getLogger(WebDB.class);
	private String jndiName;
	private DataSource dataSource;
	
	public WebDB(String jndiName)
	{
		this.jndiName = jndiName;
	}
	
	public Connection getConn()
	{
		Connection conn = null;
		try
		{
			// A failed lookup leaves the field null, so the next call tries the lookup again.
			if (this.dataSource == null)
			{
				this.dataSource = (DataSource) new InitialContext().lookup(this.jndiName);
			}
			conn = this.dataSource.getConnection();
			if (conn == null) {
				logger.error("数据库连接不存在:" + this.jndiName);
			}
			return conn;
		}
		catch (Exception ex)
		{
			logger.error("获取数据库连接时抛出异常:" + this.jndiName, ex);
			if (conn != null) {
				try
				{
					logger.debug("关闭数据库链接:" + this.jndiName);
					conn.close();
				}
				catch (SQLException e)
				{
					logger.error("关闭数据库链接失败:" + this.jndiName, e);
				}
			}
		}
		return conn;
	}
}
