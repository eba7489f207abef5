package com.lab.cache.cacher;

import com.lab.cache.BaseCacher;

public class StringCacher extends BaseCacher<String, String> {
	
	public StringCacher(){
		super();
	}

	/**
	 * This only empties both maps, under the cache's lock. Values come back lazily through loadValue.
	 */
	public void reload() throws Exception{
		//清空缓存
		synchronized (getCacheValue()) {
			getCacheValue().clear();
			getCacheTime().clear();
		}
	}
	
	/**
	 * A missing key caches itself, so "abc" maps to "abc".
	 */
	public String loadValue(String key){
		return key;
	}
}
