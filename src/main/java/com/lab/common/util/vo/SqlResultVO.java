/*
 * Keeps a JDBC Connection, Statement and ResultSet together so one query's resources travel as a
 * unit. The Hashtable constructor copies an entry only when the key "conn", "stmt" or "rs" holds
 * an object of the matching type; any other field stays null.
 */
package com.lab.common.util.vo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

public class SqlResultVO {

	private Connection conn = null;
	private Statement stmt = null;
	private ResultSet rs = null;
	
	public SqlResultVO(){
	}
	
	public SqlResultVO(Hashtable<String, Object> ht){
		if(ht == null){
			// A null table leaves all three fields null.
			return ;
		}
		
		if(ht.get("conn") != null && (ht.get("conn") instanceof Connection)){
			this.setConn((Connection)ht.get("conn"));
		}
		
		if(ht.get("stmt") != null && (ht.get("stmt") instanceof Statement)){
			this.setStmt((Statement)ht.get("stmt"));
		}
		
		if(ht.get("rs") != null && (ht.get("rs") instanceof ResultSet)){
			this.setRs((ResultSet)ht.get("rs"));
		}
	}

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}

	public Statement getStmt() {
		return stmt;
	}

	public void setStmt(Statement stmt) {
		this.stmt = stmt;
	}

	public ResultSet getRs() {
		return rs;
	}

	public void setRs(ResultSet rs) {
		this.rs = rs;
	}
	
}
