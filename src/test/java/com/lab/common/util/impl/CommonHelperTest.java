/*
 * Checks that a CommonHelper built from one IDB keeps that IDB and offers string, time, key, file
 * and paging helpers in a single object.
 */
package com.lab.common.util.impl;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lab.common.db.source.IDB;
import com.lab.common.db.source.impl.DBFactory;
import com.lab.common.page.PageInfoVO;
import com.lab.common.util.CommonHelper;

public class CommonHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theFacadeForwardsToEachHelper() throws Exception {
		IDB db = DBFactory.getAppDB("127.0.0.1", "facade", "u", "p");
		CommonHelper helper = HelperFactory.getCommonHelper(db);
		// getDB must return this very instance, not a copy or another source.
		assertSame(db, helper.getDB());

		assertEquals("a,b", helper.connect(Arrays.asList("a", "b"), ","));
		// A string holding only a space counts as empty.
		assertTrue(helper.isEmpty((Object) " "));
		long stamp = helper.getTimeStamp("2026-01-02 03:04:05", "yyyy-MM-dd HH:mm:ss");
		// Parsing to milliseconds and formatting back gives the same text.
		assertEquals("2026-01-02 03:04:05", helper.getStampTime(stamp));
		// Each new key is 32 characters long.
		assertEquals(32, helper.getNewKey().length());

		File file = new File(tmp.getRoot(), "f.txt");
		assertTrue(helper.saveFile(file, "abc"));
		assertEquals("abc", helper.getContent(file, "UTF-8"));
		assertEquals("txt", helper.getFileType(file.getPath()));

		PageInfoVO pageInfo = new PageInfoVO();
		pageInfo.setStart("0");
		pageInfo.setLimit("1");
		// totalCount is the size of the whole list, 2, not of the one-item page.
		assertEquals(2, helper.getListFromPageInfo(Arrays.asList("x", "y"), pageInfo).getInt("totalCount"));
		// The count SQL wraps the query as a subselect and adds no paging for start or limit.
		assertEquals("select count(1) as totalcount from (select 1 from dual ) ",
				helper.decorateCountSql("select 1 from dual", pageInfo));
	}
}
