/*
 * Loads config.properties and datasource.properties through ConfigLoader into the public static
 * CONFIG and DATASOURCE when the class initialises. Calling load again rereads both files.
 */
package com.lab.config;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 配置信息加载器
 * 
 * @PackageName com.lab.config
 * @ClassName Config
 */
public class Config {

	private static Logger logger = Logger.getLogger(Config.class);

	/** 基础配置信息 */
	public static Properties CONFIG = new Properties();
	
	/** 数据源配置 */
	public static Properties DATASOURCE = new Properties();
	
	// 加载配置信息
	static {
		load();

	}

	
	/**
	 * 加载配置信息
	 */
	public static void load() {
		/* 获取基础配置信息 */
		try {
			logger.debug("加载基础配置信息config.properties");
			// The field is replaced only after a successful load, so on failure it keeps its
			// previous value, which is empty the first time.
			CONFIG = ConfigLoader.loadProperties("config.properties");
		} catch (Exception e) {
			logger.error("加载基础配置信息config.properties时出现错误",e);
		}
		
		/* 获取数据源配置信息 */
		try {
			logger.debug("加载数据源配置信息datasource.properties");
			DATASOURCE = ConfigLoader.loadProperties("datasource.properties");
		} catch (Exception e) {
			logger.error("加载数据源配置信息datasource.properties时出现错误",e);
		}
	}

}
