/*
 * Collects textual "name operator value" expressions and renders them as one parenthesized group
 * joined by a connecting word such as "and". Values go straight into the SQL text, optionally
 * quoted by the StringHelper.
 */
package com.lab.common.db.sql;

import com.lab.common.util.StringHelper;
import com.lab.common.util.impl.HelperFactory;

import java.util.ArrayList;
import java.util.List;

public class ConditonGroup {
	private StringHelper sHelper = HelperFactory.getStringHelper();
	private String connOpr = "and";
	private List<String> exprList = new ArrayList<String>();
	
	public ConditonGroup(String connOpr) {
		this.connOpr = connOpr;
	}

	public void setConnOpr(String connOpr) {
		this.connOpr = connOpr;
	}
	
	/**
	 * An empty name or value drops the expression without notice.
	 */
	public void addExpr(String name, String opr, String value, boolean quot) {
		if ((this.sHelper.isEmpty(name)) || (this.sHelper.isEmpty(value))) {
			return;
		}
		value = quot ? this.sHelper.addQuot(value) : value;
		this.exprList.add(name + " " +  opr + " " + value);
	}

	/**
	 * Returns an empty string when nothing was joined, so callers can skip an empty group.
	 */
	public String getGroupSql() {
		String group = this.sHelper.connect(this.exprList, " " + this.connOpr + " ");
		if (this.sHelper.isEmpty(group)) {
			return "";
		}
		return "(" + group + ")";
	}
}
