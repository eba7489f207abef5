/*
 * Implements ActionHelper for servlet controllers: it writes JSON, HTML and file downloads to the
 * response, and reads paging parameters, session attributes, cookies, the client IP and the local
 * MAC address. All JSON output, including the success and fail envelopes, goes through
 * writeJson(String). That method sets the content type, writes, logs a trimmed copy and closes the
 * writer, so each response gets exactly one write call. String checks and file copying go to
 * helpers fetched from HelperFactory when the instance is built.
 */
package com.lab.common.util.impl;

import com.lab.common.page.PageInfoVO;
import com.lab.common.util.ActionHelper;
import com.lab.common.util.FileHelper;
import com.lab.common.util.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * action操作的工具类
 *
 */
class ActionUtil implements ActionHelper {

    private static Logger logger = Logger.getLogger(ActionUtil.class);
    /**
     * Fetched from HelperFactory at construction; its isEmpty check guards each session and cookie
     * lookup below.
     */
    private StringHelper sHelper = HelperFactory.getStringHelper();
    /**
     * Used only by writeFile to copy the file's bytes into the response output stream.
     */
    private FileHelper fHelper = HelperFactory.getFileHelper();
    /**
     * Every other JSON writer here ends in this method, so content type, logging and closing are
     * decided in one place.
     */
    @Override
    public void writeJson(HttpServletResponse response, String json) {
        try {
            response.setContentType("text/json;charset=UTF-8");
            PrintWriter out = response.getWriter();
            out.write(json);
            out.flush();
            // Only the debug copy is trimmed: a 1,200-character body is sent whole but logged as
            // characters 0 to 499 followed by "...".
            if(json.length() > 500) {
                logger.debug("【向浏览器写json】"+ json.substring(0,500)+"...");
            } else {
                logger.debug("【向浏览器写json】"+ json);
            }
        } catch (IOException e) {
            logger.error("向浏览器写json时出错", e);
        }finally{
            // The writer is closed in finally, so the response body ends with this call even if
            // writing failed; callers must not write anything afterwards.
            try {
                if(response != null) {
                    response.getWriter().close();
                }
            } catch (IOException e) {
                logger.error(e);
            }
        }
    }

    @Override
    public void writeJson(HttpServletResponse response, JSONObject json) {
        writeJson(response, json.toString());
    }

    /**
     * A message "saved" produces an object with success=true and message="saved", which is then
     * written as JSON text.
     */
    @Override
    public void writeSuccessJson(HttpServletResponse response, String message) {
        JSONObject json = new JSONObject();
        json.put("success", true);
        json.put("message", message);
        writeJson(response, json.toString());
    }

    @Override
    public void writeSuccessJson(HttpServletResponse response, JSONObject message) {
        // The object is first turned into its JSON text; a null message is passed on as null to
        // the String overload.
        writeSuccessJson(response, message == null ? null : message.toString());
    }

    @Override
    public void writeSuccessJson(HttpServletResponse response, JSONArray message) {
        // The record count is logged only when the array is non-null; the body is then built from
        // its text, as in the other overloads.
        if(message != null){
            logger.info(new StringBuilder("返回JSONArray记录数:【").append(message.size()).append("】").toString());
        }
        writeSuccessJson(response, message == null ? null : message.toString());
    }
    @Override
    public void writeFailJson(HttpServletResponse response, String message) {
        JSONObject json = new JSONObject();
        json.put("success", false);
        json.put("message", message);
        writeJson(response, json.toString());
    }
    @Override
    public void writeFailJson(HttpServletResponse response,
                              JSONObject message) {
        writeFailJson(response, message == null ? null : message.toString());
    }

    @Override
    public void writeFailJson(HttpServletResponse response,
                              JSONArray message) {
        writeFailJson(response, message == null ? null : message.toString());
    }

