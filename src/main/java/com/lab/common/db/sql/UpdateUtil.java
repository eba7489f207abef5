/*
 * Accumulates the set and where parts of a single-table update and renders them with getSql, which
 * runUpdate passes to the DB helper. Set pairs and where triples live in parallel lists keyed by
 * the uppercased column name, so setting a name twice overwrites the earlier entry instead of
 * adding another. allowEmptyValue decides whether a blank set value is skipped or stored as null.
 */
package com.lab.common.db.sql;

import com.lab.common.db.source.IDB;
import com.lab.common.util.DBHelper;
import com.lab.common.util.StringHelper;
import com.lab.common.util.impl.HelperFactory;

import java.util.ArrayList;

public class UpdateUtil {

	private StringHelper sHelper;
	private DBHelper dbHelper;

	private String destTable;

	/**
	 * When false, setColumn ignores blank values; when true, it stores null for them.
	 */
	private boolean allowEmptyValue;
	
	public boolean isAllowEmptyValue() {
		return allowEmptyValue;
	}

	public void setAllowEmptyValue(boolean allowEmptyValue) {
		this.allowEmptyValue = allowEmptyValue;
	}

	public String getDestTable() {
		return destTable;
	}

	public void setDestTable(String destTable) {
		this.destTable = destTable;
	}

	private ArrayList<String> columnList = new ArrayList<String>();
	private ArrayList<String> valueList = new ArrayList<String>();

	private ArrayList<String> whereColumnList = new ArrayList<String>();
	private ArrayList<String> whereValueList = new ArrayList<String>();
	private ArrayList<String> whereOptList = new ArrayList<String>();

	public UpdateUtil(String destTable) {
		this(null, destTable, false);
	}
	
	public UpdateUtil(String destTable,boolean allowEmptyValue) {
		this(null, destTable, allowEmptyValue);
	}

	public UpdateUtil(IDB db, String destTable) {
		this(db, destTable, false);
	}
	
	public UpdateUtil(IDB db, String destTable, boolean allowEmptyValue) {
		sHelper = HelperFactory.getStringHelper();
		dbHelper = HelperFactory.getDBHelper(db);
		setDestTable(destTable);
		setAllowEmptyValue(allowEmptyValue);
	}

	public void setColumn(String name, String value) {
		this.setColumn(name, value, true);
	}
	
	/**
	 * The long is turned into text and then quoted like any other string through the two-argument
	 * overload.
	 */
	public void setColumn(String name, long value) {
		this.setColumn(name, String.valueOf(value));
	}

	public void setColumn(String name, String value, boolean quot) {
		if (sHelper.isEmpty(name)) {
			return;
		}
		// Example: with allowEmptyValue true, setColumn("memo", "") stores an unquoted null,
		// rendered as MEMO = null in getSql.
		if (sHelper.isEmpty(value)) {
			if(isAllowEmptyValue()==false) {
				return;
			}
			value = null;
		}
		value = (quot && value != null) ? sHelper.addQuot(value) : value;
		name = name.toUpperCase();
		// The case-sensitive lookup on the uppercased name keeps columnList and valueList aligned
		// by index.
		int index = columnList.indexOf(name);
		if (index >= 0) {
			valueList.set(index, value);
		} else {
			columnList.add(name);
			valueList.add(value);
		}
	}

	public void setWhereColumn(String name, String value) {
		setWhereColumn(name, value, "=", true);
	}

	public void setWhereColumn(String name, String value, String optType) {
		setWhereColumn(name, value, optType, true);
	}

	public void setWhereColumn(String name, String value, boolean quot) {
		setWhereColumn(name, value, "=", quot);
	}

	public void setWhereColumn(String name, String value, String optType, boolean quot) {
		if (sHelper.isEmpty(name)) {
			return;
		}
		if (sHelper.isEmpty(value)) {
			return;
		}
		// Quoting happens before the operator check, but a blank operator still discards the whole
		// condition.
		value = quot ? sHelper.addQuot(value) : value;
		if (sHelper.isEmpty(optType)) {
			return;
		}

		name = name.toUpperCase();
		int index = whereColumnList.indexOf(name);
		// A repeated column replaces both the value and the operator, so only one condition per
		// column survives.
		if (index >= 0) {
			whereValueList.set(index, value);
			whereOptList.set(index, optType);
		} else {
			whereColumnList.add(name);
			whereValueList.add(value);
			whereOptList.add(optType);
		}
	}

	public String getSql() {
		ArrayList<String> columnSet = new ArrayList<String>();
		ArrayList<String> whereColumnSet = new ArrayList<String>();
		for (int i = 0; i < columnList.size(); i++) {
			String s = columnList.get(i) + " = " + valueList.get(i);
			columnSet.add(s);
		}
		for (int i = 0; i < whereColumnList.size(); i++) {
			String s = whereColumnList.get(i) + " " + whereOptList.get(i) + " " + whereValueList.get(i);
			whereColumnSet.add(s);
		}
		// Set pairs go to connect with a comma separator, and where terms go with and.
		String columnStr = sHelper.connect(columnSet, " , ");
		String whereColumnStr = sHelper.connect(whereColumnSet, " and ");

		String sql = "update " + destTable + " set " + columnStr;
		// With no where entries the statement has no where clause and applies to every row of the
		// table.
		if (!sHelper.isEmpty(whereColumnStr)) {
			sql += " where " + whereColumnStr;
		}

		return sql;
	}

	public boolean runUpdate() {
		return dbHelper.executeSql(this.getSql());
	}
}
