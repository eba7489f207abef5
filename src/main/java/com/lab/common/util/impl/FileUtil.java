/*
 * Copies, moves and saves files through streams, splits slash-separated paths, reads text and
 * encodes streams as Base64. The File-based copy, move and save methods open the streams
 * themselves and hand them to the stream copyFile, which runs the byte loop and closes both
 * streams whether or not the copy worked. Path helpers first turn backslashes into forward
 * slashes, so Windows and Unix paths give the same results. Blank-value checks go through a
 * StringHelper held in a static field.
 */
package com.lab.common.util.impl;

import com.lab.common.util.FileHelper;
import com.lab.common.util.StringHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Base64;

import org.apache.log4j.Logger;

/**
 * 文件帮助类
 */
class FileUtil implements FileHelper {

	private static Logger logger = Logger.getLogger(FileUtil.class);
	/**
	 * Obtained from HelperFactory, so it is a StringUtil, whose isEmpty also counts
	 * whitespace-only strings as empty.
	 */
	private static StringHelper sHelper = HelperFactory.getStringHelper();

	@Override
	public boolean copyFile(InputStream is, OutputStream os) {
		if(is == null || os == null){
			return false;
		}
		// read reports how many bytes it filled, and only that many are written. A short final
		// read, say 300 of 1024, never writes stale bytes.
		byte[] bytes = new byte[1024];
		int len = 0;
		try {
			// 将in中的内容copy到包装好的out中
			while ((len = is.read(bytes)) != -1) {
				os.write(bytes, 0, len);
			}
			os.flush();
			return true;
		} catch (IOException e) {
			logger.error("拷贝文件过程中出现错误。" + e.getMessage());
		}finally {
			try{
				if(is != null){
					is.close();
				}
				if(os != null){
					os.close();
				}
			}catch (IOException e) {
				logger.error("关闭文件流时发生错误。" + e.getMessage());
			}
		}
		// Reached only when reading or writing threw an IOException.
		return false;
	}
	
	@Override
	public boolean copyFile(File inFile , File outFile){
		try {
			InputStream is = (inFile == null || !inFile.exists()) ? null : (new FileInputStream(inFile));
			// The target's parent directories are created if missing; a bare name has none and is
			// opened in the working directory. A null stream here means a missing source or a
			// parent that could not be created, and the method returns false.
			OutputStream os = (outFile == null || (outFile.getParentFile() != null && !outFile.getParentFile().exists() && !outFile.getParentFile().mkdirs()))  ? null : (new FileOutputStream(outFile));
			if(is == null|| os == null|| !copyFile(is, os)){
				return false;
			}
		} catch (FileNotFoundException e) {
			logger.error("拷贝文件时发生错误。" + e.getMessage());
			return false;
		}
		return true;
	}
	
	@Override
	public boolean moveFile(File inFile , File outFile){
		try {
			InputStream is = (inFile == null || !inFile.exists()) ? null : (new FileInputStream(inFile));
			OutputStream os = (outFile == null || (outFile.getParentFile() != null && !outFile.getParentFile().exists() && !outFile.getParentFile().mkdirs()))  ? null : (new FileOutputStream(outFile));
			if(is == null|| os == null || !copyFile(is, os)){
				return false;
			}
			// inFile is non-null here, because a null inFile leaves is null and returns earlier.
			return inFile.delete();
		} catch (FileNotFoundException e) {
			logger.error("移动文件时发生错误。" + e.getMessage());
			return false;
		}
	}
	