    @Override
    public void writeHtml(HttpServletResponse response, String html) {
        try {
            response.setContentType("text/html;charset=UTF-8");
            PrintWriter out = response.getWriter();
            out.write(html);
            out.flush();
            logger.info("【向浏览器写html】"+ html.substring(0,html.length()>500 ? 500 : html.length())+"...");
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                if(response != null) {
                    response.getWriter().close();
                }
            } catch (IOException e) {
                logger.error(e);
            }
        }
    }

    @Override
    public PageInfoVO getPageInfo(HttpServletRequest request){
        // Copies the eight raw paging and filter parameters unparsed into the setters. Absent
        // parameters arrive as null, since getParameter returns null for them.
        PageInfoVO pageInfo = new PageInfoVO();
        pageInfo.setDir(request.getParameter("dir"));
        pageInfo.setLimit(request.getParameter("limit"));
        pageInfo.setSort(request.getParameter("sort"));
        pageInfo.setStart(request.getParameter("start"));
        pageInfo.setCondK(request.getParameter("condK"));
        pageInfo.setCondV(request.getParameter("condV"));
        pageInfo.setLikeCondK(request.getParameter("likeCondK"));
        pageInfo.setLikeCondV(request.getParameter("likeCondV"));
        return pageInfo;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getSessionObj(HttpServletRequest request, String sessionName) {
        // request.getSession() creates a session when none exists, so this lookup can start one.
        // Because of erasure the unchecked cast checks nothing here, and a wrong type fails only
        // where the caller assigns the result.
        if(request == null
           || sHelper.isEmpty(sessionName)){
            return null;
        }
        Object obj = request.getSession().getAttribute(sessionName);
        if(obj == null){
            return null;
        }
        return (T) obj;
    }

    @Override
    public String getSessionString(HttpSession session, String name) {
        if(session == null
                || sHelper.isEmpty(name)){
            return null;
        }
        Object obj = session.getAttribute(name);
        if(obj != null){
            // An attribute stored under this name that is not a String makes this cast throw
            // ClassCastException.
            return (String) obj;
        }else{
            return null;
        }
    }

    @Override
    public String[] getSessionStringArr(HttpSession session, String name, String split) {
        // Returns an empty array, never null. The separator is checked before the session is read,
        // so an empty separator skips the lookup.
        String[] array = new String[]{};
        if(sHelper.isEmpty(split)){
            return array;
        }
        String value = getSessionString(session, name);
        if(!sHelper.isEmpty(value)){
            // String.split treats the separator as a regular expression: "a,b,c" with "," gives
            // three parts, but a separator such as "|" would need escaping.
            return value.split(split);
        }
        return array;
    }

    @Override
    public String getCookie(String cookieName, HttpServletRequest request) {
        if(sHelper.isEmpty(cookieName)
                || request == null){
            return null;
        }
        // getCookies returns null when the request carries no cookies, hence the separate check.
        Cookie [] cookies = request.getCookies();
        if(cookies == null){
            return null;
        }
        for(Cookie cookie : cookies){
            // Names match ignoring case, and the first matching cookie wins if several share a
            // name.
            if(cookieName.equalsIgnoreCase(cookie.getName())){
                return cookie.getValue();
            }
        }
        return null;
    }

    /**
     * 获取请求主机IP地址,如果通过代理进来，则透过防火墙获取真实IP地址;
     *
     * @param request
     * @return ip
     */
    @Override
    public String getRemoteIp(HttpServletRequest request) {

        String ip = request.getHeader("x-forwarded-for");
        if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
            ip = request.getHeader("Proxy-Client-IP");
        }

        if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }

        if (ip == null || ip.length() == 0 || ip.equalsIgnoreCase("unknown")) {
            ip = request.getRemoteAddr();
        }

        return ip;
    }


    /**
     * 读取本地mac地址
     *
     * @return
     */
    @Override
    public String getLocalMac() {
        try {
            InetAddress addr = InetAddress.getLocalHost();
            // Any failure is caught below and gives null, including the NullPointerException
            // thrown when no interface is bound to the local address or it has no hardware
            // address.
            byte[] mac = NetworkInterface.getByInetAddress(addr).getHardwareAddress();
            String macStr = "";
            for (byte item : mac) {
                if (macStr != "")
                    macStr += "-";
                // The 0xFF mask stops sign extension and short digits are zero-padded, so byte -1
                // gives "ff" and byte 0x0A gives "0a". Bytes {0x00, 0x1A} become "00-1a".
                String s = Integer.toHexString(item & 0xFF);
                macStr += s.length() == 1 ? "0" + s : s;
            }
            return macStr.toLowerCase();
        } catch (Exception e) {
            logger.error("读取本地mac地址时出现错误", e);
            return null;
        }
    }

    @Override
    public void writeJson(HttpServletResponse response, JSONArray array) {
        // A null array writes nothing at all, not even an empty body, and leaves the writer open,
        // unlike the success and fail overloads.
        if(array != null){
            writeJson(response, array.toString());
        }
    }

    @Override
    public void writeFile(HttpServletResponse response, File file) {
        // Each invalid case (null argument, missing path, or a directory) only logs and returns,
        // so the caller gets no error and the response is left unwritten.
        if(file == null || response == null){
            logger.error("获取的file或者response为空!");
            return;
        }
        if(!file.exists()){
            logger.error(new StringBuilder("要输出的文件不存在!").append(file.getAbsolutePath()).toString());
            return;
        }
        if(!file.isFile()){
            logger.error(new StringBuilder("要输出的文件必须是文件类型（不可以是目录）!").append(file.getAbsolutePath()).toString());
            return;
        }
        try {
            //完成返回客户端的功能
            //告诉客户端允许下载的文件类型
            //设置文件位附件格式
            response.addHeader("Content-Disposition", "attachment;filename="+ URLEncoder.encode(file.getName(), "UTF-8"));
            response.addHeader("Content-Length", file.length()+"");
            response.setContentType("application/octet-stream;charset=UTF-8");

            //输入流：本地文件路径
            OutputStream os = response.getOutputStream();
            InputStream is = new FileInputStream(file);
            // The copy is handed to FileHelper; its boolean result is not checked here.
            fHelper.copyFile(is, os);
        } catch (FileNotFoundException e) {
            logger.error(e);
        } catch (UnsupportedEncodingException e) {
            logger.error(e);
        } catch (IOException e) {
            logger.error(e);
        }
    }

}
