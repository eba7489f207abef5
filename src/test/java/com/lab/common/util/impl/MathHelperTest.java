/*
 * Checks MathHelper's bounded random numbers and its key generator, and the key output printed by
 * MathUtil.main.
 */
package com.lab.common.util.impl;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.lab.common.util.MathHelper;

public class MathHelperTest {

	@Test
	public void randomIntAndNewKey() {
		MathHelper mHelper = HelperFactory.getMathHelper();
		for (int i = 0; i < 50; i++) {
			int r = mHelper.getRandomInt(3);
			assertTrue(r >= 0 && r < 3);
		}
		// A bound of 0 gives 0 instead of an exception.
		assertEquals(0, mHelper.getRandomInt(0));
		String key = mHelper.getNewKey();
		assertTrue(key.matches("[0-9a-f]{32}"));
		assertNotEquals(key, mHelper.getNewKey());
	}

	@Test
	public void mainPrintsNewKeys() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			// Output is captured, and the finally block restores System.out even if main throws.
			MathUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = bytes.toString().trim().split("\\s+");
		// main is expected to print six whitespace-separated keys.
		assertEquals(6, lines.length);
		assertTrue(lines[0].matches("[0-9a-f]{32}"));
	}
}
