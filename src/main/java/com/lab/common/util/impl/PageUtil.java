/*
 * Pages a list in memory. It first keeps only the elements whose toString contains the filter text
 * from PageInfoVO, then slices one page and returns it as a JSONObject with "records" and
 * "totalCount". The count is the size after filtering, not the page size.
 */
package com.lab.common.util.impl;

import com.lab.common.page.PageInfoVO;
import com.lab.common.util.PageHelper;

import java.util.LinkedList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 分页类
 */
public class PageUtil implements PageHelper {

	@Override
	public <T> JSONObject getListFromPageInfo(List<T> list , PageInfoVO pageInfoVO) {
		// start and limit arrive as strings, so a non-numeric value throws NumberFormatException.
		int start = Integer.parseInt(pageInfoVO.getStart());
		int limit = Integer.parseInt(pageInfoVO.getLimit());
		List<T> newList = new LinkedList<T>();
		if( pageInfoVO.getLikeCondV() != null && ! "".equals(pageInfoVO.getLikeCondV().trim())){
			for (T t : list) {
				if(t.toString().contains(pageInfoVO.getLikeCondV())){
					newList.add(t);
				}
			}
		}else{
			newList = list;
		}
		// A start past the end resets to 0 rather than giving an empty page. For example, with 10
		// items, start 12 and limit 5, the end index is min(0+5, 10)=5 and items 0 to 4 are
		// returned.
		start = (start > newList.size()) ? 0 : (start < 0) ? 0:start ;
		int end =  (start + limit < newList.size()) ? ( start + limit) : newList.size() ; 
		JSONObject result = new JSONObject();
		result.put("records", JSONArray.fromObject(newList.subList(start, end)));
		result.put("totalCount", newList.size());
		return result;
	}

}
