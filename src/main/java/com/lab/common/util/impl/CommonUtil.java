/*
 * Implements CommonHelper as a single facade. Every method forwards its arguments unchanged to one
 * of seven helper objects and returns that helper's result, with no caching, logging or extra
 * checks. The helpers are fetched once from HelperFactory when the object is built. Only the
 * database helper receives the IDB given to the constructor, so database calls run against that
 * source while the request, file, math, string, time and paging helpers do not use it. The
 * PageInfoVO type can flow through the methods in order: getPageInfo produces one from a request,
 * decorateSql and decorateCountSql take it to build SQL, and getListFromPageInfo takes it again to
 * wrap a result list as JSON.
 */
package com.lab.common.util.impl;

import com.lab.common.db.source.IDB;
import com.lab.common.page.PageInfoVO;
import com.lab.common.util.ActionHelper;
import com.lab.common.util.CommonHelper;
import com.lab.common.util.DBHelper;
import com.lab.common.util.FileHelper;
import com.lab.common.util.MathHelper;
import com.lab.common.util.PageHelper;
import com.lab.common.util.StringHelper;
import com.lab.common.util.TimeHelper;
import com.lab.common.util.vo.SqlResultVO;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.RowSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Has no access modifier, so only classes in this package can name it, even though its constructor
 * is public.
 */
class CommonUtil implements CommonHelper {

	/**
	 * Initialised at the field declaration, so it is set before the constructor body runs and,
	 * unlike dbHelper, does not depend on the IDB argument.
	 */
	private ActionHelper actionHelper = HelperFactory.getActionHelper();
	/**
	 * Built from the IDB passed to the constructor, so every database method of this instance uses
	 * that source; these helper fields are never reassigned after construction.
	 */
	private DBHelper dbHelper;
	private FileHelper fileHelper;
	private MathHelper mathHelper;
	private StringHelper stringHelper;
	private TimeHelper timeHelper;
	private PageHelper pageHelper;

	/**
	 * Fetches the remaining six helpers; db is handed only to getDBHelper.
	 */
	public CommonUtil(IDB db) {
		this.dbHelper = HelperFactory.getDBHelper(db);
		this.fileHelper = HelperFactory.getFileHelper();
		this.mathHelper = HelperFactory.getMathHelper();
		this.stringHelper = HelperFactory.getStringHelper();
		this.timeHelper = HelperFactory.getTimeHelper();
		this.pageHelper = HelperFactory.getPageHelper();
	}

	/**
	 * The request-level methods from here to getLocalMac forward to actionHelper with the same
	 * arguments.
	 */
	@Override
	public String getCookie(String cookieName, HttpServletRequest request) {
		return actionHelper.getCookie(cookieName, request);
	}

	@Override
	public PageInfoVO getPageInfo(HttpServletRequest request) {
		return actionHelper.getPageInfo(request);
	}

	/**
	 * T is inferred at the call site and nothing is checked here; under erasure, a wrong choice of
	 * T fails with ClassCastException where the caller uses the result, not inside this method.
	 */
	@Override
	public <T> T getSessionObj(HttpServletRequest request, String sessionName) {
		return actionHelper.getSessionObj(request, sessionName);
	}

	@Override
	public String getSessionString(HttpSession session, String name) {
		return actionHelper.getSessionString(session, name);
	}

	@Override
	public String[] getSessionStringArr(HttpSession session, String name, String split) {
		return actionHelper.getSessionStringArr(session, name, split);
	}

	/**
	 * The three writeFailJson overloads are chosen at compile time by the static type of message
	 * (String, JSONObject or JSONArray), and each reaches the matching actionHelper overload.
	 */
	@Override
	public void writeFailJson(HttpServletResponse response, String message) {
		actionHelper.writeFailJson(response, message);
	}

	@Override
	public void writeFailJson(HttpServletResponse response, JSONObject message) {
		actionHelper.writeFailJson(response, message);
	}

	@Override
	public void writeFailJson(HttpServletResponse response, JSONArray message) {
		actionHelper.writeFailJson(response, message);
	}

