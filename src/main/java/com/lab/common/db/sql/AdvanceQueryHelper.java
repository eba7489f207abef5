/*
 * Builds and runs a select on the destination table. Columns registered through setColumn become
 * the select list, and columns registered through setWhereColumn become "name = ?" conditions
 * joined by "and". getStatement binds only the where values, in registration order. query executes
 * the statement and hands back the open result set, statement and connection for the caller to
 * read and close. The where lists follow the base class's parallel-list scheme with upper-cased,
 * de-duplicated names.
 */
package com.lab.common.db.sql;

import com.lab.common.db.source.IDB;
import com.lab.common.util.StringHelper;
import com.lab.common.util.impl.HelperFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class AdvanceQueryHelper extends AdvanceBaseHelper {
	private static Logger logger = Logger.getLogger(AdvanceQueryHelper.class);
	private StringHelper sHelper = HelperFactory.getStringHelper();
	
	/**
	 * Parallel lists indexed together; getWhereColumnIndex appends to all three at once.
	 */
	private ArrayList<String> whereColumnList = new ArrayList<String>();
	private ArrayList<String> whereValueList = new ArrayList<String>();
	private ArrayList<String> whereTypeList = new ArrayList<String>();
	
	public AdvanceQueryHelper(String destTable)
	{
		this(null, destTable);
	}
	
	public AdvanceQueryHelper(IDB db, String destTable) {
		super(db, destTable);
	}
	
	/**
	 * An empty name is ignored. Repeating a name, in any case, replaces its value and type.
	 */
	public void setWhereColumn(String name, String value, String type) 
	{
		int index = getWhereColumnIndex(name);
		if (index < 0) 
		{
			return;
		}
		this.whereValueList.set(index, value);
		this.whereTypeList.set(index, type);
	}

	private int getWhereColumnIndex(String name) 
	{
		if (this.sHelper.isEmpty(name)) 
		{
			return -1;
		}
		
		name = name.toUpperCase();
		int index = this.whereColumnList.indexOf(name);
		if (index < 0) 
		{
			this.whereColumnList.add(name);
			this.whereValueList.add("");
			this.whereTypeList.add("");
			index = this.whereColumnList.size() - 1;
		}
		return index;
	}
	
	/**
	 * Only column names are used here; values stored via setColumn are never bound, yet setColumn
	 * still needs a non-null value to register a name. With no columns the list becomes "*", and
	 * with no where columns the where clause is dropped. For example, columns A, B with where C
	 * give in effect "select A , B from T where C = ?".
	 */
	@Override
	public String getSql() {
		// set sql item value
		String keyValue = "";
		String whereKeyValue = "";
		// get set value list
		for (int i = 0; i < this.columnList.size(); i++) {
			if (i != 0) {
				keyValue += " , ";
			}
			keyValue += this.columnList.get(i) + " ";
		}
		// 如果没有set的字段，则查询全部。
		if (this.sHelper.isEmpty(keyValue)) {
			keyValue = " * ";
		}
		
		// get set where list
		for (int i = 0; i < this.whereColumnList.size(); i++) {
			if (i != 0) {
				whereKeyValue += " and ";
			}
			whereKeyValue += this.whereColumnList.get(i) + " = ? ";
		}
		String sql = " select  " + keyValue + " from " + this.destTable + " ";
		if (!this.sHelper.isEmpty(whereKeyValue)) {
			sql += " where " + whereKeyValue;
		}
		logger.info("获得SQL：" + sql);
		return sql;
	}

	@Override
	public PreparedStatement getStatement() {
		PreparedStatement statement = null;
		String sql = this.getSql();
		try {
			statement = this.getConn().prepareStatement(sql);

			// 动态赋值
			for (int j = 0; j < this.whereColumnList.size(); j++) {
				// 具体化参数对象类型
				String whereType = this.whereTypeList.get(j);
				String whereValue = this.whereValueList.get(j);
				this.addParameter(statement, j + 1, whereType, whereValue);
				logger.info("【条件】" + (j + 1) + ":" + this.whereColumnList.get(j) + ":" + whereType + "：" + whereValue);
			}
		} 
		catch (SQLException e) 
		{
			logger.error(e.getMessage());
		}
		return statement;
	}
	
	/**
	 * On success the statement and connection stay open and are returned under the keys "rs",
	 * "stmt" and "conn", and the caller must close them; the cached connection is not reset on
	 * this path. On an execute error the statement is closed, the connection reset and null
	 * returned. Null is also returned when no statement could be prepared.
	 */
	public Hashtable<String, Object> query() {
		PreparedStatement statement = this.getStatement();
		if (statement == null) {
			this.resetConn();
			return null;
		}
		try {
			ResultSet rs = statement.executeQuery();
			logger.debug("执行操作成功！");
			Hashtable<String, Object> ht = new Hashtable<String, Object>();
			ht.put("rs", rs);
			ht.put("stmt", statement);
			ht.put("conn", statement.getConnection());
			
			return ht;
		} catch (SQLException e) {
			logger.error("执行操作失败！", e);
			try {
				statement.close();
			} catch (SQLException e1) {
				logger.error(e1.getMessage(), e1);
			}
			this.resetConn();
			return null;
		}
	}
}
