/*
 * Collects upper-cased column names with string values and a per-column quote flag, and builds
 * insert SQL in two ways. getInsertSql writes every value into the SQL text and quotes the flagged
 * ones via the StringHelper. runInsert instead replaces each flagged value with a ? bound as a
 * string and writes unflagged values verbatim. It then executes the statement on a connection it
 * opens and closes itself.
 */
package com.lab.common.db.sql;

import com.lab.common.db.source.IDB;
import com.lab.common.util.DBHelper;
import com.lab.common.util.StringHelper;
import com.lab.common.util.impl.HelperFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

public class InsertUtil {
	private StringHelper sHelper;
	private DBHelper dbHelper;
	
	private String destTable;
	private ArrayList<String> columnList = new ArrayList<String>();
	private ArrayList<String> valueList = new ArrayList<String>();
	/**
	 * Parallel lists: the same index in columnList, valueList and quotList describes one column.
	 */
	private ArrayList<Boolean> quotList = new ArrayList<Boolean>();
	
	public String getDestTable() {
		return destTable;
	}

	public void setDestTable(String destTable) {
		this.destTable = destTable;
	}
	
	public InsertUtil(String destTable)
	{
		this(null, destTable);
	}
	
	public InsertUtil(IDB db, String destTable)
	{
		sHelper = HelperFactory.getStringHelper();
		dbHelper = HelperFactory.getDBHelper(db);
		
		setDestTable(destTable);
	}

	/**
	 * Empty names or values are skipped without registering the column. A name repeated in any
	 * case keeps its first position, gets the new value and is flagged for quoting.
	 */
	public void setColumn(String name, String value)
	{
		if (sHelper.isEmpty(name)) {return;}
		// 列名称转换大写
		name = name.toUpperCase();
		if (sHelper.isEmpty(value)) {return;}
			
		// 获得顺序号
		int index = this.columnList.indexOf(name);
		if (index >= 0)
		{
			valueList.set(index, value);
			quotList.set(index, true);
		}
		else
		{
			this.columnList.add(name);
			this.valueList.add(value);
			this.quotList.add(true);
		}
	}
	
	/**
	 * The number is turned into a string and stored with the quote flag set.
	 */
	public void setColumn(String name, long value)
	{
		setColumn(name, String.valueOf(value));
	}
	
	/**
	 * Works like the two-argument form but with a caller-chosen quote flag; unflagged values are
	 * later written into the SQL text as given.
	 */
	public void setColumn(String name, String value, boolean quot)
	{
		if (sHelper.isEmpty(name)) {return;}
		// 列名称转换大写
		name = name.toUpperCase();
		if (sHelper.isEmpty(value)) {return;}
			
		// 获得顺序号
		int index = this.columnList.indexOf(name);
		if (index >= 0)
		{
			valueList.set(index, value);
			quotList.set(index, quot);
		}
		else
		{
			this.columnList.add(name);
			this.valueList.add(value);
			this.quotList.add(quot);
		}
	}
	
	public String getColumns()
	{
		String result = "";
		for (int i = 0; i < this.columnList.size(); i++)
		{
			result += "," + this.columnList.get(i);
		}
		// 删除第一个","
		return result.replaceFirst(",", "");
	}
	
	public String getValues()
	{
		String result = "";
		for (int i = 0; i < this.valueList.size(); i++)
		{
			if (quotList.get(i))
			{
				result += "," + this.sHelper.addQuot(this.valueList.get(i));
			}
			else
			{
				result += "," + this.valueList.get(i);
			}
		}
		// 删除第一个","
		return result.replaceFirst(",", "");
	}	
	
	public String getInsertSql()
	{
		return 
			"insert into " + this.getDestTable() + " ( " + this.getColumns() + " ) " 
			+ "values ( " + this.getValues() + " ) ";
	}
	
	/**
	 * Example: A quoted with "x", B unquoted with "3" and C quoted with "y" give "?,3,?".
	 */
	private String getParameterValues()
	{
		String result = "";
		for (int i = 0; i < this.valueList.size(); i++)
		{
			result += "," + (quotList.get(i) ? "?" : this.valueList.get(i));
		}
		return result.replaceFirst(",", "");
	}
	
	/**
	 * The separate counter advances only for flagged columns, so in that example A binds to 1 and
	 * C to 2. Any SQLException yields false without logging. True means executeUpdate returned,
	 * not that a row was inserted. Once a connection is obtained, the statement and connection are
	 * closed on every path.
	 */
	public boolean runInsert()
	{
		String sql = 
			"insert into " + this.getDestTable() + " ( " + this.getColumns() + " ) " 
			+ "values ( " + this.getParameterValues() + " ) ";
		Connection conn = this.dbHelper.getConn();
		if (null == conn)
		{
			return false;
		}
		PreparedStatement statement = null;
		try {
			statement = conn.prepareStatement(sql);
			int index = 1;
			for (int i = 0; i < this.valueList.size(); i++)
			{
				if (quotList.get(i))
				{
					statement.setString(index++, this.valueList.get(i));
				}
			}
			statement.executeUpdate();
			return true;
		} catch (SQLException e) {
			return false;
		} finally {
			try {
				if (null != statement)
				{
					statement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
