/*
 * SQL comparison operators; toString returns the keyword, so an Opr can be concatenated straight
 * into SQL text.
 */
package com.lab.common.page;

public enum Opr {
	EQ("="),LIKE("like"),IN("in"),BETWEEN("between");
	
	private String opr;
	public String getOpr() {
		return opr;
	}
	
	Opr(String opr){
		this.opr = opr;
	}

	@Override
	public String toString() {
		return getOpr();
	}

}
