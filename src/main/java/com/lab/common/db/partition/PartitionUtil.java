/*
 * Builds partition names from a task id and has PartitionVO create or drop those partitions, or
 * for two alert tables calls PL/SQL procedures directly. The generic create/delete pair rejects an
 * empty table name or task id, names the partition "P_" plus the DB helper's hash of the task id,
 * and uses the raw task id as the partition value. The target-object pair instead uses "P" with no
 * underscore and the shared null-db helper. Within each pair, create and delete build the name the
 * same way, so a partition made by one is found by its matching delete.
 */
package com.lab.common.db.partition;

import com.lab.common.db.source.IDB;
import com.lab.common.util.DBHelper;
import com.lab.common.util.StringHelper;
import com.lab.common.util.impl.HelperFactory;

/**
 * 关于分区处理的一些工具类
 * 分区命名规则P_关键字Hash值
 * tablespace和表一样
 */
public class PartitionUtil {
	private static StringHelper sHelper = HelperFactory.getStringHelper();
	/**
	 * This is the helper for a null db. It is shared by the target-object methods.
	 */
	private static DBHelper dbHelper = HelperFactory.getDBHelper(null);
	
	/**
	 * 创建一个分区,表名的重要性就是用于生成tableSpaceName
	 * 分区已存在时不再创建
	 * @param tableName
	 * @param taskId
	 * @return
	 */
	public static boolean createPartition(String tableName,String taskId){
		// The null db goes on to HelperFactory.getDBHelper and PartitionVO, the same path the
		// shared dbHelper field takes.
		return createPartition(null,tableName, taskId);
	}
	
	/**
	 * 删除分区,表名的重要性就是用于生成tableSpaceName
	 * 分区不存在时不再删除
	 * @param tableName
	 * @param taskId
	 * @return
	 */
	public static boolean deletePartition(String tableName,String taskId){
		return deletePartition(null,tableName, taskId);
	}
	
	
	
	/**
	 * 创建一个分区,表名的重要性就是用于生成tableSpaceName
	 * 分区已存在时不再创建
	 * @param tableName
	 * @param taskId
	 * @return
	 */
	public static boolean createPartition(IDB db, String tableName,String taskId){
		if(sHelper.isEmpty(tableName) ||
		   sHelper.isEmpty(taskId)){
			//存在为空的参数,直接返回吧
			return false;	
		}
		// PartitionVO upper-cases the name later, so the hash text may be in any case here; a hash
		// of ab1 ends up as partition P_AB1 in the existence check and the SQL.
		String partitionName = "P_"+HelperFactory.getDBHelper(db).getHashCode(taskId);
		String partitionValue = taskId;
		PartitionVO vo = new PartitionVO(db, tableName,partitionName,partitionValue);
		return vo.create();		
	}
	
	/**
	 * 删除分区,表名的重要性就是用于生成tableSpaceName
	 * 分区不存在时不再删除
	 * @param tableName
	 * @param taskId
	 * @return
	 */
	public static boolean deletePartition(IDB db, String tableName,String taskId){
		if(sHelper.isEmpty(tableName) ||
		   sHelper.isEmpty(taskId)){
			//存在为空的参数,直接返回吧
			return false;	
		}
		String partitionName = "P_"+HelperFactory.getDBHelper(db).getHashCode(taskId);
		// Dropping needs no partition value, because PartitionVO's delete path checks only the
		// table and partition names.
		PartitionVO vo = new PartitionVO(db, tableName,partitionName);
		return vo.delete();
	
	}
	
	/**
	 * 为关键字预警的预警结果创建分区
	 * @param taskId
	 * @return
	 */
	public static boolean createTbKeywordAlarmResultPartition(String taskId){
		return createPartition("tb_keywordalarmresult", taskId);
	}
	
	/**
	 * 为关键字预警的预警结果删除分区
	 * @param taskId
	 * @return
	 */
	public static boolean deleteTbKeywordAlarmResultPartition(String taskId){
		return deletePartition("tb_keywordalarmresult", taskId);
	}
	
	/**
	 * 为目标对象结果创建分区
	 * @param taskId
	 * @return
	 */
	public static boolean createTbTargetObjectResultPartition(String taskId){
		if(sHelper.isEmpty(taskId)){
			return false;
		}
		String tableName ="tb_targetobjectresult";
		// The prefix has no underscore, unlike createPartition, so
		// deleteTbTargetObjectResultPartition must build the name the same way to find this
		// partition.
		String partitionName = "P"+dbHelper.getHashCode(taskId);
		String partitionValue = taskId;
		PartitionVO vo = new PartitionVO(tableName,partitionName, partitionValue);
		return vo.create();
	}
	
	/**
	 * 为目标对象结果删除分区
	 * @param taskId
	 * @return
	 */
	public static boolean deleteTbTargetObjectResultPartition(String taskId){
		if(sHelper.isEmpty(taskId)){
			return false;
		}
		String tableName ="tb_targetobjectresult";
		String partitionName = "P"+dbHelper.getHashCode(taskId);
		PartitionVO vo = new PartitionVO(tableName,partitionName);
		return vo.delete();
	}
	
	
	/**
	 * 为电话监控创建分区
	 * @param taskId
	 * @return
	 */
	public static boolean createTbMonitorVoicePartition(String taskId){
		return createPartition("tb_monitor_voice", taskId);
	}
	
	public static boolean deleteTbMonitorVoicePartition(String taskId){
		return deletePartition("tb_monitor_voice", taskId);

	}
	
	/**
	 * 创建区域布控分区(当前用户)
	 * @param db
	 * @param taskId
	 * @return
	 */
	public static boolean createQygkPartition(IDB db,String taskId){
		// Both calls go to db.update as one array, with single quotes in the task id doubled. db
		// is used directly, so it must be non-null, and unlike the other creators an empty task id
		// is not turned away here.
		String[] sqls = {
		"BEGIN PKG_PARTITION_MANAGE.NEW_QUERYRESULT_PARTITION('TB_T_INOUT_ALERTRESULT', '"+escapeSql(taskId)+"'); END;",
		"BEGIN PKG_PARTITION_MANAGE.NEW_QUERYRESULT_PARTITION('TB_T_INOUT_HISTORY_ALERTRESULT', '"+escapeSql(taskId)+"'); END;",			
		};
		return db.update(sqls);
	}
	
	/**
	 * 删除区域布控分区(当前用户)
	 * @param db
	 * @param taskId
	 * @return
	 */
	public static boolean deleteQygkPartition(IDB db,String taskId){
		String[] sqls = {
				"BEGIN PKG_PARTITION_MANAGE.REMOVE_QUERYRESULT_PARTITION('TB_T_INOUT_ALERTRESULT', '"+escapeSql(taskId)+"'); END;",
				"BEGIN PKG_PARTITION_MANAGE.REMOVE_QUERYRESULT_PARTITION('TB_T_INOUT_HISTORY_ALERTRESULT', '"+escapeSql(taskId)+"'); END;",			
				};
		return db.update(sqls);
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value){
		// Doubles each single quote so the value stays inside its SQL literal, for example O'Brien
		// becomes O''Brien; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
}