	@Override
	public void writeHtml(HttpServletResponse response, String content) {
		actionHelper.writeHtml(response, content);
	}

	@Override
	public void writeJson(HttpServletResponse response, String content) {
		actionHelper.writeJson(response, content);
	}

	/**
	 * Unlike the JSONArray overload below, this one first turns the object into text and calls the
	 * String version of actionHelper.writeJson. A null json therefore throws NullPointerException
	 * here, before the helper is reached.
	 */
	@Override
	public void writeJson(HttpServletResponse response, JSONObject json) {
		actionHelper.writeJson(response, json.toString());
	}

	@Override
	public void writeJson(HttpServletResponse response, JSONArray array) {
		// Passes the JSONArray itself, so it reaches a different actionHelper overload from the
		// JSONObject case above.
		actionHelper.writeJson(response, array);
	}

	@Override
	public void writeFile(HttpServletResponse response, File file) {
		actionHelper.writeFile(response, file);
	}

	@Override
	public void writeSuccessJson(HttpServletResponse response, String message) {
		actionHelper.writeSuccessJson(response, message);
	}

	@Override
	public void writeSuccessJson(HttpServletResponse response, JSONObject message) {
		actionHelper.writeSuccessJson(response, message);
	}

	@Override
	public void writeSuccessJson(HttpServletResponse response, JSONArray message) {
		actionHelper.writeSuccessJson(response, message);
	}

	@Override
	public String getRemoteIp(HttpServletRequest request) {
		return actionHelper.getRemoteIp(request);
	}

	@Override
	public String getLocalMac() {
		return actionHelper.getLocalMac();
	}

	/**
	 * The database methods from here to queryInResultSet go to dbHelper, so they share the IDB
	 * given at construction.
	 */
	@Override
	public boolean closeDb(Hashtable<String, Object> ht) {
		return dbHelper.closeDb(ht);
	}

	/**
	 * Overload for the SqlResultVO holder; the Hashtable overload above takes the same
	 * Hashtable<String, Object> type that queryInResultSet returns.
	 */
	@Override
	public boolean closeDb(SqlResultVO sqlResultVO) {
		return dbHelper.closeDb(sqlResultVO);
	}

	@Override
	public boolean closeRs(ResultSet rs) {
		return dbHelper.closeRs(rs);
	}

	/**
	 * Takes the same PageInfoVO that getPageInfo builds from a request.
	 */
	@Override
	public String decorateSql(String sql, PageInfoVO pageInfoVO) {
		return dbHelper.decorateSql(sql, pageInfoVO);
	}

	@Override
	public String decorateSqlWithRowId(String tableName, String ridName, PageInfoVO pageInfoVO) {
		return dbHelper.decorateSqlWithRowId(tableName, ridName, pageInfoVO);
	}

	@Override
	public String decorateCountSql(String sql, PageInfoVO pageInfoVO) {
		return dbHelper.decorateCountSql(sql, pageInfoVO);
	}

	@Override
	public boolean executeSql(String sql) {
		return dbHelper.executeSql(sql);
	}

	/**
	 * Exceptions from the helper are not caught here; they reach the caller unchanged, as with the
	 * other methods declared to throw Exception.
	 */
	@Override
	public int executeSql(String sql, Object[] params) throws Exception {
		return dbHelper.executeSql(sql, params);
	}

	@Override
	public boolean executeSqls(List<String> sqlList) {
		return dbHelper.executeSqls(sqlList);
	}

	@Override
	public boolean executeSqls(String[] sqls) {
		return dbHelper.executeSqls(sqls);
	}

	@Override
	public InputStream getBlobValueInSqlResult(String sql) {
		return dbHelper.getBlobValueInSqlResult(sql);
	}

	@Override
	public String getClobValue(Clob clob) {
		return dbHelper.getClobValue(clob);
	}

	@Override
	public String getClobValueInSqlResult(String sql, String columnName) {
		return dbHelper.getClobValueInSqlResult(sql, columnName);
	}

