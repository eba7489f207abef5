package com.lab.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileHelper {

	/**
	 * 拷贝文件流
	 * 
	 * @param in
	 * @param out
	 * @return
	 */
	boolean copyFile(InputStream in, OutputStream out);

	/**
	 * 拷贝文件
	 * 
	 * @param from
	 * @param to
	 * @return
	 */
	boolean copyFile(File from, File to);

	/**
	 * 移动文件
	 * 
	 * @param from
	 * @param to
	 * @return
	 */
	boolean moveFile(File from, File to);

	/**
	 * 保存文件
	 * 
	 * @param targetFile
	 *            目标文件
	 * @param content
	 *            内容
	 */
	boolean saveFile(File targetFile, String content);

	boolean saveFile(File targetFile, InputStream is);
	
	String getFileName(String path);

	String getFileDir(String path);
	
	String getFileType(String path);

	String buildFullPath(String... strs);
	
	String getContent(InputStream is, String encode);

	String getContent(File file, String encode);
	
	BufferedReader getBufferedReader(File in, String encode) throws Exception;
	
	String toBase64Str(InputStream in);
	
	String toBase64ImageURL(String base64Str);
}
