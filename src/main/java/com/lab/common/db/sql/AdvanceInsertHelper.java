/*
 * Builds a parameterized insert over the base class's column list, with one ? per registered
 * column in the same order. It binds each stored value with its type tag through addParameter, and
 * run in the base class executes the statement.
 */
package com.lab.common.db.sql;

import com.lab.common.db.source.IDB;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class AdvanceInsertHelper extends AdvanceBaseHelper {
	private static Logger logger = Logger.getLogger(AdvanceInsertHelper.class);
	
	public AdvanceInsertHelper(String destTable)
	{
		this(null, destTable);
	}
	
	public AdvanceInsertHelper(IDB db, String destTable)
	{
		super(db, destTable);
	}
	
	@Override
	public String getSql()
	{
		String sql = "insert into " + this.destTable + " ( " + this.getColumns() + " ) values ( " + this.getValues() + " )";
		logger.debug("获得SQL：" + sql);
		return sql;
	}
	
	/**
	 * Prefixes every name with a comma and then drops the first comma: columns A, B give ",A,B"
	 * and then "A,B".
	 */
	private String getColumns()
	{
		String result = "";
		for (int i = 0; i < this.columnList.size(); i++)
		{
			result += "," + this.columnList.get(i);
		}
		
		return result.replaceFirst(",", "");
	}
	
	/**
	 * Emits one ? per column, so the placeholder count always matches getColumns.
	 */
	private String getValues()
	{
		String result = "";
		for (int i = 0; i < this.columnList.size(); i++)
		{
			result += ",?";
		}
		return result.replaceFirst(",", "");
	}

	/**
	 * JDBC parameter indexes are 1-based, hence i + 1. If preparing fails, the error is logged and
	 * null is returned, which run treats as failure.
	 */
	@Override
	protected PreparedStatement getStatement()
	{
		PreparedStatement statement = null;
		String sql = this.getSql();
		try {
			statement = this.getConn().prepareStatement(sql);
			// 动态赋值
			for (int i = 0; i < this.columnList.size(); i++)
			{
				String type = this.typeList.get(i);
				Object value = this.valueList.get(i);
				this.addParameter(statement, i + 1, type, value);
				logger.debug("【值】" + (i + 1) + ":" + this.columnList.get(i) + ":" + type + "：" + value);
			}
		} 
		catch (SQLException e)
		{
			logger.error(e.getMessage());
		}
		logger.debug("获得Insert PreparedStatement对象");
		return statement;
	}
}
