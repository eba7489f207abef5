/*
 * Checks what ActionHelper writes to a real HTTP response and reads from a real request. That
 * covers JSON success and fail envelopes, HTML, file downloads, page settings from query
 * parameters, session values, cookies, the client address behind proxy headers, and the host's
 * MAC. Each test sends GETs through HttpURLConnection to HelperServlet on a port picked at start.
 * get asserts status 200 before the body is read, and the servlet decodes arg and sends the result
 * back as the body.
 */
package com.lab.common.util.impl;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.ee8.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lab.common.page.PageInfoVO;
import com.lab.common.util.ActionHelper;

/**
 * 在嵌入的Jetty中运行ActionHelper: 测试的servlet按路径调用助手, 客户端读取返回内容。
 */
public class ActionHelperTest {

	/**
	 * A ClassRule gives one folder for the whole class, shared by the /file branch and the test
	 * that writes into it.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * startServer sets these once, and each request URL is built from port.
	 */
	private static Server server;
	private static int port;

	/** 按路径调用助手的servlet */
	public static class HelperServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;
		/**
		 * One helper serves every request to this servlet.
		 */
		private ActionHelper helper = HelperFactory.getActionHelper();

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			// The path after /helper chooses the branch; any other path falls through and writes
			// nothing.
			String path = request.getPathInfo();
			String arg = request.getParameter("arg");
			if ("/success".equals(path)) {
				helper.writeSuccessJson(response, arg);
			} else if ("/successObject".equals(path)) {
				helper.writeSuccessJson(response, JSONObject.fromObject("{\"n\":\"" + arg + "\"}"));
			} else if ("/successArray".equals(path)) {
				helper.writeSuccessJson(response, JSONArray.fromObject(new String[] { arg }));
			} else if ("/fail".equals(path)) {
				helper.writeFailJson(response, arg);
			} else if ("/failObject".equals(path)) {
				helper.writeFailJson(response, JSONObject.fromObject("{\"n\":\"" + arg + "\"}"));
			} else if ("/failArray".equals(path)) {
				helper.writeFailJson(response, JSONArray.fromObject(new String[] { arg }));
			} else if ("/json".equals(path)) {
				helper.writeJson(response, JSONArray.fromObject(new String[] { arg }));
			} else if ("/html".equals(path)) {
				helper.writeHtml(response, "<p>" + arg + "</p>");
			} else if ("/file".equals(path)) {
				// arg names a file inside the temporary folder.
				helper.writeFile(response, new File(tmp.getRoot(), arg));
			} else if ("/pageInfo".equals(path)) {
				PageInfoVO p = helper.getPageInfo(request);
				// The fields are written in the fixed order dir, limit, sort, start, condK, condV,
				// likeCondK, likeCondV, which the test's expected list follows.
				helper.writeHtml(response, Arrays.asList(p.getDir(), p.getLimit(), p.getSort(), p.getStart(),
						p.getCondK(), p.getCondV(), p.getLikeCondK(), p.getLikeCondV()).toString());
			} else if ("/session".equals(path)) {
				HttpSession session = request.getSession();
				// The values are stored in the session in this same request and then read back
				// through the helper.
				session.setAttribute("count", 5);
				session.setAttribute("user", "用户");
				session.setAttribute("roles", "a,b");
				// Assigned without a cast, so the value comes back typed as the target Integer.
				Integer count = helper.getSessionObj(request, "count");
				helper.writeHtml(response, count + " " + helper.getSessionObj(request, "none") + " "
						+ helper.getSessionString(session, "user") + " " + helper.getSessionString(null, "user") + " "
						+ Arrays.toString(helper.getSessionStringArr(session, "roles", ","))
						+ helper.getSessionStringArr(session, "roles", "").length);
			} else if ("/cookie".equals(path)) {
				helper.writeHtml(response, helper.getCookie("token", request) + " " + helper.getCookie("other", request));
			} else if ("/ip".equals(path)) {
				helper.writeHtml(response, helper.getRemoteIp(request));
			}
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets the system choose a free port, and getLocalPort reads it only after start.
		connector.setPort(0);
		server.addConnector(connector);
		// SESSIONS turns on HttpSession support, which the /session branch needs.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(new ServletHolder(new HelperServlet()), "/helper/*");
		server.setHandler(context);
		server.start();
		port = connector.getLocalPort();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * headers alternates names and values; a status other than 200 fails the test here, before any
	 * body is read.
	 */
	private static HttpURLConnection get(String path, String... headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/helper" + path).openConnection();
		for (int i = 0; i < headers.length; i += 2) {
			conn.setRequestProperty(headers[i], headers[i + 1]);
		}
		assertEquals(200, conn.getResponseCode());
		return conn;
	}

