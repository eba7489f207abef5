/*
 * Tests how ExprVO and PageInfoVO render SQL fragments: one comparison per operator, and/or groups
 * nested in parentheses, and PageInfoVO's condition, sort and row-number page clauses. Invalid or
 * empty input gives null instead of a fragment.
 */
package com.lab.common.page;

import static org.junit.Assert.*;

import org.junit.Test;

public class PageInfoVOTest {

	/**
	 * Collapses runs of whitespace so the assertions do not depend on spacing in the generated
	 * SQL.
	 */
	private static String norm(String sql) {
		return sql == null ? null : sql.replaceAll("\\s+", " ").trim();
	}

	@Test
	public void exprSqlForEachOperator() {
		assertEquals("NAME = 'bob'", norm(new ExprVO("NAME", "bob").getSql()));
		// With false the value stays unquoted; the two-argument form quotes it.
		assertEquals("AGE = 5", norm(new ExprVO("AGE", 5, false).getSql()));
		assertEquals("NAME like '%bo%'", norm(new ExprVO("NAME", Opr.LIKE, "bo").getSql()));
		// IN puts the given text inside parentheses as is.
		assertEquals("ID in (1,2)", norm(new ExprVO("ID", Opr.IN, "1,2").getSql()));
		assertEquals("AGE between '1' and '5'", norm(new ExprVO("AGE", Opr.BETWEEN, new Object[] { 1, 5 }).getSql()));
		// BETWEEN needs two values, so a single value gives null.
		assertNull(new ExprVO("AGE", Opr.BETWEEN, new Object[] { 1 }).getSql());
		assertNull(new ExprVO("NAME", "").getSql());
	}

	@Test
	public void andOrGroupsNestInParentheses() {
		ExprVO or = new ExprVO(ConnOpr.OR);
		or.addSubExpr("A", "1");
		or.addSubExpr("B", Opr.LIKE, "x");
		ExprVO and = new ExprVO();
		and.addSubExpr("C", 3, false);
		and.addSubExpr(or);
		assertEquals("( C = 3 and ( A = '1' or B like '%x%' ) )", norm(and.getSql()));

		// removeCond also finds A inside the nested or-group, and the group is still rendered with
		// its remaining entry.
		and.removeCond("A");
		assertEquals("( C = 3 and ( B like '%x%' ) )", norm(and.getSql()));
	}

	@Test
	public void condSortAndPageSql() {
		PageInfoVO pageInfo = new PageInfoVO();
		assertNull(pageInfo.getCondSql());
		assertNull(pageInfo.getSortSql());
		assertNull(pageInfo.getPageSql());

		pageInfo.setCondK("TYPE");
		pageInfo.setCondV("a");
		pageInfo.setLikeCondK("NAME");
		pageInfo.setLikeCondV("b");
		pageInfo.addCond("AGE", Opr.IN, "1,2");
		pageInfo.setSort("NAME");
		pageInfo.setDir("desc");
		pageInfo.setStart("10");
		pageInfo.setLimit("5");
		assertEquals("( TYPE = 'a' and NAME like '%b%' and AGE in (1,2) )", norm(pageInfo.getCondSql()));
		assertEquals("NAME desc", pageInfo.getSortSql());
		// Only asc or desc as the direction, and a single-word sort, give a sort clause.
		pageInfo.setDir("downward");
		assertNull(pageInfo.getSortSql());
		pageInfo.setSort("NAME ID");
		pageInfo.setDir("asc");
		assertNull(pageInfo.getSortSql());
		// Start 10 with limit 5 selects rn 11 through 15, so start is a zero-based offset.
		assertEquals("rn between '11' and '15'", norm(pageInfo.getPageSql()));

		pageInfo.removeCond("TYPE");
		// A negative start counts as 0 and gives rows 1 to 5.
		pageInfo.setStart("-3");
		assertEquals("( NAME like '%b%' and AGE in (1,2) )", norm(pageInfo.getCondSql()));
		assertEquals("rn between '1' and '5'", norm(pageInfo.getPageSql()));
	}
}
