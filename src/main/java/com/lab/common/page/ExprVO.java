/*
 * Represents a condition tree in which each node may carry one condition (key, operator, value,
 * quoting flag) plus child nodes. getSql renders the node and its children recursively, joined by
 * the node's connector. Nodes built with a key default to and, while the ConnOpr constructor
 * yields a pure grouping node with no condition of its own. removeCond walks the same tree to
 * blank out conditions by key.
 */
package com.lab.common.page;

import com.lab.common.util.StringHelper;
import com.lab.common.util.impl.HelperFactory;

import java.util.ArrayList;
import java.util.List;

public class ExprVO {
	private StringHelper sHelper = HelperFactory.getStringHelper();
	
	public StringHelper getsHelper() {
		return sHelper;
	}

	public void setsHelper(StringHelper sHelper) {
		this.sHelper = sHelper;
	}
	
	private List<ExprVO> subExprList = new ArrayList<ExprVO>();
	private ConnOpr connOpr;
	private String key;
	private Opr opr;
	private Object value;
	/**
	 * Boxed flag that getSql unboxes only in the LIKE and default branches, after the key and
	 * value have been checked.
	 */
	private Boolean quot;
	
	public List<ExprVO> getSubExprList() {
		return subExprList;
	}

	public void setSubExprList(List<ExprVO> subExprList) {
		this.subExprList = subExprList;
	}	

	public ConnOpr getConnOpr() {
		return connOpr;
	}

	public void setConnOpr(ConnOpr connOpr) {
		this.connOpr = connOpr;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Opr getOpr() {
		return opr;
	}

	public void setOpr(Opr opr) {
		this.opr = opr;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Boolean getQuot() {
		return quot;
	}

	public void setQuot(Boolean quot) {
		this.quot = quot;
	}

	public ExprVO(String key,Opr opr,Object value,Boolean quot) {
		this.key = key;
		this.opr = opr;
		this.value = value;
		this.quot = quot;
		this.connOpr = ConnOpr.AND;
	}
	
	public ExprVO(String key,Opr opr,Object value) {
		this(key,opr,value,true);
	}
	
	public ExprVO(String key,Object value,Boolean quot) {
		this(key,Opr.EQ,value,quot);
	}
	
	public ExprVO(String key,Object value) {
		this(key,Opr.EQ,value);
	}
	
	public ExprVO(ConnOpr connOpr) {
		this.connOpr = connOpr;
	}
	
	public ExprVO() {
		this.connOpr = ConnOpr.AND;
	}
	
	public void addSubExpr(String key,Opr opr,Object value,Boolean quot) {
		this.subExprList.add(new ExprVO(key,opr,value,quot));
	}
	
	public void addSubExpr(String key,Opr opr,Object value) {
		this.addSubExpr(key,opr,value,true);
	}

	public void addSubExpr(String key,Object value,Boolean quot) {
		this.addSubExpr(key,Opr.EQ,value,quot);
	}
	
	public void addSubExpr(String key,Object value) {
		this.addSubExpr(key,Opr.EQ,value);
	}
	
	public void addSubExpr(ExprVO exprVO) {
		this.subExprList.add(exprVO);
	}
	
	/**
	 * Clearing key and value makes getSql skip this node's own condition while its children are
	 * still visited; matching uses equals, so the case must agree.
	 */
	public void removeCond(String key) {
		if(key==null) return;
		if(key.equals(this.key)) {
			this.key = null;
			this.value = null;
		}
		for( ExprVO e : subExprList) {
			if(e!=null) e.removeCond(key);
		}
	}

	public String getSql() {
		List<String> exprStrList = new ArrayList<String>();
		// isEmpty is applied to the Object value; when the check passes, the local value shadows
		// the field with its toString text.
		if(!sHelper.isEmpty(key) && !sHelper.isEmpty(value)) {
			String value = this.value.toString();
			// LIKE wraps the text in percent signs before optional quoting, so the value ab
			// becomes %ab% and matches anywhere in the column.
			if(opr.equals(Opr.LIKE)) {
				value = "%"+value+"%";
				exprStrList.add(" "+key+" "+opr+" "+(quot?sHelper.addQuot(value,"'"):value) + " ");
			}else if(opr.equals(Opr.IN)) {
				exprStrList.add(" "+key+" "+opr+" ("+value+") ");
			}else if(Opr.BETWEEN.equals(opr)) {
				// BETWEEN needs an Object[] whose first two items are non-empty, and each is
				// wrapped in single quotes; otherwise the node contributes nothing of its own.
				if(this.value instanceof Object[] ) {
					Object[] objs = (Object[]) this.value;
					if(objs.length>=2) {
						if(!sHelper.isEmpty(objs[0]) && !sHelper.isEmpty(objs[1])) {
							exprStrList.add(" "+key+" "+opr+" '"+objs[0].toString()+"' and '"+objs[1].toString()+"' ");
						}						
					}
				}				
			}else {
				exprStrList.add(" "+key+" "+opr+" "+(quot?sHelper.addQuot(value,"'"):value) + " ");
			}
			
		}
		for(ExprVO exprVO : subExprList) {
			if(exprVO!=null)exprStrList.add(exprVO.getSql());
		}
		// Each part keeps its own surrounding spaces, which is why the bare connector text can
		// join them.
		String sql = sHelper.connect(exprStrList, connOpr.toString());
		if(sHelper.isEmpty(sql))return null;
		// Returns null when nothing was rendered; a single part is returned as is, and several
		// parts are wrapped in parentheses so the connector keeps its precedence inside a parent
		// node.
		return (exprStrList.size()==1)?sql:(" ( "+sql+" ) ");
	}
}
