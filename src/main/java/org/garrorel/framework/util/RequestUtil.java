package org.garrorel.framework.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求参数工具类
 */
public class RequestUtil
{
	/**
	 * Each parameter's value as a String, or as a String[] where the parameter has several values.
	 */
	public static Map<String, Object> getParameterMap(HttpServletRequest request)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		Enumeration names = request.getParameterNames();
		while (names.hasMoreElements())
		{
			String name = (String) names.nextElement();
			String[] values = request.getParameterValues(name);
			if (values != null && values.length == 1)
			{
				map.put(name, values[0]);
			}
			else
			{
				map.put(name, values);
			}
		}
		return map;
	}

	/**
	 * The parameters as a query string, "a=1&b=2"; an array gives one pair per value. Names and
	 * values are URL encoded in UTF-8.
	 */
	public static String generateParamString(Map paramMap)
	{
		StringBuilder buffer = new StringBuilder();
		Iterator iter = paramMap.keySet().iterator();
		while (iter.hasNext())
		{
			String name = (String) iter.next();
			Object value = paramMap.get(name);
			if (value != null && value.getClass().isArray())
			{
				for (int i = 0; i < Array.getLength(value); i++)
				{
					appendParam(buffer, name, Array.get(value, i));
				}
			}
			else
			{
				appendParam(buffer, name, value);
			}
		}
		return buffer.toString();
	}

	private static void appendParam(StringBuilder buffer, String name, Object value)
	{
		if (buffer.length() > 0)
		{
			buffer.append("&");
		}
		try
		{
			buffer.append(URLEncoder.encode(name, "UTF-8")).append("=")
					.append(value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
