/*
 * Pages a list of 25 strings through PageHelper and checks the JSON it returns, with totalCount
 * for the matching items and records for one page.
 */
package com.lab.common.util.impl;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.junit.Test;

import com.lab.common.page.PageInfoVO;

public class PageHelperTest {

	private JSONObject page(List<String> list, String start, String limit, String like) {
		PageInfoVO pageInfo = new PageInfoVO();
		pageInfo.setStart(start);
		pageInfo.setLimit(limit);
		pageInfo.setLikeCondV(like);
		return HelperFactory.getPageHelper().getListFromPageInfo(list, pageInfo);
	}

	@Test
	public void pagesAFilteredListIntoJson() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 25; i++) {
			list.add("item" + i);
		}
		// A blank filter keeps all 25 items; start 20 with limit 10 leaves only the last five.
		JSONObject all = page(list, "20", "10", " ");
		assertEquals(25, all.getInt("totalCount"));
		assertEquals("[\"item20\",\"item21\",\"item22\",\"item23\",\"item24\"]", all.getJSONArray("records").toString());

		// item1 and item10 to item19 contain "item1", which gives 11; start 1 skips item1.
		JSONObject liked = page(list, "1", "2", "item1");
		assertEquals(11, liked.getInt("totalCount"));
		assertEquals("[\"item10\",\"item11\"]", liked.getJSONArray("records").toString());

		// A start past the end falls back to the first page.
		JSONObject past = page(list, "30", "2", null);
		assertEquals("[\"item0\",\"item1\"]", past.getJSONArray("records").toString());
	}
}