	@Override
	public boolean saveFile( File file , String content ){
		if(file == null){
			logger.error("file为null");
			return false;
		}
		if(content == null){
			logger.error("要保存的内容content为null");
			return false;
		}
		if(!file.exists() && file.getParentFile() != null && !file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		try {
			FileWriter fw = new FileWriter(file);
			fw.write(content);
			fw.flush();
			fw.close();
			return true;
		} catch (IOException e) {
			logger.error("将指定内容content保存到指定文件时出再异常！" + e.getMessage());
		}
		return false;
	}
	@Override
	public boolean saveFile( File file , InputStream is ){
		if(file == null){
			logger.error("file为null");
			return false;
		}
		if(is == null){
			logger.error("要保存的输入流为null");
			return false;
		}
		if(!file.exists() && file.getParentFile() != null && !file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream os = new FileOutputStream(file);
			return  copyFile(is , os );
		} catch (FileNotFoundException e) {
			logger.error("将指定文件流is保存到指定文件时出再异常！" + e.getMessage());
		}
		return false;
	}
	@Override
	public String getFileName(String filePath) {
		if(filePath != null){
			filePath = filePath.replace("\\", "/");
			return filePath.substring(filePath.lastIndexOf("/") + 1 , filePath.length());
		}
		return "";
	}

	@Override
	public String getFileDir(String filePath) {
		if(filePath != null){
			filePath = filePath.replace("\\", "/");
			// "a/b/c.txt" gives "a/b", without a trailing slash. A bare name gives "".
			return filePath.substring(0 , Math.max(0 , filePath.lastIndexOf("/")));
		}
		return "";
	}

	@Override
	public String getFileType(String filePath) {
		String fileName = getFileName(filePath);
		return fileName.substring(fileName.lastIndexOf(".") + 1 , fileName.length());
	}
	
	@Override
	public String buildFullPath(String... path){
		if(sHelper.isEmpty(path)){
			return null;
		}
		String fullPath = "";
		for(int i = 0 ; i < path.length ; i++){
			if(!sHelper.isEmpty(path[i])){
				fullPath += ((i == 0) ? "" : "/") + path[i];
			}
		}
		return fullPath;
	}
	
	@Override
	public String getContent(File file , String charSet){
		try {
			InputStream is = (file == null || !file.exists() ) ? null : new FileInputStream(file);
			return getContent(is , charSet);
		} catch (FileNotFoundException e) {
			logger.error( "通过charSet=" + charSet + "从文件中读取字符内容时发生异常。【file】"  + file.getAbsolutePath() );
		}
		return null;
	}
	
	@Override
	public String getContent(InputStream is , String charSet){
		StringBuffer content = new StringBuffer();
		if(is == null){
			return content.toString();
		}
		InputStreamReader isr = null;
		try{
			isr = sHelper.isEmpty(charSet) ? new InputStreamReader(is) : new InputStreamReader(is , charSet);
			int len = -1;
			char[] chars = new char[2048];
			// read returns -1 at end of stream, which ends the loop.
			while((len = isr.read(chars)) >= 0){
				content.append(chars , 0 , len);
			};
			isr.close();
		} catch(Exception ex){
			logger.error("通过charSet=" + charSet + "从字节流中读取字符内容时发生异常" );
			return null;
		} finally{
			try {
				if(isr != null){
					isr.close();
				}
				if(is != null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content.toString();
	}

	@Override
	public BufferedReader getBufferedReader( File file, String charSet) throws Exception  {
		FileInputStream fis = new FileInputStream(file);
		if (sHelper.isEmpty(charSet)) {
			return new BufferedReader(new InputStreamReader(fis));
		} else {
			return new BufferedReader(new InputStreamReader(fis , charSet));
		}
	}

	@Override
	public String toBase64Str(InputStream is) {
		String base64Str = "";
		if (is != null) {
			try {
				// available() may be less than the stream holds, so it is read to its end.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] bytes = new byte[1024];
				for (int len = is.read(bytes); len >= 0; len = is.read(bytes)) {
					bos.write(bytes, 0, len);
				}
				// The basic encoder inserts no line breaks, so the result is a single line.
				base64Str = Base64.getEncoder().encodeToString(bos.toByteArray());
			} catch (IOException e) {
				logger.error("拷贝文件过程中出现错误。" + e.getMessage());
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					logger.error("关闭文件流时发生错误。" + e.getMessage());
				}
			}
		}
		return base64Str;
	}
	
	@Override
	public String toBase64ImageURL(String base64Str){
		if(base64Str == null){
			return "";
		}
		return "data:image/jpeg;base64," + base64Str.replaceAll("[\r\n]", "");
	}
}
