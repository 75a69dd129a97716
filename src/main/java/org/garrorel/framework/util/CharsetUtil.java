/*
 * Reports a file's detected character encoding by its display or Java name, using
 * BytesEncodingDetect, and maps a few Java charset names to Oracle database charset names through
 * a fixed table.
 */
package org.garrorel.framework.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CharsetUtil
{
	private static Map<String, String> charsetMap = new HashMap<String, String>();
	static
	{
		charsetMap.put("UTF-8", "AL32UTF8");
		charsetMap.put("UTF-16", "AL16UTF16");
		charsetMap.put("GBK", "ZHS16GBK");
		charsetMap.put("GB-2312", "ZHS16CGB231280");
		charsetMap.put("UNICODE", "AL16UTF16");
	}

	public static String getFileCharset(File file)
	{
		// A null or empty file returns null without running detection.
		if (file != null && file.length() > 0)
		{
			BytesEncodingDetect detect = new BytesEncodingDetect();
			return BytesEncodingDetect.nicename[detect.detectEncoding(file)];
		}
		return null;
	}

	public static String getJavaFileCharset(File file)
	{
		if (file != null && file.length() > 0)
		{
			BytesEncodingDetect detect = new BytesEncodingDetect();
			return BytesEncodingDetect.javaname[detect.detectEncoding(file)];
		}
		return null;
	}

	public static String getOracleCharsetByNicename(String niceName)
	{
		if (StringUtil.isEmpty(niceName))
		{
			return null;
		}
		// Lookup is case-insensitive: "utf-8" gives "AL32UTF8"; names outside the table give null.
		return charsetMap.get(niceName.toUpperCase());
	}
}
