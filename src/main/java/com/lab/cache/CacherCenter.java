/*
 * Keeps one shared list of cachers; BaseCacher's constructor adds each new instance, and addCacher
 * is the only code that changes the list.
 */
package com.lab.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓冲器中心，增加一个缓冲器
 */
public class CacherCenter {
	private static CacherCenter instance = new CacherCenter();
	
	public static CacherCenter getInstance() {
		return instance;
	}

	private CacherCenter(){}
	
	/**
	 * 缓存器列表
	 */
	private List<ICacher<?, ?>> cacherList = new ArrayList<ICacher<?, ?>>();
	
	/**
	 * 增加一个缓冲器
	 */
	public void addCacher(ICacher<?, ?> newCacher){
		cacherList.add(newCacher);
	}
}
