/*
 * Describes one partition of a table and turns it into PL/SQL calls on PKG_PARTITION_MANAGE, first
 * checking user_tab_partitions so that create and delete do nothing when the partition is already
 * in the wanted state. Every constructor passes through the five-argument one, which picks the DB
 * helper for the given db and asks that helper for the table's tablespace when none is given.
 * Table and partition names are stored upper-case, while the partition value and tablespace keep
 * their case. create and delete each call isPartitionExist, build their SQL and hand it to the
 * helper's executeSql.
 */
package com.lab.common.db.partition;

import com.lab.common.db.source.IDB;
import com.lab.common.util.DBHelper;
import com.lab.common.util.StringHelper;
import com.lab.common.util.impl.HelperFactory;

import org.apache.log4j.Logger;

/**
 * 分区管理
 * 默认分区和表名tablespace一个名字
 * 分区名字要大写
 */
public class PartitionVO {
	private static Logger logger = Logger.getLogger(PartitionVO.class); 
	/**
	 * 字符串助手
	 */
	private  StringHelper sHelper = HelperFactory.getStringHelper();
	/**
	 * 数据库助手
	 */
	private  DBHelper dbHelper;

	/**
	 * 分区名称
	 */
	private  String partitionName;
	
	/**
	 * 分区值
	 */
	private  String partitionValue;
	
	/**
	 * 表名
	 */
	private  String tableName;
	
	/**
	 * 表所在的表空间
	 */
	private  String tablespaceName;
	
	public PartitionVO(String tableName, String partitionName){
		this(null,tableName, partitionName, null,null);
	}
	
	public PartitionVO(String tableName, String partitionName, String partitionValue){
		this(null,tableName, partitionName, partitionValue,null);
	}
	
	public PartitionVO(String tableName, String partitionName, String partitionValue,String tableSpaceName){
		this(null,tableName, partitionName, partitionValue,tableSpaceName);
	}
	
	public PartitionVO(IDB db, String tableName, String partitionName){
		this(db, tableName, partitionName, null,null);
	}
	
	public PartitionVO(IDB db, String tableName, String partitionName, String partitionValue){
		this(db, tableName, partitionName, partitionValue,null);
	}
	
	public PartitionVO(IDB db, String tableName, String partitionName, String partitionValue,String tableSpaceName){
		dbHelper = HelperFactory.getDBHelper(db);
		if(tableSpaceName == null){
			// The lookup receives tableName as passed in, before setTableName upper-cases it.
			tableSpaceName = dbHelper.getTablespaceName(tableName);
		}
		setTableName(tableName);
		setPartitionName(partitionName);
		setPartitionValue(partitionValue);
		setTablespaceName(tableSpaceName);
	}
	


	public String getPartitionName() {
		return partitionName;
	}

	/**
	 * Upper-casing matters because isPartitionExist compares partition_name exactly against the
	 * data dictionary, which stores unquoted names in upper case; p_ab1 is kept as P_AB1.
	 */
	public void setPartitionName(String partitionName) {
		//转大写
		this.partitionName = partitionName==null?null:partitionName.toUpperCase();
	}

	public String getPartitionValue() {
		return partitionValue;
	}

	public void setPartitionValue(String partitionValue) {
		this.partitionValue = partitionValue;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		//转大写
		this.tableName = tableName==null?null:tableName.toUpperCase();
	}
	
	public String getTablespaceName() {
		return tablespaceName;
	}

	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}
	

	
	/**
	 * 创建分区
	 * @return
	 */
	public boolean create(){
		logger.debug("准备新建分区："+getPartitionName());
		//测试分区是否已经存在
		if(isPartitionExist()){
			logger.debug("要创建的分区已经存在,不用再创建了！");
			// An existing partition counts as success, so a second call to create also returns
			// true and sends no DDL.
			return true;	
		}
		//没有就新建吧
		String sql = getCreateSql();
		boolean success =  dbHelper.executeSql(sql);
		if(success){
			logger.debug("新建分区成功");
		}else{
			logger.error("新建分区失败");
		}
		return success;	
	}	
	
	/**
	 * 删除分区
	 * @return
	 */
	public boolean delete(){
		logger.debug("准备删除分区："+getPartitionName());
		//测试分区是否已经删除
		if(!isPartitionExist()){
			logger.debug("要删除的分区并不存在,不用再删除了！");
			// In the same way, a partition that is already gone makes delete return true without
			// running any SQL.
			return true;	
		}
		//删除它吧
		String sql = getDeleteSql();
		boolean success =  dbHelper.executeSql(sql);
		if(success){
			logger.debug("删除分区成功");
		}else{
			logger.error("删除分区失败");
		}
		return success;
	}
	
	/**
	 * 取得创建语句,
	 * @return
	 */
	public String getCreateSql(){
		// Creation needs all four values, so a PartitionVO built without a partition value gets
		// null here; only the delete and existence paths have what they need for it.
		if(sHelper.isEmpty(getTableName()) ||
		   sHelper.isEmpty(getPartitionValue()) || 
		   sHelper.isEmpty(getPartitionName()) || 
		   sHelper.isEmpty(getTablespaceName())){
			//存在为空的参数,直接返回吧
			return null;	
		}
		// Each value is escaped and quoted; with table T, partition P_X, value 7 and tablespace TS
		// the call becomes NEW_PARTITION('T','P_X','7','TS'), apart from whitespace.
		String sql =  "begin  PKG_PARTITION_MANAGE.NEW_PARTITION("+
				   		"\t'"+escapeSql(getTableName())+"',"+
				   		"   '"+escapeSql(getPartitionName())+"',"+
				   		"   '"+escapeSql(getPartitionValue())+"',"+
				   		"   '"+escapeSql(getTablespaceName())+"');"+
				   	  " end;";
		
		return sql;
	}
	
	/**
	 * 取得删除语句,
	 * @return
	 */
	public String getDeleteSql(){
		if(sHelper.isEmpty(getTableName()) ||
		   sHelper.isEmpty(getPartitionName())){
			//存在为空的参数,直接返回吧
			return null;	
		}
		// Only the table and partition names go into the removal call, matching the two fields
		// checked just above.
		String sql =  "begin  PKG_PARTITION_MANAGE.REMOVE_PARTITION("+
				   		"\t'"+escapeSql(getTableName())+"',"+
				   		"   '"+escapeSql(getPartitionName())+"');"+
				   	  " end;";
		return sql;
	}
	

	/**
	 * 判断分区是否存在
	 * @return
	 */
	public boolean isPartitionExist(){
		if(sHelper.isEmpty(getTableName()) ||
		   sHelper.isEmpty(getPartitionName())){
			//存在为空的参数,直接返回吧
			return false;	
		}
		//测试分区是否存在的sql
		String sql = "select count(1) from user_tab_partitions a where a.table_name='"+escapeSql(getTableName())+"'" +
				" and a.partition_name = '"+escapeSql(getPartitionName())+"'";			  

		String result = dbHelper.getSingleQueryResult(sql);
		
		
		// count(1) yields a number, so any result other than null or the text 0 means at least one
		// matching partition row.
		if(result == null || "0".equals(result)){
			return false;
		}
		//存在就说明已经存在，不需要再创建了
		return true;
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
}
