package org.garrorel.framework.util;

/**
 * 字符串工具类
 */
public class StringUtil
{
	/**
	 * Null, empty or blank text counts as empty.
	 */
	public static boolean isEmpty(String str)
	{
		return str == null || str.trim().length() == 0;
	}

	/**
	 * True when Integer.parseInt takes the text as it is, e.g. "-12"; null, "1.5" and "" give false.
	 */
	public static boolean isInteger(String str)
	{
		if (str == null)
		{
			return false;
		}
		try
		{
			Integer.parseInt(str);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Splits a comma separated list into trimmed items: "a, b ,c" gives {"a","b","c"}. Null or
	 * empty text gives an empty array.
	 */
	public static String[] toArray(String str)
	{
		if (isEmpty(str))
		{
			return new String[0];
		}
		String[] items = str.split(",");
		for (int i = 0; i < items.length; i++)
		{
			items[i] = items[i].trim();
		}
		return items;
	}

	/**
	 * "except" gives "setExcept".
	 */
	public static String getSetterMethodName(String propertyName)
	{
		return new StringBuilder("set").append(propertyName.substring(0, 1).toUpperCase())
				.append(propertyName.substring(1)).toString();
	}
}
