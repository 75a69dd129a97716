/*
 * Checks the framework's utilities against real files and values: encoding detection and a line
 * reader over files written in several encodings, command output, Java-to-database type names,
 * value and date parsing, bean copying, text file helpers and a type converter. Files are built in
 * a TemporaryFolder that JUnit deletes after each test, so tests share no file state. The
 * assertions fix exact results, including the fallbacks taken on blank, unparsable or
 * unconvertible input.
 */
package org.garrorel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.garrorel.framework.beans.support.SimpleTypeConverter;
import org.garrorel.framework.database.DataTypeMapping;
import org.garrorel.framework.io.BigFileReader;
import org.garrorel.framework.util.BeanUtil;
import org.garrorel.framework.util.CharsetUtil;
import org.garrorel.framework.util.ClassUtil;
import org.garrorel.framework.util.IOUtil;
import org.garrorel.framework.util.ProcessUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Encodings, processes, conversions and the small utilities. */
public class UtilTest {
	/**
	 * Text with no ASCII characters, so UTF-8, GBK and UTF-16 each encode it to different bytes.
	 */
	private static final String CHINESE = "中文字符编码检测，这是一段用于检测文件编码的中文文本，包含常用汉字。";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Concatenates the parts in order into one new file, which lets a test put marker bytes ahead
	 * of encoded text.
	 */
	private File file(byte[]... parts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			bytes.write(part);
		}
		File file = folder.newFile();
		Files.write(file.toPath(), bytes.toByteArray());
		return file;
	}

	@Test
	public void charsetUtilNamesTheFileEncoding() throws Exception {
		// Three copies of the text give the detector a longer sample than one copy would.
		String text = CHINESE + CHINESE + CHINESE;
		assertEquals("UTF-8", CharsetUtil.getFileCharset(file(text.getBytes(StandardCharsets.UTF_8))));
		assertEquals("GBK", CharsetUtil.getFileCharset(file(text.getBytes(Charset.forName("GBK")))));
		// Java's UTF-16 encoder writes a byte order mark and big-endian units; both the general
		// lookup and the Java lookup must report UTF-16.
		File utf16 = file(text.getBytes(StandardCharsets.UTF_16));
		assertEquals("UTF-16", CharsetUtil.getFileCharset(utf16));
		assertEquals("UTF-16", CharsetUtil.getJavaFileCharset(utf16));
		assertEquals("AL16UTF16", CharsetUtil.getOracleCharsetByNicename("utf-16"));
	}

	private List<String> readLines(File file) throws Exception {
		BigFileReader reader = new BigFileReader(new FileInputStream(file));
		List<String> lines = new java.util.ArrayList<String>();
		// Reads until hasNext is false; the close after the loop releases the reader.
		while (reader.hasNext()) {
			// asking for the encoding between lines does not move the reader
			reader.getFileEncoding();
			lines.add(reader.readLine());
		}
		reader.close();
		return lines;
	}

	@Test
	public void bigFileReaderReadsLinesAfterTheByteOrderMark() throws Exception {
		// Mixes a CRLF ending, an LF ending and a final non-ASCII line with no ending. Each case
		// expects the same three lines, with the leading mark bytes and the line endings left out.
		String text = "one\r\ntwo\n三";
		assertEquals(Arrays.asList("one", "two", "三"),
				readLines(file(new byte[] { (byte) 0xFF, (byte) 0xFE }, text.getBytes(StandardCharsets.UTF_16LE))));
		assertEquals(Arrays.asList("one", "two", "三"),
				readLines(file(new byte[] { (byte) 0xFE, (byte) 0xFF }, text.getBytes(StandardCharsets.UTF_16BE))));
		assertEquals(Arrays.asList("one", "two", "三"),
				readLines(file(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, text.getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	public void runCommandReturnsTheErrorStream() {
		// Runs ls on a directory that does not exist, so only the error stream carries text; the
		// assertion passes that output as its message so a failure shows it.
		String output = ProcessUtil.runCommand("ls /no/such/dir").toString();
		assertTrue(output, output.contains("/no/such/dir"));
	}

	@Test
	public void databaseTypesOfJavaTypes() {
		assertEquals("INT", DataTypeMapping.getDatabaseType(Integer.class, "mysql"));
		// Database names are given in mixed case: "mysql", "Oracle", "DB2".
		assertEquals("VARCHAR2", DataTypeMapping.getDatabaseType(String.class, "Oracle"));
		assertEquals("BIGINT", DataTypeMapping.getDatabaseType(long.class, "DB2"));
		// A primitive long has a mapping for DB2 but none for Oracle, which gives null rather than
		// a default.
		assertNull(DataTypeMapping.getDatabaseType(long.class, "Oracle"));
	}

	@Test
	public void classUtilParsesValuesAndDates() throws Exception {
		// "3.7" as int gives 3, with the fraction dropped; a blank string gives 0 for Integer, and
		// an unrelated object gives null.
		assertEquals(3, (int) ClassUtil.parseObject("3.7", int.class));
		assertEquals(0, (int) ClassUtil.parseObject(" ", Integer.class));
		assertEquals("5", ClassUtil.parseObject(5, String.class));
		assertEquals(true, ClassUtil.parseObject("TRUE", boolean.class));
		assertNull(ClassUtil.parseObject(new Object(), Integer.class));
		assertEquals(Date.valueOf("2024-01-02"), ClassUtil.parseDate("2024-01-02", Date.class, "yyyy-MM-dd"));
		assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"),
				ClassUtil.parseDate("2024-01-02 03:04:05", Timestamp.class, "yyyy-MM-dd HH:mm:ss"));
		// Unparsable text does not throw: the result is the epoch, new Date(0).
		assertEquals(new java.util.Date(0), ClassUtil.parseDate("no date", java.util.Date.class, "yyyy-MM-dd"));
	}

	/**
	 * A source with getters only, whose count getter returns an int.
	 */
	public static class Source {
		public String getName() { return "Ann"; }
		public boolean isActive() { return true; }
		public int getCount() { return 3; }
	}

	/**
	 * count starts as "unset" and its setter takes a String, so Source's int count has no matching
	 * setter.
	 */
	public static class Target {
		public String name;
		public boolean active;
		public String count = "unset";
		public void setName(String name) { this.name = name; }
		public void setActive(boolean active) { this.active = active; }
		public void setCount(String count) { this.count = count; }
	}

	@Test
	public void copyBeanCopiesPropertiesWhoseSetterTakesTheValue() {
		Target target = new Target();
		BeanUtil.copyBean(new Source(), target);
		assertEquals("Ann", target.name);
		assertTrue(target.active);
		// The name and the boolean from isActive are copied, but count keeps its initial value
		// because no setter accepts an int.
		assertEquals("unset", target.count);
	}

	@Test
	public void ioUtilWritesAppendsReadsAndCountsLines() throws Exception {
		String path = new File(folder.getRoot(), "lines.txt").getPath();
		// write sets the content and append adds to it, giving "a\nb\nc" with no final newline,
		// which reads back as three lines and counts as 3.
		IOUtil.write(path, "a\nb");
		IOUtil.append(path, "\nc");
		assertEquals(Arrays.asList("a", "b", "c"), IOUtil.readTxtFileToLineList(path));
		assertEquals(3, IOUtil.getFileRowCount(path));
	}

	@Test
	public void simpleTypeConverterConvertsOrNamesBothTypes() {
		SimpleTypeConverter converter = new SimpleTypeConverter();
		// Surrounding spaces are trimmed before parsing.
		assertEquals(7, converter.convertIfNecessary(" 7 ", int.class));
		assertEquals("42", converter.convertIfNecessary(42, String.class));
		String[] array = { "x" };
		// An array asked for as int comes back as the same object, neither converted nor rejected.
		assertSame(array, converter.convertIfNecessary(array, int.class));
		// An empty string converted to an enum type gives null.
		assertNull(converter.convertIfNecessary("", Thread.State.class));
		try {
			// A plain Object has no conversion to int, so the converter throws, and its message
			// names both types.
			converter.convertIfNecessary(new Object(), int.class);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Cannot convert value of type [java.lang.Object] to required type [int]", e.getMessage());
		}
	}
}