	private static byte[] bytes(HttpURLConnection conn) throws IOException {
		InputStream is = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n = is.read(buf); n >= 0; n = is.read(buf)) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			is.close();
		}
	}

	private static String body(String path, String... headers) throws IOException {
		// The body is decoded as UTF-8 to match the charset in the content type.
		return new String(bytes(get(path, headers)), StandardCharsets.UTF_8);
	}

	private static String arg(String text) throws IOException {
		// Encodes as UTF-8 so Chinese text and spaces survive in the query string.
		return "?arg=" + URLEncoder.encode(text, "UTF-8");
	}

	@Test
	public void successAndFailJson() throws Exception {
		HttpURLConnection conn = get("/success" + arg("成功"));
		// JSON is sent as text/json with a UTF-8 charset; the type is lower-cased so the test does
		// not depend on letter case.
		assertEquals("text/json;charset=utf-8", conn.getContentType().toLowerCase());
		assertEquals("{\"success\":true,\"message\":\"成功\"}", new String(bytes(conn), StandardCharsets.UTF_8));
		assertEquals("{\"success\":false,\"message\":\"失败\"}", body("/fail" + arg("失败")));
		// Objects are compared as JSONObject, so key order in the body does not matter.
		assertEquals(JSONObject.fromObject("{\"success\":true,\"message\":{\"n\":\"对象\"}}"),
				JSONObject.fromObject(body("/successObject" + arg("对象"))));
		assertEquals(JSONObject.fromObject("{\"success\":false,\"message\":{\"n\":\"x\"}}"),
				JSONObject.fromObject(body("/failObject" + arg("x"))));
		assertEquals("{\"success\":true,\"message\":[\"数组\"]}", body("/successArray" + arg("数组")));
		assertEquals("{\"success\":false,\"message\":[\"y\"]}", body("/failArray" + arg("y")));
		assertEquals("[\"列表\"]", body("/json" + arg("列表")));
	}

	@Test
	public void htmlAndFiles() throws Exception {
		HttpURLConnection html = get("/html" + arg("页面"));
		assertEquals("text/html;charset=utf-8", html.getContentType().toLowerCase());
		assertEquals("<p>页面</p>", new String(bytes(html), StandardCharsets.UTF_8));

		byte[] data = "文件内容 bytes".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(tmp.getRoot(), "报表 1.txt").toPath(), data);
		HttpURLConnection file = get("/file" + arg("报表 1.txt"));
		// The file name is URL-encoded as UTF-8 in the attachment header, so the space appears as
		// +.
		assertEquals("attachment;filename=" + URLEncoder.encode("报表 1.txt", "UTF-8"),
				file.getHeaderField("Content-Disposition"));
		// Content-Length equals the file's byte count.
		assertEquals(String.valueOf(data.length), file.getHeaderField("Content-Length"));
		assertArrayEquals(data, bytes(file));

		tmp.newFolder("folder");
		// A folder or a missing file gives an empty body, still with status 200.
		assertEquals("", body("/file" + arg("folder")));
		assertEquals("", body("/file" + arg("missing.txt")));
	}

	@Test
	public void pageInfoFromTheRequest() throws Exception {
		assertEquals("[desc, 10, NAME, 20, TYPE, a, TITLE, 标题]", body("/pageInfo?dir=desc&limit=10&sort=NAME&start=20"
				+ "&condK=TYPE&condV=a&likeCondK=TITLE&likeCondV=" + URLEncoder.encode("标题", "UTF-8")));
	}

	@Test
	public void sessionAndCookie() throws Exception {
		// The output is 5 from the Integer, null for a missing key, the user text, null for a null
		// session, the roles split on the comma, then 0 for the empty separator.
		assertEquals("5 null 用户 null [a, b]0", body("/session"));
		// Cookie names match regardless of case, so TOKEN answers a lookup of token, and missing
		// cookies give null.
		assertEquals("abc null", body("/cookie", "Cookie", "TOKEN=abc"));
		assertEquals("null null", body("/cookie"));
	}

	@Test
	public void remoteIpSkipsEmptyAndUnknownHeaders() throws Exception {
		// Headers are tried in the order x-forwarded-for, Proxy-Client-IP, WL-Proxy-Client-IP. An
		// empty value or unknown in any letter case moves on to the next, and with none usable the
		// connection's own remote address is returned.
		assertEquals("192.0.2.1", body("/ip", "x-forwarded-for", "192.0.2.1", "Proxy-Client-IP", "192.0.2.2"));
		assertEquals("192.0.2.2", body("/ip", "x-forwarded-for", "unknown", "Proxy-Client-IP", "192.0.2.2"));
		assertEquals("192.0.2.3", body("/ip", "Proxy-Client-IP", "UNKNOWN", "WL-Proxy-Client-IP", "192.0.2.3"));
		assertEquals("127.0.0.1", body("/ip", "x-forwarded-for", "", "WL-Proxy-Client-IP", "unknown"));
	}

	@Test
	public void localMacOfTheHostNamesInterface() throws Exception {
		// The expected value is rebuilt here from the interface of the host name's address: its
		// bytes as two-digit lower-case hex joined by -, or null when there is no interface or no
		// hardware address.
		NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
		byte[] mac = ni == null ? null : ni.getHardwareAddress();
		String expected = null;
		if (mac != null) {
			StringBuilder sb = new StringBuilder();
			for (byte b : mac) {
				// b & 0xFF treats the byte as unsigned, so -1 prints as ff rather than a
				// sign-extended value.
				sb.append(sb.length() == 0 ? "" : "-").append(String.format("%02x", b & 0xFF));
			}
			expected = sb.toString();
		}
		assertEquals(expected, HelperFactory.getActionHelper().getLocalMac());
	}
}
