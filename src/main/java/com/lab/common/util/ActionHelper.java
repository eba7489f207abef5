/*
 * Declares the controller-side helpers: writing JSON, success or fail envelopes, HTML and file
 * downloads to a servlet response, and reading paging parameters, session values, cookies, the
 * client IP and the local MAC address. ActionUtil implements it, and all of its JSON overloads end
 * in writeJson(String).
 */
package com.lab.common.util;

import com.lab.common.page.PageInfoVO;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public interface ActionHelper {

	void writeJson(HttpServletResponse response, String json);
	void writeJson(HttpServletResponse response, JSONObject json);
	
	void writeJson(HttpServletResponse response, JSONArray array);
	
	void writeFile(HttpServletResponse response, File file);
	
	/**
	 * In ActionUtil the success and fail families wrap the message in a JSONObject holding a
	 * boolean success flag and a message field before writing it.
	 */
	void writeSuccessJson(HttpServletResponse response, String message);
	void writeSuccessJson(HttpServletResponse response, JSONObject message);
	
	void writeSuccessJson(HttpServletResponse response, JSONArray message);
	
	void writeFailJson(HttpServletResponse response, String message);
	void writeFailJson(HttpServletResponse response, JSONObject message);
	
	void writeFailJson(HttpServletResponse response, JSONArray message);
	void writeHtml(HttpServletResponse response, String html);
	
	PageInfoVO getPageInfo(HttpServletRequest request);

	<T> T getSessionObj(HttpServletRequest request, String sessionName);

	String getSessionString(HttpSession session, String name);

	String[] getSessionStringArr(HttpSession session, String name, String split);

	String getCookie(String cookieName, HttpServletRequest request);

	String getRemoteIp(HttpServletRequest request);

	String getLocalMac();

}
