/*
 * Checks StringHelper's emptiness tests, comparisons, joining, quoting, splitting and list
 * utilities, mostly on edge input.
 */
package com.lab.common.util.impl;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.lab.common.util.StringHelper;

public class StringHelperTest {

	private StringHelper sHelper = HelperFactory.getStringHelper();

	@Test
	public void emptinessAndComparison() {
		assertTrue(sHelper.isEmpty((Object) null));
		// Whitespace-only text counts as empty, but the number 0 does not.
		assertTrue(sHelper.isEmpty((Object) "  "));
		assertFalse(sHelper.isEmpty((Object) 0));
		assertTrue(sHelper.isEmpty(new ArrayList<String>()));
		assertTrue(sHelper.isEmpty(new String[0]));
		// The text null, in any case and with blanks around it, also counts as empty.
		assertTrue(sHelper.isEmptyOrNull(" NULL "));
		assertFalse(sHelper.isEmptyOrNull("x"));
		assertTrue(sHelper.compare(null, null));
		assertFalse(sHelper.compare(null, "a"));
		assertFalse(sHelper.compare("a", "A"));
		assertTrue(sHelper.uCompare("a", "A"));
		assertEquals("", sHelper.toNoNull("null"));
		assertEquals("", sHelper.toNoNull(null));
	}

	@Test
	public void connectSkipsNullsAndQuotesNest() {
		// Null elements are skipped, so no double separator appears.
		assertEquals("a|b", sHelper.connect(new String[] { "a", null, "b" }, "|"));
		assertEquals("a and b", sHelper.connect(Arrays.asList("a", null, "b"), " and "));
		assertEquals("", sHelper.connect((String[]) null, ","));
		assertEquals("'x'", sHelper.addQuot("x"));
		// The second argument wraps first and the third outside it: x becomes (x( and then [(x([.
		assertEquals("[(x([", sHelper.addQuot("x", "(", "["));
		assertEquals("", sHelper.addQuot(null));
		assertEquals("\"a\",\"b\"", sHelper.addQuotAndConnect(Arrays.asList("a", null, "b"), ",", "\""));
	}

	@Test
	public void splitsAndLists() {
		// Empty tokens are dropped.
		assertEquals(Arrays.asList("a", "b"), sHelper.splitAsList("a,b,,", ","));
		// An empty separator leaves the whole string as one element.
		assertEquals(Collections.singletonList("a,b"), sHelper.splitAsList("a,b", ""));
		assertTrue(sHelper.splitAsList(null, ",").isEmpty());

		List<Integer> ten = new ArrayList<Integer>();
		for (int i = 0; i < 10; i++) {
			ten.add(i);
		}
		List<List<Integer>> parts = sHelper.splitToSmallList(ten, 4);
		assertEquals("[[0, 1, 2, 3], [4, 5, 6, 7], [8, 9]]", parts.toString());
		// A size of 0 gives a single list holding every element.
		assertEquals(1, sHelper.splitToSmallList(ten, 0).size());
		assertEquals("[[0, 1, 2], [3, 4, 5], [6, 7, 8], [9]]",
				sHelper.splitToSmallList(ten.toArray(new Integer[0]), 3).toString());

		assertEquals(Arrays.asList(2, 3, 4), sHelper.getSubList(ten, 2, 5));
		// An end index past the size is cut to the list's end.
		assertEquals(Arrays.asList(8, 9), sHelper.getSubList(ten, 8, 50));
		List<String> noRepeat = sHelper.toArrayListNoRepeat(Arrays.asList("a", "b", "a"));
		// Sorting first means the check does not depend on the order toArrayListNoRepeat gives.
		Collections.sort(noRepeat);
		assertEquals(Arrays.asList("a", "b"), noRepeat);
		assertEquals(Arrays.asList("a", "a"), sHelper.toArrayList(Arrays.asList("a", "a")));
	}
}
