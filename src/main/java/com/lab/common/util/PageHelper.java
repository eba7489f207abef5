/*
 * Declares packing a list with its PageInfoVO paging state into a JSONObject.
 */
package com.lab.common.util;

import com.lab.common.page.PageInfoVO;

import java.util.List;

import net.sf.json.JSONObject;

public interface PageHelper {

	<T> JSONObject getListFromPageInfo(List<T> list, PageInfoVO pageInfo);
}
