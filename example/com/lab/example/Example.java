/*
 * Walks through the library against the default data source: it creates a table, inserts five rows
 * and renames one, then builds a filtered and sorted select through a PageInfoVO and cuts one page
 * from the fetched rows in memory. It then adds and drops a partition for one task value, listing
 * the table's partitions after each step. The same CommonHelper runs the DDL, the query and the
 * partition listing, and the default partition has to exist before PartitionUtil can add one for a
 * task.
 */
package com.lab.example;

import com.lab.common.db.partition.PartitionUtil;
import com.lab.common.db.partition.PartitionVO;
import com.lab.common.db.sql.InsertUtil;
import com.lab.common.db.sql.UpdateUtil;
import com.lab.common.page.PageInfoVO;
import com.lab.common.util.CommonHelper;
import com.lab.common.util.impl.HelperFactory;

import java.util.List;
import java.util.Map;

import javax.sql.RowSet;

/**
 * README的示例: 通过datasource.properties中的默认数据源建表, 插入并修改数据,
 * 查询过滤、排序后的一页数据, 再为一个任务建立并删除分区。
 */
public class Example {

	/**
	 * Every step uses this table, and printPartitions binds this exact name against
	 * user_tab_partitions.
	 */
	private static final String TABLE = "TB_EXAMPLE";

	public static void main(String[] args) throws Exception {
		CommonHelper helper = HelperFactory.getCommonHelper(null);
		helper.executeSql("create table " + TABLE + " (ID number(10), NAME varchar2(50), TASK_ID varchar2(50))");

		String[] names = { "alpha", "beta", "gamma", "delta", "epsilon" };
		// IDs come from i + 1 and run 1 to 5, so ID 2 is beta, the row renamed below.
		for (int i = 0; i < names.length; i++) {
			InsertUtil insert = new InsertUtil(TABLE);
			insert.setColumn("ID", i + 1);
			insert.setColumn("NAME", names[i]);
			insert.setColumn("TASK_ID", "task-1");
			System.out.println("insert " + names[i] + ": " + insert.runInsert());
		}
		UpdateUtil update = new UpdateUtil(TABLE);
		update.setColumn("NAME", "beta-2");
		// The where value is given as a string; SqlBuilderTest shows this quoted, as where ID =
		// '2'.
		update.setWhereColumn("ID", "2");
		System.out.println("update ID 2: " + update.runUpdate());

		// 名称含a, 按ID倒序, 第一页两条
		PageInfoVO pageInfo = new PageInfoVO();
		pageInfo.setLikeCondK("NAME");
		pageInfo.setLikeCondV("a");
		pageInfo.setSort("ID");
		pageInfo.setDir("desc");
		// Only the like filter and the sort are set when the SQL is built, because start and limit
		// are still unset here.
		String sql = helper.decorateSql("select ID, NAME from " + TABLE, pageInfo);
		System.out.println("sql: " + sql);
		List<Map<String, String>> rows = helper.getStringTableInSqlResult(sql);
		// Start and limit are set only after the SQL is built, so paging is done on the fetched
		// list. The names containing a are alpha, beta-2, gamma and delta; sorted by ID
		// descending, the page from 0 with 2 rows is delta and gamma.
		pageInfo.setStart("0");
		pageInfo.setLimit("2");
		System.out.println("page: " + helper.getListFromPageInfo(rows, pageInfo));

		// 表的第一个分区决定表空间
		new PartitionVO(TABLE, "P_DEFAULT", "default", "TS_EXAMPLE").create();
		// The new partition takes the table's tablespace from the default partition and is named
		// from a hash of the task value, as PartitionUtilTest expects.
		System.out.println("create partition for task-1: " + PartitionUtil.createPartition(TABLE, "task-1"));
		printPartitions(helper);
		// Per PartitionUtilTest, delete also returns true when the partition is already gone.
		System.out.println("delete partition for task-1: " + PartitionUtil.deletePartition(TABLE, "task-1"));
		printPartitions(helper);
	}

	/**
	 * Prints the name, high value and tablespace of each partition of TABLE in name order, then
	 * closes the row set.
	 */
	private static void printPartitions(CommonHelper helper) throws Exception {
		RowSet rs = helper.query("select partition_name, high_value, tablespace_name from user_tab_partitions"
				+ " where table_name = ? order by partition_name", new Object[] { TABLE });
		while (rs.next()) {
			System.out.println("partition: " + rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
		}
		rs.close();
	}
}
