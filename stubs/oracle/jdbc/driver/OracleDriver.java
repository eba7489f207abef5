/*
 * Stand-in for Oracle's thin JDBC driver and the Oracle server, for the tests and the README
 * example only: it is on the test classpath, never in the jar. A real deployment puts Oracle's own
 * driver on its classpath instead.
 *
 * It accepts jdbc:oracle:thin:@host:port:sid and hands on to H2 in Oracle mode, one in-memory
 * database per sid, kept while the JVM runs. On that database it provides what the library calls
 * on the server: the dictionary (user_tables, user_tab_columns, user_tab_partitions), the function
 * strtohash and the package PKG_PARTITION_MANAGE. Anonymous blocks "begin X(...); end;" run as
 * "CALL X(...)".
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class OracleDriver implements Driver {

	private static final String PREFIX = "jdbc:oracle:thin:@";

	/** 匿名块 begin X(...); end; */
	private static final Pattern BLOCK = Pattern.compile("(?is)^\\s*begin\\s+(.*?)\\s*;\\s*end\\s*;?\\s*$");

	private static final String CLASS = OracleDriver.class.getName();

	/** 每个连接都执行一次, 可重复执行 */
	private static final String[] SETUP = {
		"CREATE TABLE IF NOT EXISTS USER_TAB_PARTITIONS (TABLE_NAME VARCHAR(128) NOT NULL,"
			+ " PARTITION_NAME VARCHAR(128) NOT NULL, HIGH_VALUE VARCHAR(4000), TABLESPACE_NAME VARCHAR(128),"
			+ " PRIMARY KEY (TABLE_NAME, PARTITION_NAME))",
		"CREATE VIEW IF NOT EXISTS USER_TABLES AS SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
			+ " WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND TABLE_NAME NOT IN"
			+ " (SELECT TABLE_NAME FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = CURRENT_SCHEMA)",
		"CREATE VIEW IF NOT EXISTS USER_TAB_COLUMNS AS SELECT TABLE_NAME, COLUMN_NAME, DATA_TYPE,"
			+ " ORDINAL_POSITION AS COLUMN_ID FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = CURRENT_SCHEMA"
			+ " ORDER BY TABLE_NAME, ORDINAL_POSITION",
		"CREATE ALIAS IF NOT EXISTS STRTOHASH FOR '" + CLASS + ".strtohash'",
		"CREATE SCHEMA IF NOT EXISTS PKG_PARTITION_MANAGE",
		"CREATE ALIAS IF NOT EXISTS PKG_PARTITION_MANAGE.NEW_PARTITION FOR '" + CLASS + ".newPartition'",
		"CREATE ALIAS IF NOT EXISTS PKG_PARTITION_MANAGE.REMOVE_PARTITION FOR '" + CLASS + ".removePartition'",
		"CREATE ALIAS IF NOT EXISTS PKG_PARTITION_MANAGE.NEW_QUERYRESULT_PARTITION FOR '" + CLASS + ".newQueryresultPartition'",
		"CREATE ALIAS IF NOT EXISTS PKG_PARTITION_MANAGE.REMOVE_QUERYRESULT_PARTITION FOR '" + CLASS + ".removeQueryresultPartition'",
	};

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		// Only the text after the last colon is used, as the H2 database name, so host and port
		// are ignored; Oracle's thin driver connects to that host and port.
		String sid = url.substring(url.lastIndexOf(':') + 1);
		Connection conn = new org.h2.Driver().connect("jdbc:h2:mem:" + sid + ";MODE=Oracle;DB_CLOSE_DELAY=-1", info);
		Statement stmt = conn.createStatement();
		try {
			for (String sql : SETUP) {
				stmt.execute(sql);
			}
		} finally {
			stmt.close();
		}
		return (Connection) wrap(conn, Connection.class);
	}

	/**
	 * 包装连接和语句, 把匿名块改写为CALL
	 */
	private static Object wrap(final Object target, Class<?> type) {
		return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String name = method.getName();
				boolean sqlArg = args != null && args.length > 0 && args[0] instanceof String;
				if (sqlArg && (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch"))) {
					args[0] = translate((String) args[0]);
				}
				Object result;
				try {
					result = method.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				Class<?> returnType = method.getReturnType();
				if (result != null && returnType.isInterface() && Statement.class.isAssignableFrom(returnType)) {
					return wrap(result, returnType);
				}
				return result;
			}
		});
	}

	private static String translate(String sql) {
		Matcher m = BLOCK.matcher(sql);
		return m.matches() ? "CALL " + m.group(1) : sql;
	}

	/**
	 * strtohash: 文本的十六进制哈希值
	 */
	public static String strtohash(String text) {
		if (text == null) {
			return null;
		}
		CRC32 crc = new CRC32();
		crc.update(text.getBytes(StandardCharsets.UTF_8));
		return Long.toHexString(crc.getValue());
	}

	/**
	 * PKG_PARTITION_MANAGE.NEW_PARTITION: 为已存在的表登记一个分区
	 */
	public static void newPartition(Connection conn, String table, String partition, String value, String tablespace)
			throws SQLException {
		if ("0".equals(queryString(conn, "SELECT COUNT(1) FROM USER_TABLES WHERE TABLE_NAME = ?", table))) {
			throw new SQLException("ORA-00942: table or view does not exist: " + table);
		}
		update(conn, "INSERT INTO USER_TAB_PARTITIONS (TABLE_NAME, PARTITION_NAME, HIGH_VALUE, TABLESPACE_NAME)"
				+ " VALUES (?, ?, ?, ?)", table, partition, value, tablespace);
	}

	/**
	 * PKG_PARTITION_MANAGE.REMOVE_PARTITION
	 */
	public static void removePartition(Connection conn, String table, String partition) throws SQLException {
		update(conn, "DELETE FROM USER_TAB_PARTITIONS WHERE TABLE_NAME = ? AND PARTITION_NAME = ?", table, partition);
	}

	/**
	 * PKG_PARTITION_MANAGE.NEW_QUERYRESULT_PARTITION: 分区名为P_加任务号的哈希值, 值为任务号, 表空间同表的其它分区
	 */
	public static void newQueryresultPartition(Connection conn, String table, String taskId) throws SQLException {
		String tablespace = queryString(conn, "SELECT MIN(TABLESPACE_NAME) FROM USER_TAB_PARTITIONS WHERE TABLE_NAME = ?", table);
		newPartition(conn, table, queryresultPartitionName(taskId), taskId, tablespace);
	}

	/**
	 * PKG_PARTITION_MANAGE.REMOVE_QUERYRESULT_PARTITION
	 */
	public static void removeQueryresultPartition(Connection conn, String table, String taskId) throws SQLException {
		removePartition(conn, table, queryresultPartitionName(taskId));
	}

	private static String queryresultPartitionName(String taskId) {
		return "P_" + strtohash(taskId).toUpperCase();
	}

	private static String queryString(Connection conn, String sql, String param) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
			stmt.setString(1, param);
			ResultSet rs = stmt.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			stmt.close();
		}
	}

	private static void update(Connection conn, String sql, Object... params) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		// Only the thin @ form is accepted, whereas Oracle's driver also accepts other
		// jdbc:oracle: URL forms such as oci.
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		// A fixed 1.0, whereas Oracle's driver reports its own release numbers.
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		// Fixed at false, whereas Oracle's driver reports true.
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
