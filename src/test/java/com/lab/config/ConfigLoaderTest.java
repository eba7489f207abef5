/*
 * Checks ConfigLoader: settings loaded from the classpath, lookup by absolute path or under a cf.d
 * folder, UTF-8 reading, key sorting, errors for missing files, and props read from XML modules.
 */
package com.lab.config;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void settingsLoadAtFirstUseFromTheClasspath() throws Exception {
		// Config.DATASOURCE loads its values on first use.
		assertEquals("qygkDataSource", Config.DATASOURCE.getProperty("defaultDataSource.name"));
		assertEquals("127.0.0.1", Config.DATASOURCE.getProperty("iisDataSource.host"));
		assertNotNull(ConfigLoader.loadProperties("config.properties"));
	}

	@Test
	public void aFileIsFoundByItsPathAndReadAsUtf8() throws Exception {
		File file = write(tmp.newFile("a.properties"), "name=区域\nb=2\n");
		Properties p = ConfigLoader.loadProperties(file.getAbsolutePath());
		// The non-ASCII value survives only because the file is read as UTF-8.
		assertEquals("区域", p.getProperty("name"));
	}

	@Test
	public void aFileUnderCfdIsFoundByName() throws Exception {
		// cf.d is relative to the working directory, and the finally block removes it only if this
		// test created it; the nanoTime suffix keeps file names apart.
		File dir = new File("cf.d");
		boolean made = dir.mkdir();
		File file = write(new File(dir, "cfd-test-" + System.nanoTime() + ".properties"), "z=1\na=2\nm=3\n");
		try {
			assertEquals("2", ConfigLoader.loadProperties(file.getName()).getProperty("a"));
			TreeMap<String, String> map = ConfigLoader.loadPropertiesToMap(file.getName());
			// The TreeMap sorts keys alphabetically, whatever their order in the file.
			assertEquals("[a, m, z]", map.keySet().toString());
		} finally {
			file.delete();
			if (made) {
				dir.delete();
			}
		}
	}

	@Test
	public void aMissingFileThrows() {
		// A missing name and a null name must both throw, with a message.
		for (String name : new String[] { "no-such-file.properties", null }) {
			try {
				ConfigLoader.loadPropertiesToMap(name);
				fail("expected an exception for " + name);
			} catch (Exception e) {
				assertNotNull(e.getMessage());
			}
		}
	}

	@Test
	public void xmlPropsUnderModulesLoadAndTheLastValueWins() throws Exception {
		// Props inside module, including nested groups, are read, but a prop directly under config
		// is not; the second a comes later, so its value 3 replaces 1.
		File file = write(tmp.newFile("c.xml"), "<config>"
				+ "<module><prop><name>a</name><value>1</value></prop>"
				+ "<group><prop><name>b</name><value>2</value></prop></group>"
				+ "<prop><name>a</name><value>3</value></prop></module>"
				+ "<prop><name>c</name><value>4</value></prop>"
				+ "</config>");
		Properties p = ConfigLoader.loadXmlToProperties(file.getAbsolutePath());
		assertEquals("3", p.getProperty("a"));
		assertEquals("2", p.getProperty("b"));
		assertNull(p.getProperty("c"));
	}

	@Test(expected = Exception.class)
	public void aMissingXmlFileThrows() throws Exception {
		ConfigLoader.loadXmlToProperties("no-such-file.xml");
	}
}
