/*
 * Builds and runs an insert-select statement that copies rows from one table into another. The
 * constructor pairs each destination column with a same-named source column, or with null when the
 * source has no such column. editColumn overrides or appends pairs, while setCondition and
 * createCondGroup collect where terms. createSql joins all of this into one string, and execute
 * hands that string to the DB helper. dest and src are parallel lists, and every method that
 * changes them keeps both at the same index.
 */
package com.lab.common.db.sql;

import com.lab.common.db.source.IDB;
import com.lab.common.util.DBHelper;
import com.lab.common.util.StringHelper;
import com.lab.common.util.impl.HelperFactory;

import java.util.ArrayList;

public class SelectInsertUtil {
	
	private StringHelper sHelper;
	private DBHelper dbHelper;

	private String destTable;
	private String fromTable;
	
	private boolean isDistinct = false;

	/**
	 * dest holds the target column names and src holds the select expression at the same index; a
	 * null src entry is concatenated as the text null in the select list.
	 */
	private ArrayList<String> dest = new ArrayList<String>();
	private ArrayList<String> src = new ArrayList<String>();

	/**
	 * Three parallel lists with one entry per accepted setCondition call, read index by index in
	 * getCondition.
	 */
	private ArrayList<String> condNameList = new ArrayList<String>();
	private ArrayList<String> condOptList = new ArrayList<String>();
	private ArrayList<String> condValueList = new ArrayList<String>();
	private ArrayList<ConditonGroup> condGroupList = new ArrayList<ConditonGroup>();

	public SelectInsertUtil(String toTable, String fromTable) {
		this(null, toTable, fromTable);
	}
	
	public SelectInsertUtil(IDB db,String toTable,String fromTable) {
        sHelper = HelperFactory.getStringHelper();
        dbHelper = HelperFactory.getDBHelper(db);
        
        this.setDestTable(toTable);
        this.setFromTable(fromTable); 
        
        // Column lists for both tables come from the DB helper, and matching is an exact,
        // case-sensitive contains check on the names it returns.
        ArrayList<String> toColumns = dbHelper.getColumns(toTable);
        ArrayList<String> fromColumns = dbHelper.getColumns(fromTable);
        
        // Every destination column gets a pair: for example, to [ID, NAME, MEMO] and from [ID,
        // NAME] give src [ID, NAME, null], so MEMO is selected as null unless editColumn sets it.
        for (int i = 0 ; i < toColumns.size() ; i++) {
        	if(fromColumns.contains(toColumns.get(i))) {
        		this.dest.add(toColumns.get(i));
        		this.src.add(toColumns.get(i));
        	}else {
        		this.dest.add(toColumns.get(i));
        		this.src.add(null);
        	}
        }
        
    }

	public void editColumn(String columnName,String value) {
		if(sHelper.isEmpty(columnName)) return;
		
		// Names are uppercased before lookup, so an existing pair is replaced only when dest holds
		// the name in upper case; otherwise a new pair is appended.
		String name = columnName.toUpperCase();
		if(dest.contains(name)) {
			// This overload always passes the value through addQuot; the three-argument overload
			// with quot false stores the text verbatim, for example another column name.
			src.set(dest.indexOf(name), sHelper.addQuot(value));
		}else {
			dest.add(name);
			src.add(sHelper.addQuot(value));
		}
		
	}
	
	public void editColumn(String columnName,String value,boolean quot) {
		if(sHelper.isEmpty(columnName)) return;
		
		String name = columnName.toUpperCase();
		if(dest.contains(name)) {
			src.set(dest.indexOf(name),quot?sHelper.addQuot(value):value);
		}else {
			dest.add(name);
			src.add(quot?sHelper.addQuot(value):value);
		}
	}
	
	
	public void setCondition(String name,String value) {
		this.setCondition(name, value, true);
	}
	
	public void setCondition(String name,String value,boolean quot) {
		this.setCondition(name, "=", value, quot);
	}
	
	public void setCondition(String name,String opr,String value) {
		this.setCondition(name, opr, value, true);
	}	
	
	public void setCondition(String name,String opr,String value,boolean quot) {
		// A blank name or value silently drops the condition; the operator is not checked.
		if(sHelper.isEmpty(name)||sHelper.isEmpty(value)) return;
		condNameList.add(name);
		condOptList.add(opr);
		condValueList.add(quot?sHelper.addQuot(value):value);
	}
	
	/**
	 * The group is stored by reference before it is returned, so changes made to it after this
	 * call still reach getCondition.
	 */
	public ConditonGroup createCondGroup(String connOpr) {
		ConditonGroup group = new ConditonGroup(connOpr);
		condGroupList.add(group);
		return group;
	}
	
	private String getCondition() {
		ArrayList<String> list = new ArrayList<String>();

		for(int i = 0 ; i < condNameList.size() ; i++) {
			String name = condNameList.get(i);
			String opt = condOptList.get(i);
			String value = condValueList.get(i);
			
			list.add(name + " " + opt + " " + value); 
		}
		
		// Plain conditions come first, then the getGroupSql text of each group, all passed to
		// connect with and as the separator.
		for(int i = 0 ; i < condGroupList.size() ; i++) {
			list.add(condGroupList.get(i).getGroupSql()); 
		}
		
		return sHelper.connect(list, " and ");
	}
	
	private String getDestColumn(){
		String result = "";
		for (int i = 0 ; i < dest.size() ; i++) {
			result = result + "," + dest.get(i);
		} 
		// Each pass prefixes a comma, so dest [ID, NAME] builds ",ID,NAME" and replaceFirst strips
		// only the leading comma; an empty list gives the empty string.
		return result.replaceFirst(",", "");
	}
	
	private String getSrcColumn(){
		String result = "";
		for (int i = 0 ; i < src.size() ; i++) {
			result = result + "," + src.get(i);
		} 
		return result.replaceFirst(",", "");
	}
	
	public String createSql() {
		// The distinct branch adds its own spaces, so the spacing is doubled either way, which SQL
		// ignores.
		String sql = "insert into" + " " + getDestTable() + " " + "(" + this.getDestColumn() + ") " + 
				     "select" + " " + (isDistinct?" distinct ":" ") + this.getSrcColumn() + " " + 
				     "from" + " " + this.getFromTable();
		String condition = this.getCondition();
		// The where clause is appended only when getCondition yields non-empty text, so with no
		// conditions every source row is copied.
		if (!sHelper.isEmpty(condition)) {
			sql += " where " + condition;
		}
		return sql;
	}
	
	public String getFromTable() {
		return fromTable;
	}

	public void setFromTable(String fromTable) {
		this.fromTable = fromTable;
	}

	public String getDestTable() {
		return destTable;
	}
	
	public boolean isDistinct() {
		return isDistinct;
	}

	public void setDistinct(boolean isDistinct) {
		this.isDistinct = isDistinct;
	}

	public void setDestTable(String destTable) {
		this.destTable = destTable;
	}
	
	public boolean execute(){
		// The SQL is rebuilt on every call, so setters used between calls take effect; the boolean
		// is whatever the DB helper returns.
		return dbHelper.executeSql(this.createSql());
	}
}