	@Override
	public String getClobValueInSqlResult(String sql) {
		return dbHelper.getClobValueInSqlResult(sql);
	}

	@Override
	public ArrayList<String> getColumns(String tablename) {
		return dbHelper.getColumns(tablename);
	}

	@Override
	public Connection getConn() {
		return dbHelper.getConn();
	}

	/**
	 * Goes to dbHelper, not stringHelper, so the value comes from the database helper.
	 */
	@Override
	public String getHashCode(String value) {
		return dbHelper.getHashCode(value);
	}

	@Override
	public int getIntInSqlResult(String sql) {
		return dbHelper.getIntInSqlResult(sql);
	}

	/**
	 * The name and index overloads of getRsBlob and getRsClob reach the matching dbHelper
	 * overloads, which take the ResultSet column by label or by position.
	 */
	@Override
	public InputStream getRsBlob(ResultSet rs, String name) {
		return dbHelper.getRsBlob(rs, name);
	}

	@Override
	public InputStream getRsBlob(ResultSet rs, int index) {
		return dbHelper.getRsBlob(rs, index);
	}

	@Override
	public String getRsClob(ResultSet rs, String name) {
		return dbHelper.getRsClob(rs, name);
	}

	@Override
	public String getRsClob(ResultSet rs, int index) {
		return dbHelper.getRsClob(rs, index);
	}

	@Override
	public IDB getDB() {
		return dbHelper.getDB();
	}

	@Override
	public String getRsDate(ResultSet rs, String name) {
		return dbHelper.getRsDate(rs, name);
	}

	@Override
	public int getRsInt(ResultSet rs, String name) {
		return dbHelper.getRsInt(rs, name);
	}

	@Override
	public long getRsLong(ResultSet rs, String name) {
		return dbHelper.getRsLong(rs, name);
	}

	@Override
	public String getRsString(ResultSet rs, String name) {
		return dbHelper.getRsString(rs, name);
	}

	@Override
	public String getSingleQueryResult(String sql) {
		return dbHelper.getSingleQueryResult(sql);
	}

	@Override
	public String getStringInSqlResult(String sql, String columnName) {
		return dbHelper.getStringInSqlResult(sql, columnName);
	}

	@Override
	public ArrayList<String> getStringListInSqlResult(String sql) {
		return dbHelper.getStringListInSqlResult(sql);
	}

	@Override
	public ArrayList<String> getStringListInSqlResult(String sql, String columnName) {
		return dbHelper.getStringListInSqlResult(sql, columnName);
	}

	@Override
	public List<Map<String, String>> getStringTableInSqlResult(String sql) {
		return dbHelper.getStringTableInSqlResult(sql);
	}

	@Override
	public String getTablespaceName(String tableName) {
		return dbHelper.getTablespaceName(tableName);
	}

	@Override
	public boolean isRsNext(ResultSet rs) {
		return dbHelper.isRsNext(rs);
	}

	@Override
	public boolean isTableExist(String tableName) {
		return dbHelper.isTableExist(tableName);
	}

	/**
	 * The overload without params passes only the SQL text; the one with params also passes the
	 * Object array and declares Exception.
	 */
	@Override
	public RowSet query(String sql) {
		return dbHelper.query(sql);
	}

	@Override
	public RowSet query(String sql, Object[] params) throws Exception {
		return dbHelper.query(sql, params);
	}

	@Override
	public Hashtable<String, Object> queryInResultSet(String sql) {
		return dbHelper.queryInResultSet(sql);
	}

	@Override
	public Hashtable<String, Object> queryInResultSet(String sql, Object[] params) throws Exception {
		return dbHelper.queryInResultSet(sql, params);
	}

	/**
	 * The file methods from here to toBase64ImageURL forward to fileHelper and never touch the
	 * database.
	 */
	@Override
	public boolean copyFile(InputStream is, OutputStream os) {
		return fileHelper.copyFile(is, os);
	}

	@Override
	public boolean copyFile(File inFile, File outFile) {
		return fileHelper.copyFile(inFile, outFile);
	}

