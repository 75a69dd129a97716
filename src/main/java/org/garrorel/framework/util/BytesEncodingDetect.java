package org.garrorel.framework.util;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.mozilla.universalchardet.UniversalDetector;

/**
 * Detects the encoding of a file. The detection itself is juniversalchardet's; this class gives
 * the result as an index into nicename (the display name) and javaname (the Java charset name).
 */
public class BytesEncodingDetect {
	private static final Logger log = LogManager.getLogger(BytesEncodingDetect.class);

	public static final int UTF8 = 0;
	public static final int UTF16 = 1;
	public static final int UTF32 = 2;
	public static final int GBK = 3;
	public static final int BIG5 = 4;
	public static final int ASCII = 5;
	public static final int OTHER = 6;

	/** Display names; CharsetUtil maps them to Oracle names. */
	public static String[] nicename = { "UTF-8", "UTF-16", "UTF-32", "GBK", "Big5", "ASCII", "OTHER" };

	/** Java charset names; UTF-16 and UTF-32 read either byte order from the byte order mark. */
	public static String[] javaname = { "UTF-8", "UTF-16", "UTF-32", "GBK", "Big5", "US-ASCII", "ISO-8859-1" };

	/**
	 * @param file the file to read
	 * @return the index of the detected encoding, OTHER when it is unknown or unreadable
	 */
	public int detectEncoding(File file) {
		String charset = null;
		try {
			charset = UniversalDetector.detectCharset(file);
		} catch (IOException e) {
			log.error(new StringBuilder("Cannot read file ").append(file).toString(), e);
		}
		log.debug(new StringBuilder("Detected ").append(charset).append(" for ").append(file).toString());
		if (charset == null) {
			return OTHER;
		}
		charset = charset.toUpperCase();
		if (charset.equals("UTF-8")) {
			return UTF8;
		} else if (charset.startsWith("UTF-16")) {
			return UTF16;
		} else if (charset.startsWith("UTF-32")) {
			return UTF32;
		} else if (charset.equals("GB18030") || charset.equals("GBK")) {
			return GBK;
		} else if (charset.equals("BIG5")) {
			return BIG5;
		} else if (charset.equals("US-ASCII")) {
			return ASCII;
		}
		return OTHER;
	}
}
