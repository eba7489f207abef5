package com.lab.cache;

/**
 * 缓存器接口
 */
public interface ICacher<K, V>{
	/**
	 * 重新加载缓存
	 */
	public void reload() throws Exception;
	
	/**
	 * 取得缓存值
	 */
	public V getValue(K key) throws Exception;
	
	/**
	 * 增加一个缓存值
	 */
	public void addValue(K key, V value) throws Exception;
	
	/**
	 * 取得key的值
	 */
	public V loadValue(K key);
	
	/**
	 * 移除一个值
	 */
	public V remove(K key);
}