	@Override
	public boolean moveFile(File inFile, File outFile) {
		return fileHelper.moveFile(inFile, outFile);
	}

	@Override
	public boolean saveFile(File file, String content) {
		return fileHelper.saveFile(file, content);
	}

	@Override
	public String getFileName(String filePath) {
		return fileHelper.getFileName(filePath);
	}

	@Override
	public String getFileDir(String filePath) {
		return fileHelper.getFileDir(filePath);
	}

	@Override
	public String getFileType(String filePath) {
		return fileHelper.getFileType(filePath);
	}

	/**
	 * The varargs array is passed as-is, so a call with no arguments gives the helper an empty
	 * array.
	 */
	@Override
	public String buildFullPath(String... path) {
		return fileHelper.buildFullPath(path);
	}

	@Override
	public String getContent(File file, String charSet) {
		return fileHelper.getContent(file, charSet);
	}

	@Override
	public String getContent(InputStream is, String charSet) {
		return fileHelper.getContent(is, charSet);
	}

	/**
	 * Declares Exception, unlike getContent, so failures opening the reader reach the caller.
	 */
	@Override
	public BufferedReader getBufferedReader(File file, String charSet) throws Exception {
		return fileHelper.getBufferedReader(file, charSet);
	}

	@Override
	public boolean saveFile(File file, InputStream is) {
		return fileHelper.saveFile(file, is);
	}

	@Override
	public String toBase64Str(InputStream is) {
		return fileHelper.toBase64Str(is);
	}

	@Override
	public String toBase64ImageURL(String base64Str) {
		return fileHelper.toBase64ImageURL(base64Str);
	}

	/**
	 * The two math methods go to mathHelper; getRandomInt passes max through with no range check
	 * here.
	 */
	@Override
	public String getNewKey() {
		return mathHelper.getNewKey();
	}

	@Override
	public int getRandomInt(int max) {
		return mathHelper.getRandomInt(max);
	}

	/**
	 * Collection and string utilities from here to getSubList all go to stringHelper, including
	 * those that handle lists and arrays. If no quot values are given, the helper receives an
	 * empty array.
	 */
	@Override
	public String addQuot(String str, String... quot) {
		return stringHelper.addQuot(str, quot);
	}

	@Override
	public String addQuotAndConnect(Iterable<String> list, String split, String... quot) {
		return stringHelper.addQuotAndConnect(list, split, quot);
	}

	@Override
	public <T> List<T> asList(T[] arr) {
		return stringHelper.asList(arr);
	}

	@Override
	public boolean compare(String str1, String str2) {
		return stringHelper.compare(str1, str2);
	}

	@Override
	public <T> String connect(T[] array, String split) {
		return stringHelper.connect(array, split);
	}

	@Override
	public <T> String connect(Iterable<T> iterator, String split) {
		return stringHelper.connect(iterator, split);
	}

	/**
	 * Java chooses among the three isEmpty overloads by static type at compile time. For example,
	 * a List held in a variable typed Object reaches isEmpty(Object), not isEmpty(Collection).
	 */
	@Override
	public <T> boolean isEmpty(Collection<T> collection) {
		return stringHelper.isEmpty(collection);
	}

	@Override
	public <T> boolean isEmpty(T[] array) {
		return stringHelper.isEmpty(array);
	}

	@Override
	public boolean isEmpty(Object object) {
		return stringHelper.isEmpty(object);
	}

	@Override
	public boolean isEmptyOrNull(Object object) {
		return stringHelper.isEmptyOrNull(object);
	}

	@Override
	public List<String> splitAsList(String str, String split) {
		return stringHelper.splitAsList(str, split);
	}

	/**
	 * The List and array overloads both forward smallSize unchanged; zero or negative sizes are
	 * not checked here.
	 */
	@Override
	public <T> List<List<T>> splitToSmallList(List<T> bigList, int smallSize) {
		return stringHelper.splitToSmallList(bigList, smallSize);
	}

