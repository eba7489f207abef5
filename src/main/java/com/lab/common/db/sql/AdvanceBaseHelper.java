/*
 * Collects column names with their values and type tags into three parallel lists, then leaves it
 * to subclasses to turn them into SQL text (getSql) and a bound PreparedStatement (getStatement).
 * run drives a write: it asks the subclass for the statement, executes it, and then closes both
 * the statement and the cached connection. Connections are fetched lazily from the DBHelper and
 * cached in one field until resetConn closes and clears it. addParameter is the shared binder that
 * maps a type tag to the matching JDBC setter.
 */
package com.lab.common.db.sql;

import com.lab.common.db.source.IDB;
import com.lab.common.util.DBHelper;
import com.lab.common.util.StringHelper;
import com.lab.common.util.impl.HelperFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public abstract class AdvanceBaseHelper {
	private static Logger logger = Logger.getLogger(AdvanceBaseHelper.class);
	private StringHelper sHelper = null;
	private DBHelper dbHelper = null;
	private Connection conn = null;

	protected String destTable;
	/**
	 * Parallel lists: index i in columnList, valueList and typeList all describe the same column.
	 * getColumnIndex is the only place that grows them, and it adds to all three at once.
	 */
	protected ArrayList<String> columnList = new ArrayList<String>();
	protected ArrayList<Object> valueList = new ArrayList<Object>();
	protected ArrayList<String> typeList = new ArrayList<String>();
	
	public AdvanceBaseHelper(String destTable)
	{
		this(null, destTable);
	}

	public AdvanceBaseHelper(IDB db, String destTable)
	{
		sHelper = HelperFactory.getStringHelper();
		dbHelper = HelperFactory.getDBHelper(db);

		this.destTable = destTable;
	}
	
	/**
	 * Returns the cached connection and asks the DBHelper only when none is held, so preparing a
	 * statement and later closing it work on the same connection.
	 */
	protected Connection getConn()
	{
		if (null == conn)
		{
			this.conn = this.dbHelper.getConn();
		}
		return this.conn;
	}
	
	/**
	 * Closes and forgets the cached connection so the next getConn fetches a new one; a close
	 * error is only logged.
	 */
	protected void resetConn()
	{
		try {
			if (null != this.conn)
			{
				this.conn.close();
			}
		} catch (SQLException e) {
			logger.debug("关闭数据库链接时出现错误！" + e.getStackTrace());
		}
		this.conn = null;
	}

	public void setColumn(String name, Object value)
	{
		setColumn(name, value, "string");
	}

	/**
	 * A null value returns before getColumnIndex, so the column is never registered. A repeated
	 * name, in any case, overwrites its earlier value and type in place.
	 */
	public void setColumn(String name, Object value, String type)
	{
		int index = (null == value) ? -1 : getColumnIndex(name);
		if (index < 0)
		{
			return;
		}
		
		this.valueList.set(index, value);
		this.typeList.set(index, type);
	}

	/**
	 * Names are stored upper-cased, so "name" and "NAME" share one slot. An unknown name is
	 * appended with empty value and type placeholders and its new index is returned: the first
	 * name gets 0, the second 1. An empty name yields -1.
	 */
	protected int getColumnIndex(String name)
	{
		if (this.sHelper.isEmpty(name))
		{
			return -1;
		}

		name = name.toUpperCase();
		int index = this.columnList.indexOf(name);
		if (index < 0)
		{
			this.columnList.add(name);
			this.valueList.add("");
			this.typeList.add("");
			index = this.columnList.size() - 1;
		}
		return index;
	}
	
	public abstract String getSql();
	
	protected abstract PreparedStatement getStatement();
	
	/**
	 * Returns true only when at least one row was affected; zero rows logs a warning and returns
	 * false. A prepared statement is always closed and the connection reset afterwards, so each
	 * call runs on a fresh connection while the column lists stay filled.
	 */
	public boolean run()
	{
		boolean result = false;
		PreparedStatement statement = getStatement();
		if (statement == null) {
			this.resetConn();
			return result;
		}
		try {
			int effectiveCount = statement.executeUpdate();
			if (effectiveCount > 0) {
				result = true;
				logger.debug("执行操作成功！影响记录数为：" + effectiveCount);
			} else {
				logger.warn("执行操作警告！影响记录数为：" + effectiveCount);
			}
		} catch (SQLException e) {
			logger.error("执行操作失败！", e);
			
		} finally {
			try {
				if (statement != null) {
					statement.close();
					this.resetConn();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Chooses the setter by the lower-cased type tag. "clob" binds a character stream over the
	 * string with its length. "blob" binds the stream itself or the string's UTF-8 bytes.
	 * "timestamp" takes a Timestamp or a string in Timestamp.valueOf form (yyyy-mm-dd hh:mm:ss).
	 * Anything else binds value.toString(). SQL errors are logged, not rethrown.
	 */
	protected void addParameter(PreparedStatement statement, int index, String type, Object value)
	{
		try {
			if ("clob".equals(type.toLowerCase()))
			{
				// 驱动在执行时才读取Reader，这里不能关闭
				Reader reader = new StringReader(value.toString());
				statement.setCharacterStream(index, reader, value.toString().length());
			}
			else if ("blob".equals(type.toLowerCase()))
			{
				// 驱动在执行时才读取流，由调用方关闭；条件值是字符串，按UTF-8字节绑定
				InputStream is = (value instanceof InputStream) ? (InputStream)value
						: new ByteArrayInputStream(value.toString().getBytes(StandardCharsets.UTF_8));
				statement.setBlob(index, is);
			}
			else if ("timestamp".equals(type.toLowerCase()))
			{
				statement.setTimestamp(index, (value instanceof Timestamp) ? (Timestamp)value : Timestamp.valueOf(value.toString()));
			}
			else
			{
				statement.setString(index, value.toString());
			}

		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		}
	}
}
