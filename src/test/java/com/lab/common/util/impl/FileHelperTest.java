/*
 * Checks FileHelper's file saving, copying, moving and reading, how it treats missing and null
 * input, how it splits paths, and its Base64 encoding. Most tests write under a temporary folder;
 * one writes bare names into the working directory.
 */
package com.lab.common.util.impl;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.SequenceInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lab.common.util.FileHelper;

public class FileHelperTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FileHelper fHelper = HelperFactory.getFileHelper();

	@Test
	public void saveCopyMoveAndReadFiles() throws Exception {
		File a = new File(tmp.getRoot(), "x/y/a.txt");
		// The parent directories x/y do not exist yet, so saveFile has to create them.
		assertTrue(fHelper.saveFile(a, "content one"));
		File b = new File(tmp.getRoot(), "copy/b.txt");
		assertTrue(fHelper.copyFile(a, b));
		assertEquals("content one", fHelper.getContent(b, "UTF-8"));

		File c = new File(tmp.getRoot(), "moved/c.txt");
		// Moving removes the source, as the next assertion checks.
		assertTrue(fHelper.moveFile(b, c));
		assertFalse(b.exists());
		assertEquals("content one", fHelper.getContent(new FileInputStream(c), "UTF-8"));

		File d = new File(tmp.getRoot(), "s/d.bin");
		assertTrue(fHelper.saveFile(d, new ByteArrayInputStream(new byte[] { 1, 2, 3 })));
		assertEquals(3, d.length());
		assertEquals("content one", fHelper.getBufferedReader(c, "UTF-8").readLine());
	}

	@Test
	public void bareNamesAreSavedCopiedAndMovedInTheWorkingDirectory() {
		// These names have no parent directory, so the helper must handle a null parent; the
		// finally block removes them from the working directory.
		File a = new File("file-helper-a.txt"), b = new File("file-helper-b.txt"), c = new File("file-helper-c.txt");
		try {
			assertTrue(fHelper.saveFile(a, "bare"));
			assertTrue(fHelper.saveFile(b, new ByteArrayInputStream(new byte[] { 1 })));
			assertTrue(fHelper.copyFile(a, c));
			// The target b already exists and is overwritten, so afterwards it holds a's text.
			assertTrue(fHelper.moveFile(c, b));
			assertEquals("bare", fHelper.getContent(b, "UTF-8"));
		} finally {
			a.delete();
			b.delete();
			c.delete();
		}
	}

	@Test
	public void missingSourcesAndNullsFail() {
		File missing = new File(tmp.getRoot(), "none.txt");
		File target = new File(tmp.getRoot(), "t.txt");
		assertFalse(fHelper.copyFile(missing, target));
		assertFalse(fHelper.moveFile(missing, target));
		assertFalse(fHelper.copyFile(null, new ByteArrayOutputStream()));
		assertFalse(fHelper.saveFile(null, "x"));
		assertFalse(fHelper.saveFile(target, (String) null));
		// A missing file reads as an empty string, not an exception.
		assertEquals("", fHelper.getContent(missing, "UTF-8"));
	}

	@Test
	public void pathParts() {
		assertEquals("c.tar.gz", fHelper.getFileName("a\\b/c.tar.gz"));
		// Backslashes become forward slashes, and the separator before the name is dropped.
		assertEquals("a/b", fHelper.getFileDir("a\\b/c.tar.gz"));
		assertEquals("", fHelper.getFileDir("c.txt"));
		assertEquals("gz", fHelper.getFileType("a/b/c.tar.gz"));
		// With no dot, the whole name is returned as the type.
		assertEquals("noext", fHelper.getFileType("noext"));
		// Empty segments are skipped and do not leave a double slash.
		assertEquals("a/c", fHelper.buildFullPath("a", "", "c"));
		assertNull(fHelper.buildFullPath());
	}

	@Test
	public void base64AndItsDataUrl() {
		// 100 bytes encode to 136 characters, more than one 76-character MIME line, so any line
		// break would show up.
		byte[] bytes = new byte[100];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		String base64 = fHelper.toBase64Str(new ByteArrayInputStream(bytes));
		assertFalse(base64.contains("\n"));
		assertArrayEquals(bytes, java.util.Base64.getDecoder().decode(base64));
		// available() 只给出第一段的长度
		base64 = fHelper.toBase64Str(new SequenceInputStream(new ByteArrayInputStream(bytes), new ByteArrayInputStream(bytes)));
		assertEquals(200, java.util.Base64.getDecoder().decode(base64).length);
		assertEquals("", fHelper.toBase64Str(null));
		// CR and LF are removed from the input before the data URL prefix is added.
		assertEquals("data:image/jpeg;base64,QUJD", fHelper.toBase64ImageURL("QU\r\nJD"));
		assertEquals("", fHelper.toBase64ImageURL(null));
	}
}