	@Override
	public <T> List<List<T>> splitToSmallList(T[] bigArray, int smallSize) {
		return stringHelper.splitToSmallList(bigArray, smallSize);
	}

	@Override
	public <T> ArrayList<T> toArrayList(Iterable<T> iterator) {
		return stringHelper.toArrayList(iterator);
	}

	@Override
	public <T> ArrayList<T> toArrayListNoRepeat(Iterable<T> iterator) {
		return stringHelper.toArrayListNoRepeat(iterator);
	}

	@Override
	public String toNoNull(String str) {
		return stringHelper.toNoNull(str);
	}

	@Override
	public boolean uCompare(String str1, String str2) {
		return stringHelper.uCompare(str1, str2);
	}

	/**
	 * start and limit are passed through with no bounds check in this class.
	 */
	@Override
	public <T> List<T> getSubList(List<T> list, int start, int limit) {
		return stringHelper.getSubList(list, start, limit);
	}

	/**
	 * The time methods from here to toSqlTimeStamp go to timeHelper and return its boxed Long or
	 * String result unchanged.
	 */
	@Override
	public Long getChangeTime(int year, int month, int date, int hour, int minute, int second) {
		return timeHelper.getChangeTime(year, month, date, hour, minute, second);
	}

	/**
	 * Same as the overload above, but it also passes an explicit timeStamp for the helper to work
	 * from.
	 */
	@Override
	public Long getChangeTime(long timeStamp, int year, int month, int date, int hour, int minute, int second) { 
		return timeHelper.getChangeTime(timeStamp, year, month, date, hour, minute, second);
	}

	/**
	 * The one-argument and format overloads of getHzStampTime and getStampTime reach the matching
	 * timeHelper overloads.
	 */
	@Override
	public String getHzStampTime(long hzStamp) {
		return timeHelper.getHzStampTime(hzStamp);
	}

	@Override
	public String getHzStampTime(long hzstamp, String format) {
		return timeHelper.getHzStampTime(hzstamp, format);
	}

	@Override
	public Long getNextDay(long timeStamp, int hour, int minute, int second) {
		return timeHelper.getNextDay(timeStamp, hour, minute, second);
	}

	@Override
	public Long getNextDayDistance(int hour, int minute, int second) {
		return timeHelper.getNextDayDistance(hour, minute, second);
	}

	@Override
	public Long getNowHzStamp() {
		return timeHelper.getNowHzStamp();
	}

	@Override
	public Long getNowStamp() {
		return timeHelper.getNowStamp();
	}

	@Override
	public String getNowTime() {
		return timeHelper.getNowTime();
	}

	@Override
	public String getNowTime(String format) {
		return timeHelper.getNowTime(format);
	}

	@Override
	public Long getPreDay(long timeStamp, int hour, int minute, int second) {
		return timeHelper.getPreDay(timeStamp, hour, minute, second);
	}

	@Override
	public String getStampTime(long stamp, String format) {
		return timeHelper.getStampTime(stamp, format);
	}

	@Override
	public String getStampTime(long stamp) {
		return timeHelper.getStampTime(stamp);
	}

	@Override
	public Long getTimeHzStamp(String time) {
		return timeHelper.getTimeHzStamp(time);
	}

	@Override
	public Long getTimeHzStamp(String time, String format) {
		return timeHelper.getTimeHzStamp(time, format);
	}

	@Override
	public Long getTimeStamp(String time, String format) {
		return timeHelper.getTimeStamp(time, format);
	}

	@Override
	public String toSqlDateStr(String time) {
		return timeHelper.toSqlDateStr(time);
	}

	@Override
	public Timestamp toSqlTimeStamp(long stamp) {
		return timeHelper.toSqlTimeStamp(stamp);
	}

	/**
	 * Final step of the paging path: the list and the PageInfoVO used to build the SQL are handed
	 * to pageHelper, which returns the JSONObject.
	 */
	@Override
	public <T> JSONObject getListFromPageInfo(List<T> list, PageInfoVO pageInfoVO) {
		return pageHelper.getListFromPageInfo(list, pageInfoVO);
	}

}
