/*
 * Gives bounded random integers and random 32-character hexadecimal keys.
 */
package com.lab.common.util.impl;

import com.lab.common.util.MathHelper;

import java.util.Random;
import java.util.UUID;

/**
 * 数学帮助类
 */
class MathUtil implements MathHelper {

	@Override
	public int getRandomInt(int maxNum) {
		if(maxNum <= 0){
			return 0;
		}
		Random rd = new Random();
		return rd.nextInt(maxNum);
	}

	@Override
	public String getNewKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}
	
	/**
	 * Prints six sample keys for a manual check.
	 */
	public static void main(String[] argv){
		MathUtil mathUtil = new MathUtil();
		System.out.println(mathUtil.getNewKey());
		System.out.println(mathUtil.getNewKey());
		System.out.println(mathUtil.getNewKey());
		System.out.println(mathUtil.getNewKey());
		System.out.println(mathUtil.getNewKey());
		System.out.println(mathUtil.getNewKey());
	}

}
