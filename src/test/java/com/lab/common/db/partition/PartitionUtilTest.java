/*
 * Tests PartitionUtil and PartitionVO on real tables. Each table gets a default partition in
 * tablespace TS_<table>, task partitions are added and dropped, and the result is read back from
 * user_tab_partitions. A task partition is named P_ plus the helper's hash code of the task value,
 * or P plus that code for the target object table, and it uses its table's tablespace. The tests
 * expect a repeated create or delete to return true, blank names to fail, and the two-table create
 * to leave neither table changed when one of them is missing.
 */
package com.lab.common.db.partition;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.RowSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lab.common.db.source.IDB;
import com.lab.common.db.source.impl.DBFactory;
import com.lab.common.util.DBHelper;
import com.lab.common.util.impl.HelperFactory;

public class PartitionUtilTest {

	/**
	 * This helper is on the default source, and the PartitionUtil calls without an IDB act there.
	 */
	private static DBHelper dbHelper = HelperFactory.getDBHelper(null);

	/**
	 * Each partition is rendered as name, high value and tablespace joined by spaces and ordered
	 * by name, so a whole table's partitions compare as one list.
	 */
	private static List<String> partitions(DBHelper helper, String table) throws Exception {
		List<String> list = new ArrayList<String>();
		RowSet rs = helper.query("select partition_name || ' ' || high_value || ' ' || tablespace_name"
				+ " from user_tab_partitions where table_name = ? order by partition_name", new Object[] { table });
		while (rs.next()) {
			list.add(rs.getString(1));
		}
		return list;
	}

	/**
	 * Creates a one-column table and its first partition P_DEFAULT, which holds the value default
	 * in TS_<table>; partitions added later use that tablespace.
	 */
	private static void createPartitionedTable(DBHelper helper, String table) {
		assertTrue(helper.executeSql("create table " + table + " (TASK_ID varchar2(50))"));
		assertTrue(new PartitionVO(helper.getDB(), table, "P_DEFAULT", "default", "TS_" + table).create());
	}

	/**
	 * Runs once per class, so the tables persist across tests and each test drops the partitions
	 * it adds.
	 */
	@BeforeClass
	public static void createTables() {
		for (String table : new String[] { "TB_PART", "TB_TARGETOBJECTRESULT", "TB_T_INOUT_ALERTRESULT" }) {
			createPartitionedTable(dbHelper, table);
		}
	}

	@Test
	public void createAndDeleteATaskPartition() throws Exception {
		String name = "P_" + dbHelper.getHashCode("task-1");
		// The table name is given in lower case, yet the partition is listed under TB_PART.
		assertTrue(PartitionUtil.createPartition("tb_part", "task-1"));
		assertEquals(Arrays.asList(name + " task-1 TS_TB_PART", "P_DEFAULT default TS_TB_PART"), partitions(dbHelper, "TB_PART"));
		// 已存在的分区不再创建, 不存在的分区不再删除
		assertTrue(PartitionUtil.createPartition("TB_PART", "task-1"));
		assertEquals(2, partitions(dbHelper, "TB_PART").size());
		assertTrue(PartitionUtil.deletePartition("TB_PART", "task-1"));
		assertEquals(Arrays.asList("P_DEFAULT default TS_TB_PART"), partitions(dbHelper, "TB_PART"));
		assertTrue(PartitionUtil.deletePartition("TB_PART", "task-1"));
	}

	@Test
	public void anotherDbHashesAndFindsItsOwnPartition() throws Exception {
		// The IDB overloads compute the name and look up the partition on that source instead of
		// the default one.
		IDB db = DBFactory.getDB("warehouseDataSource");
		DBHelper helper = HelperFactory.getDBHelper(db);
		createPartitionedTable(helper, "TB_PART_OTHER");
		assertTrue(PartitionUtil.createPartition(db, "TB_PART_OTHER", "task-2"));
		assertEquals(2, partitions(helper, "TB_PART_OTHER").size());
		assertTrue(PartitionUtil.deletePartition(db, "TB_PART_OTHER", "task-2"));
		assertEquals(Arrays.asList("P_DEFAULT default TS_TB_PART_OTHER"), partitions(helper, "TB_PART_OTHER"));
	}

	@Test
	public void emptyNamesAndMissingTablesFail() throws Exception {
		assertFalse(PartitionUtil.createPartition("", "task-1"));
		// A single space fails just as an empty string does.
		assertFalse(PartitionUtil.createPartition("TB_PART", " "));
		assertFalse(PartitionUtil.deletePartition(null, "task-1"));
		assertFalse(PartitionUtil.deletePartition("TB_PART", null));
		assertFalse(PartitionUtil.createTbTargetObjectResultPartition(""));
		assertFalse(PartitionUtil.deleteTbTargetObjectResultPartition(null));
		// A missing table makes create return false.
		assertFalse(new PartitionVO("TB_NO_SUCH_TABLE", "P_X", "x", "TS").create());
		assertNull(new PartitionVO("TB_NO_SUCH_TABLE", "P_X", "x", null).getCreateSql());
	}

	@Test
	public void targetObjectPartitionsUseThePrefixP() throws Exception {
		// This table's prefix is P with no underscore, unlike createPartition.
		String name = "P" + dbHelper.getHashCode("task-3");
		assertTrue(PartitionUtil.createTbTargetObjectResultPartition("task-3"));
		assertTrue(partitions(dbHelper, "TB_TARGETOBJECTRESULT").contains(name + " task-3 TS_TB_TARGETOBJECTRESULT"));
		assertTrue(PartitionUtil.deleteTbTargetObjectResultPartition("task-3"));
		assertEquals(1, partitions(dbHelper, "TB_TARGETOBJECTRESULT").size());
	}

	@Test
	public void qygkPartitionsCoverBothTablesOrNone() throws Exception {
		IDB db = dbHelper.getDB();
		String name = "P_" + dbHelper.getHashCode("task'4");
		// 历史表还不存在: 整批回滚
		assertFalse(PartitionUtil.createQygkPartition(db, "task'4"));
		assertEquals(1, partitions(dbHelper, "TB_T_INOUT_ALERTRESULT").size());

		createPartitionedTable(dbHelper, "TB_T_INOUT_HISTORY_ALERTRESULT");
		// Once both tables exist, the same value gets one partition in each, with the same name.
		assertTrue(PartitionUtil.createQygkPartition(db, "task'4"));
		assertTrue(partitions(dbHelper, "TB_T_INOUT_ALERTRESULT").contains(name + " task'4 TS_TB_T_INOUT_ALERTRESULT"));
		assertTrue(partitions(dbHelper, "TB_T_INOUT_HISTORY_ALERTRESULT").contains(name + " task'4 TS_TB_T_INOUT_HISTORY_ALERTRESULT"));
		assertTrue(PartitionUtil.deleteQygkPartition(db, "task'4"));
		assertEquals(1, partitions(dbHelper, "TB_T_INOUT_ALERTRESULT").size());
		assertEquals(1, partitions(dbHelper, "TB_T_INOUT_HISTORY_ALERTRESULT").size());
	}
}
