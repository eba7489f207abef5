/*
 * Finds configuration files by name through a fallback chain of paths relative to the working
 * directory, then at the classpath root. It reads them either as UTF-8 properties or as name/value
 * pairs from a module/prop XML layout. loadPropertiesToMap builds on loadProperties to give a
 * key-sorted string map. A file found nowhere raises an exception rather than producing an empty
 * result.
 */
package com.lab.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * <pre>
 * 配置文件加载器 
 * </pre>
 */
public class ConfigLoader {

	/** 日志输出类 */
	private static Logger logger = Logger.getLogger(ConfigLoader.class);

	/**
	 * 加载配置项目 用于加载项目属性配置性的properties；
	 * 通过配置文件名(含后缀名)获取配置信息，优先级为：当前目录 >cf.d目录 >../cf.d目录 >src目录
	 * >代码包内
	 * 
	 * @param fileName
	 *            配置文件名
	 * @return 配置信息对象
	 * @throws Exception
	 */
	public static Properties loadProperties(String fileName) throws Exception {
		if (fileName == null) {
			throw new Exception("加载配置文件时，文件名不能为空");
		}

		Properties p = new Properties(); // properties返回值
		File file = new File(fileName); // 文件临时
		// Each location is tried only if the previous one is absent. For "config.properties" the
		// order is config.properties, cf.d/config.properties, ../cf.d/config.properties, then
		// src/config.properties.
		if (!file.exists()) {
			file = new File("cf.d/" + fileName);
		}
		if (!file.exists()) {
			file = new File("../cf.d/" + fileName);
		}
		if (!file.exists()) {
			file = new File("src/" + fileName);
		}
		if (file.exists()) { // 存在对应文件
			// Reading through a UTF-8 Reader, rather than Properties.load(InputStream), which
			// assumes ISO-8859-1, keeps non-ASCII values intact.
			Reader reader = new InputStreamReader(
					new FileInputStream(file), "utf-8");
			try {
				p.load(reader);
			} finally {
				reader.close();
			}
			logger.debug("成功加载配置文件：" + file.getAbsolutePath());
			return p;
		}
		// The leading slash resolves from the classpath root instead of the com/lab/config
		// package.
		InputStream is = ConfigLoader.class.getResourceAsStream("/" + fileName);
		if (is != null) {
			try {
				p.load(new InputStreamReader(is, "utf-8"));
			} finally {
				is.close();
			}
			logger.debug("成功加载配置文件(位于代码包内)：" + fileName);
			return p;
		}
		throw new Exception("加载配置文件" + fileName + "失败，找不到该文件");
	}
	
	/**
	 * 加载xml配置文件 用于加载项目属性配置性的xml；<br/>
	 * 特定xml格式如下：<br/>
	 * <pre>
	 * 	  &lt;module&gt;
	 * 			&lt;!-- 公共参数配置 --&gt;
	 * 			&lt;prop&gt;
	 * 				&lt;name&gt;属性名称&lt;/name&gt;
	 * 				&lt;value&gt;属性值&lt;/value&gt;
	 * 			&lt;/prop&gt;
	 * 	  &lt;/module&gt;
	 * 	  &lt;module&gt;
	 * 			&lt;!-- 公共参数配置 --&gt;
	 * 			&lt;prop&gt;
	 * 				&lt;name&gt;属性名称&lt;/name&gt;
	 * 				&lt;value&gt;属性值&lt;/value&gt;
	 * 			&lt;/prop&gt;
	 * 	  &lt;/module&gt;
	 * 	 ...
	 * </pre>
	 * 
	 * @param fileName
	 *            配置文件名
	 * @return 配置信息对象
	 * @throws Exception
	 */
	public static Properties loadXmlToProperties(String fileName) throws Exception {
		if (fileName == null) {
			throw new Exception("加载配置文件时，文件名不能为空");
		}
		
		Properties p = new Properties(); // properties返回值
		
		/* 优先从模块目录下读取 */
		File file = new File(fileName); // 文件临时
		// Unlike loadProperties, this chain has no src/ step.
		file = file.exists() ? file : new File("cf.d/" + fileName);
		file = file.exists() ? file : new File("../cf.d/" + fileName);
		// is can be null only when the file is on no path and also missing from the classpath.
		InputStream is = file.exists() ? new FileInputStream(file)
				: ConfigLoader.class.getResourceAsStream("/" + fileName);
		/* 开始配置加载 */
		if (is != null) {
			SAXReader saxReader = new SAXReader();
			// 禁止解析外部实体
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = null;
			try {
				document = saxReader.read(is);
			} catch (DocumentException e) {
				// A malformed file is logged, not thrown. The document stays null, so an empty
				// Properties is returned.
				logger.error("区域管控系统配置文件格式有误！" + fileName, e);
			} finally {
				// The document is read whole, so the stream can close here.
				is.close();
			}
			if (document != null) {

				Element root = document.getRootElement();

				// The path is relative to the root, so it matches prop elements at any depth under
				// module children of the root. A later duplicate name overwrites an earlier one.
				List<?> nodeList = root.selectNodes("module//prop");

				for (Object obj : nodeList) {
					Element element = (Element) obj;
					String name = element.elementText("name");
					String value = element.elementText("value");
					// A prop lacking name or value gets null from elementText, and Properties,
					// being a Hashtable, rejects a null with NullPointerException.
					p.put(name, value);
				}
			}
			// The same exists check that chose the stream also picks the log message.
			if (file.exists()) {
				logger.debug("成功加载配置文件：" + file.getAbsolutePath());
			} else {
				logger.debug("成功加载配置文件(位于代码包内)：" + fileName);
			}
			return p;
		} else {
			logger.error("加载配置文件" + fileName + "失败，获得的文件流为空");
			throw new Exception("加载配置文件" + fileName + "失败，获得的文件流为空");
		}

	}

	/**
	 * 加载properties配置文件并转换为TreeMap
	 *
	 * @param fileName
	 *            配置文件名
	 * @return 配置信息map
	 * @throws Exception
	 */
	public static TreeMap<String, String> loadPropertiesToMap(String fileName) throws Exception {
		// TreeMap orders keys by natural String order, so "a.b" sorts before "b".
		TreeMap<String, String> map = new TreeMap<String, String>();
		Properties p = loadProperties(fileName);
        if(p != null){
        	for(Map.Entry<Object, Object> entry : p.entrySet()){
        		// Keys and values are turned into Strings with toString for the typed map.
        		String k = entry.getKey() == null? null : entry.getKey().toString();
        		String v = entry.getValue() == null? null : entry.getValue().toString();
        		map.put(k, v);
        	}
        	return map;
        }
		return map;
	}
}
