/*
 * Carries paging, sorting and filter parameters as request strings and turns them into SQL
 * fragments: getCondSql for the filter, getSortSql for the ordering and getPageSql for a
 * row-number range. The filter combines a simple equality pair, a like pair and a free-form ExprVO
 * tree. The tree is created lazily by getExprVO or addCond.
 */
package com.lab.common.page;

import com.lab.common.util.StringHelper;
import com.lab.common.util.impl.HelperFactory;

public class PageInfoVO {
	private static StringHelper sHelper = HelperFactory.getStringHelper();
	private String sort;
	private String dir;
	private String limit;
	private String start;
	private String condK;
	private String condV;
	private String likeCondK;
	private String likeCondV;
	
	private ExprVO exprVO;

	public ExprVO getExprVO() {
		// Created on first access so callers can add conditions without a null check.
		if(exprVO==null)exprVO = new ExprVO();
		return exprVO;
	}
	public void setExprVO(ExprVO exprVO) {
		this.exprVO = exprVO;
	}
	public String getDir() {
		if(dir==null) return "";
		return dir;
	}
	public void setDir(String dir) {
		this.dir = dir;
	}
	public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getCondK() {
		return condK;
	}
	public String getCondV() {
		return condV;
	}
	public String getLikeCondK() {
		return likeCondK;
	}
	public String getLikeCondV() {
		return likeCondV;
	}
	public void setCondK(String condK) {
		this.condK = condK;
	}
	public void setCondV(String condV) {
		this.condV = condV;
	}
	public void setLikeCondK(String likeCondK) {
		this.likeCondK = likeCondK;
	}
	public void setLikeCondV(String likeCondV) {
		this.likeCondV = likeCondV;
	}
	
	/**
	 * Each call adds one child under the shared root node, whose children are joined with and.
	 */
	public void addCond(String key,Opr opr,Object value,boolean quot) {
		if(exprVO==null)exprVO = new ExprVO();
		this.exprVO.addSubExpr(key,opr,value,quot);
	}
	
	public void addCond(String key,Opr opr,Object value) {
		this.addCond(key,opr,value,true);
	}
	
	public void addCond(String key,Object value) {
		this.addCond(key,Opr.EQ,value);
	}
	
	public void addLikeCond(String key,Object value) {
		this.addCond(key,Opr.LIKE,value);
	}

	public int getStartInt() {
		// A blank value gives 0 and negatives are clamped to 0; non-numeric text makes
		// Integer.valueOf throw NumberFormatException.
		if(start==null||start.trim().equals(""))return 0;
		int tmp = Integer.valueOf(start);
		return tmp<0?0:tmp;
	}
	public int getLimitInt() {
		if(limit==null||limit.trim().equals(""))return 0;
		int tmp = Integer.valueOf(limit);
		return tmp<0?0:tmp;
	}
	
	/**
	 * Clears only the simple and like pairs; conditions held in exprVO are left in place.
	 */
	public void removeCond(String key) {
		if(key==null) return;
		if(key.equals(this.condK)) {
			this.condK = null;
			this.condV = null;
		}
		if(key.equals(this.likeCondK)) {
			this.likeCondK = null;
			this.likeCondV = null;
		}
	}
	public String getCondSql() {
		// Pairs with a null or blank key or value add no condition text of their own in
		// ExprVO.getSql, so any of the three sources may be unset.
		ExprVO cond = new ExprVO();
		cond.addSubExpr(getCondK(),getCondV());
		cond.addSubExpr(getLikeCondK(),Opr.LIKE,getLikeCondV());
		cond.addSubExpr(getExprVO());
		return cond.getSql();
	}
	
	/**
	 * 排序字段和方向来自请求参数：字段名只能是标识符，方向只能是asc、desc或空，否则不排序
	 */
	public String getSortSql() {
		if(this.getSort()!=null&&this.getSort().trim().matches("[A-Za-z_][\\w$#.]*")&&this.getDir().trim().matches("(?i)asc|desc|")) {
			// With sort name and no dir this yields name followed by a space, since getDir turns
			// null into the empty string.
			return this.getSort()+" "+this.getDir();
		}
		return null;
	}
	
	public String getPageSql() {
		if(!sHelper.isEmpty(this.getStart())&&!sHelper.isEmpty(this.getLimit())) {
			ExprVO pageCond = new ExprVO();
			int start = this.getStartInt();
			// Example: start 20 and limit 10 give rn between '21' and '30', the 1-based rows of
			// the third page of ten; limit 0 gives 21 to 20, which matches no row.
			int end = start + this.getLimitInt();
			pageCond.addSubExpr("rn", Opr.BETWEEN, new Object[] {(start+1),end });
			return pageCond.getSql();
		}
		return null;
	}
	


}
