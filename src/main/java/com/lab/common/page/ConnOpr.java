/*
 * Two SQL connectors whose toString gives the keyword text, so they can be concatenated straight
 * into SQL.
 */
package com.lab.common.page;

public enum ConnOpr {
	AND("and"),OR("or");
	
	private String connOpr;
	public String getConnOpr() {
		return connOpr;
	}
	
	ConnOpr(String connOpr){
		this.connOpr = connOpr;
	}

	@Override
	public String toString() {
		return getConnOpr();
	}

}
