/*
 * Static helpers that copy bean properties by reflection, merge maps and collections while
 * tolerating null arguments, format object arrays as text, and expand a comma-separated list of
 * configuration locations (some with '*' wildcards) into concrete paths. The methods share no
 * state beyond the class logger and can be called in any order.
 */
package org.garrorel.framework.util;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.exception.CoralException;

public class BeanUtil
{
	private static Logger log = LogManager.getLogger(BeanUtil.class);

	private static final String EMPTY_STRING = "";

	private static final String NULL_STRING = "null";

	private static final String ARRAY_START = "{";

	private static final String ARRAY_END = "}";

	private static final String EMPTY_ARRAY = ARRAY_START + ARRAY_END;

	private static final String ARRAY_ELEMENT_SEPARATOR = ", ";

	/**
	 * Only methods declared directly on each class are scanned, so inherited getters and setters
	 * take no part. A property is skipped without error when no setter of the derived name accepts
	 * the value; ClassUtil.isAssignableValue lets a wrapper value reach a primitive parameter and
	 * lets null reach only a non-primitive one. Any reflective failure is rethrown as
	 * CoralException naming the getter.
	 */
	public static void copyBean(Object src, Object dest)
	{
		Class leftClazz = src.getClass();
		Class rightClazz = dest.getClass();

		Map<String, Method> leftMethodMap = new HashMap<String, Method>();
		List<String> rightMethodList = new ArrayList<String>();

		Method[] leftMethods = leftClazz.getDeclaredMethods();
		Method[] rightMethods = rightClazz.getDeclaredMethods();

		for (Method method : leftMethods)
		{
			String methodName = method.getName();
			if (Modifier.isPublic(method.getModifiers()) && (0 == method.getParameterTypes().length) && (methodName.startsWith("get") || methodName.startsWith("is")))
			{
				leftMethodMap.put(methodName, method);
			}
		}
		for (Method method : rightMethods)
		{
			if (Modifier.isPublic(method.getModifiers()) && (1 == method.getParameterTypes().length) && method.getName().startsWith("set"))
			{
				rightMethodList.add(method.getName());
			}
		}

		// getName and isActive are copied through setName and setActive of dest
		for (Map.Entry<String, Method> entry : leftMethodMap.entrySet())
		{
			String getterName = entry.getKey();
			// The "is" prefix is tested first and stripped as two characters; every other key
			// began with "get" and loses three.
			String setterName = "set" + getterName.substring(getterName.startsWith("is") ? 2 : 3);
			if (!rightMethodList.contains(setterName))
			{
				continue;
			}
			try
			{
				Object value = entry.getValue().invoke(src);
				// The name list only proves a setter exists; overloads are scanned here so that
				// the first one whose parameter accepts the value is invoked.
				for (Method setter : rightMethods)
				{
					if (setter.getName().equals(setterName) && 1 == setter.getParameterTypes().length
							&& ClassUtil.isAssignableValue(setter.getParameterTypes()[0], value))
					{
						setter.invoke(dest, value);
						break;
					}
				}
			}
			catch (Exception e)
			{
				throw new CoralException(new StringBuilder("Cannot copy property with ").append(getterName).toString(), e);
			}
		}
	}

	/**
	 * Every source key is cast to String, so a non-String key throws ClassCastException. Keys
	 * already in destMap are overwritten.
	 */
	public static void addAll(Map destMap, Map srcMap)
	{
		if (srcMap == null || destMap == null)
		{
			return;
		}
		Iterator iter = srcMap.keySet().iterator();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			destMap.put(key, srcMap.get(key));
		}
	}

	public static void addAll(Collection destColl, Collection srcColl)
	{
		if (srcColl == null || destColl == null)
		{
			return;
		}
		Iterator iter = srcColl.iterator();
		while (iter.hasNext())
		{
			destColl.add(iter.next());
		}
	}

	/**
	 * Unlike addAll, an element is skipped when destColl already contains it, so duplicates inside
	 * srcColl are also added only once.
	 */
	public static void appendAll(Collection destColl, Collection srcColl)
	{
		if (srcColl == null || destColl == null)
		{
			return;
		}
		Iterator iter = srcColl.iterator();
		for (Object obj; iter.hasNext();)
		{
			obj = iter.next();
			if (!destColl.contains(obj))
				destColl.add(obj);
		}
	}

	/**
	 * A null element is ignored as well as a null collection.
	 */
	public static void append(Collection coll, Object obj)
	{
		if (coll == null || obj == null)
		{
			return;
		}
		if (!coll.contains(obj))
			coll.add(obj);
	}

	/**
	 * Example: {1, null, "a"} gives "{1, null, a}"; a null array gives "null" and an empty one
	 * "{}".
	 */
	public static String nullSafeToString(Object[] array)
	{
		if (array == null)
		{
			return NULL_STRING;
		}
		int length = array.length;
		if (length == 0)
		{
			return EMPTY_ARRAY;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < length; i++)
		{
			if (i == 0)
			{
				buffer.append(ARRAY_START);
			}
			else
			{
				buffer.append(ARRAY_ELEMENT_SEPARATOR);
			}
			buffer.append(String.valueOf(array[i]));
		}
		buffer.append(ARRAY_END);
		return buffer.toString();
	}

	public static String[] loadContextConfiguration(String contextConfigLocation)
	{
		// A set drops repeated locations, so the returned array has no duplicates and no
		// guaranteed order.
		Set<String> configLocations = new HashSet<String>();
		String[] configPaths = contextConfigLocation.split(",");
		String filePref = IOUtil.getClassPath("");
		// The final character of the classpath root is dropped before matchPath is appended to it.
		filePref = filePref.substring(0, filePref.length() - 1);
		for (int index = 0; index < configPaths.length; index++)
		{
			String configPath = configPaths[index].trim();
			if (configPath.contains("*"))
			{
				log.trace("match " + configPath);
				int pos = configPath.lastIndexOf("/");
				if (pos != 0)
				{
					String matchName = configPath.substring(pos + 1);
					String matchPath = configPath.substring(0, pos + 1);
					File dirFile = new File(filePref + matchPath);
					if (dirFile.isDirectory())
					{
						File[] childFiles = dirFile.listFiles();
						for (int i = 0; i < childFiles.length; i++)
						{
							File childFile = childFiles[i];
							if (childFile.isFile() && childFile.getName().matches(matchName.replaceAll("[*]", ".*")))
							{
								configLocations.add(matchPath + childFile.getName());
								log.trace("Load " + matchPath + childFile.getName());
							}
						}
					}
				}
			}
			else
			{
				configLocations.add(configPath);
			}
		}

		String[] configs = new String[configLocations.size()];
		int index = 0;
		Iterator<String> iter = configLocations.iterator();
		while (iter.hasNext())
		{
			configs[index] = iter.next();
			index++;
		}
		return configs;
	}
}
