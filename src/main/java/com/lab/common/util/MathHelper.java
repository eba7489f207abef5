/*
 * Declares generation of a bounded random int and a new key.
 */
package com.lab.common.util;

public interface MathHelper {
	
	int getRandomInt(int maxNum);

	String getNewKey();

}
