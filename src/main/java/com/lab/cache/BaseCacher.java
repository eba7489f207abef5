package com.lab.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 基类缓存规则
 * 1.缓存值不赋值时采用默认赋值方式即loadValue(K)
 * 2.缓存生命设置,假设缓存生命为2小时
 * 如果你开启了用户访问去更新时间的话就是
 * 开始缓存时间->访问->访问->2小时不用->被清除
 * 如果你关闭了用户访问去更新时间的话就是
 * 开始缓存时间->访问->访问->...->缓存开始时间过了2小时被清除
 */
public abstract class BaseCacher<K, V> extends Thread implements ICacher<K, V>{
	private static Logger logger = Logger.getLogger(BaseCacher.class);
	/**
	 * 缓存值
	 */
	private Map<K, V> cacheValue = new HashMap<K, V>();
	
	/**
	 * 缓存时间
	 */
	private Map<K, Long> cacheTime = new HashMap<K, Long>();
	
	/**
	 * 缓存生命
	 */
	private long  cacheLife = 3600000;

	/**
	 * 缓存扫描间隔
	 */
	private long scanInterval = 3600000;
	
	/**
	 * 是否更新缓存时间,默认是
	 */
	private boolean updateCacheTime = true;

	public Map<K, V> getCacheValue() {
		return cacheValue;
	}

	public Map<K, Long> getCacheTime() {
		return cacheTime;
	}
	
	public long getCacheLife() {
		return cacheLife;
	}

	public void setCacheLife(long cacheLife) {
		this.cacheLife = cacheLife;
	}

	public long getScanInterval() {
		return scanInterval;
	}

	public void setScanInterval(long scanInterval) {
		this.scanInterval = scanInterval;
	}

	public boolean isUpdateCacheTime() {
		return updateCacheTime;
	}

	public void setUpdateCacheTime(boolean updateCacheTime) {
		this.updateCacheTime = updateCacheTime;
	}
	
	/**
	 * Every instance registers itself with CacherCenter and starts its own scan thread before any
	 * subclass constructor body runs. The thread loops forever as a daemon, so it does not keep
	 * the JVM from exiting.
	 */
	public BaseCacher(){
		CacherCenter.getInstance().addCacher(this);
		
		//开启扫描线程
		setDaemon(true);
		start();
	}
	
	/**
	 * 取得缓存值(如果缓存内无,将用类内默认取值机制)
	 */
	public final V getValue(K key){
		// The first read is unlocked. The second read under the lock makes concurrent misses on
		// the same key call loadValue only once. A null from loadValue is stored but still counts
		// as missing, so it is loaded again on every call.
		V value = cacheValue.get(key);
		if(value == null){
			//缓存值不存在
			synchronized (cacheValue) {
				value = cacheValue.get(key);
				if(value == null){
					//此时通过自定义的默认值取得
					value = loadValue(key);
					addValue(key, value);
				}
			}
		}
		
		// With this on, each read resets the timestamp, so an entry expires cacheLife after its
		// last access instead of after it was added. It changes under the lock, and only for an
		// entry that is still cached.
		if(isUpdateCacheTime()){
			//修改缓存时间
			synchronized (cacheValue) {
				if(cacheValue.containsKey(key)){
					cacheTime.put(key, System.currentTimeMillis());
				}
			}
		}
		
		//返回缓存值
		return value;
	}
	
	/**
	 * 增加缓存值
	 */
	public final void addValue(K key, V value){
		// The value and the time change under one lock, so the two maps keep the same keys.
		synchronized (cacheValue) {
			cacheValue.put(key, value);
			cacheTime.put(key, System.currentTimeMillis());
			logger.debug("新增一个缓存值【key】" + key +"【value】" + value);
		}
	}
	
	/**
	 * 移除值
	 */
	public final V remove(K key){
		synchronized (cacheValue) {
			V value = cacheValue.remove(key);
			cacheTime.remove(key);
			logger.debug("移除一个缓存值【key】" + key +"【value】" + value);
			return value;
		}
	}
	
	/**
	 * 清除指定的缓存
	 */
	public final void run() {
		while(true){
			long now = System.currentTimeMillis();
			// The keys are copied under the lock so that neither remove() inside the loop nor
			// another thread changes the set being iterated.
			Set<K> oldKeys;
			synchronized (cacheValue) {
				oldKeys = new HashSet<K>(cacheValue.keySet());
			}
			for(K key : oldKeys){
				Long lastVisit = cacheTime.get(key);
				// 没有缓存时间就认为无限长
				lastVisit = lastVisit == null ? now : lastVisit.longValue();
				
				// With the defaults (3600000 ms for both life and scan), an entry seen at 10:00 is
				// only dropped by the first scan at or after 11:00. An entry can therefore stay
				// nearly two hours.
				if(now - lastVisit >= cacheLife){
					//真正的清除
					remove(key);
				}
			}
			
			try {
				logger.debug("完成一次缓存扫描,当前缓存数量【"+cacheValue.size()+"】...");
				//休息一断时间开始下次
				Thread.sleep(scanInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
