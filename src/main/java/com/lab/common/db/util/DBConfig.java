/*
 * Holds three string constants whose values name data sources.
 */
package com.lab.common.db.util;

public class DBConfig {
	public static final String TYPE_QYGK = "qygkDataSource";
	public static final String TYPE_IIS = "iisDataSource";
	public static final String TYPE_WAREHOUSE = "warehouseDataSource";
}
