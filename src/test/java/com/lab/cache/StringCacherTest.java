/*
 * Tests StringCacher: on a miss the key itself is returned and a load time is recorded, remove and
 * reload drop entries, and a scan thread inside the cacher drops values older than their life.
 * Because the thread sleeps on its old interval, the tests interrupt it so the new interval takes
 * effect.
 */
package com.lab.cache;

import static org.junit.Assert.*;

import org.junit.Test;

import com.lab.cache.cacher.StringCacher;

public class StringCacherTest {

	@Test
	public void aMissLoadsTheKeyAndRemoveAndReloadDropValues() throws Exception {
		StringCacher cacher = new StringCacher();
		// A miss on abc gives back abc and records a time for that key.
		assertEquals("abc", cacher.getValue("abc"));
		assertTrue(cacher.getCacheTime().containsKey("abc"));

		cacher.addValue("k", "v");
		assertEquals("v", cacher.getValue("k"));
		assertEquals("v", cacher.remove("k"));
		assertFalse(cacher.getCacheValue().containsKey("k"));
		// After remove, the next lookup is a miss again and returns the key.
		assertEquals("k", cacher.getValue("k"));

		cacher.addValue("x", "y");
		cacher.reload();
		assertTrue(cacher.getCacheValue().isEmpty());
		assertTrue(cacher.getCacheTime().isEmpty());
		assertEquals("x", cacher.getValue("x"));
	}

	@Test
	public void aValueExpiresAfterItsLifeThroughTheScanThread() throws Exception {
		StringCacher cacher = new StringCacher();
		cacher.setCacheLife(100);
		cacher.setScanInterval(20);
		cacher.addValue("k", "v");
		// 扫描线程按默认间隔休眠, 打断后按新的间隔扫描
		cacher.interrupt();
		// This polls for up to five seconds instead of sleeping a fixed time, since expiry depends
		// on when the scan runs.
		long until = System.currentTimeMillis() + 5000;
		while (cacher.getCacheValue().containsKey("k") && System.currentTimeMillis() < until) {
			Thread.sleep(10);
		}
		assertFalse(cacher.getCacheValue().containsKey("k"));
		assertFalse(cacher.getCacheTime().containsKey("k"));
	}

	@Test
	public void theScanThreadOutlivesConcurrentChanges() throws Exception {
		StringCacher cacher = new StringCacher();
		cacher.setScanInterval(1);
		cacher.interrupt();
		// There are 300000 adds and removes over 1000 keys, with removal offset by 500, while the
		// scan runs every millisecond; the thread must still be alive afterwards.
		for (int i = 0; i < 300000; i++) {
			cacher.addValue("k" + i % 1000, "v");
			cacher.remove("k" + (i + 500) % 1000);
		}
		assertTrue(cacher.isAlive());
	}
}
