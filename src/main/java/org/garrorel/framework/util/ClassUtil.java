package org.garrorel.framework.util;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.core.Type;
import org.garrorel.framework.exception.CoralException;

public class ClassUtil
{

	private static Logger log = LogManager.getLogger(ClassUtil.class);

	/** Suffix for array class names: "[]" */
	public static final String ARRAY_SUFFIX = "[]";

	/**
	 * Number and BigDecimal map to themselves, so they also count as wrapper types and as
	 * primitive-or-wrapper.
	 */
	private static final Map<Class, Class> primitiveWrapperTypeMap = new HashMap<Class, Class>(8);

	private static final Map<String, Class> primitiveTypeNameMap = new HashMap<String, Class>(16);

	private static final List<Class> dateTypeClassList = new ArrayList<Class>();

	private static final List<Class> numberTypeClassList = new ArrayList<Class>();

	private static Map<String, Class> classTypeMap = new HashMap<String, Class>();

	static
	{
		// 数据类型
		numberTypeClassList.add(int.class);
		numberTypeClassList.add(long.class);
		numberTypeClassList.add(double.class);
		numberTypeClassList.add(short.class);
		numberTypeClassList.add(float.class);
		numberTypeClassList.add(Number.class);
		numberTypeClassList.add(BigDecimal.class);

		numberTypeClassList.add(Integer.class);
		numberTypeClassList.add(Long.class);
		numberTypeClassList.add(Double.class);
		numberTypeClassList.add(Short.class);
		numberTypeClassList.add(Float.class);

		// 时间类型
		dateTypeClassList.add(Time.class);
		dateTypeClassList.add(Date.class);
		dateTypeClassList.add(java.util.Date.class);
		dateTypeClassList.add(Timestamp.class);

		// Map with primitive wrapper type as key and corresponding primitive
		// type as value, e.g. Integer.class -> int.class.
		primitiveWrapperTypeMap.put(Boolean.class, boolean.class);
		primitiveWrapperTypeMap.put(Byte.class, byte.class);
		primitiveWrapperTypeMap.put(Character.class, char.class);
		primitiveWrapperTypeMap.put(Double.class, double.class);
		primitiveWrapperTypeMap.put(Float.class, float.class);
		primitiveWrapperTypeMap.put(Integer.class, int.class);
		primitiveWrapperTypeMap.put(Long.class, long.class);
		primitiveWrapperTypeMap.put(Short.class, short.class);
		primitiveWrapperTypeMap.put(Number.class, Number.class);
		primitiveWrapperTypeMap.put(BigDecimal.class, BigDecimal.class);

		// 不能改变块顺序
		Set<Class> primitiveTypeNames = new HashSet<Class>(16);
		// Built from the values of primitiveWrapperTypeMap, so that map must be filled first.
		primitiveTypeNames.addAll(primitiveWrapperTypeMap.values());
		primitiveTypeNames.addAll(Arrays.asList(new Class[] { boolean[].class, byte[].class, char[].class, double[].class, float[].class, int[].class, long[].class, short[].class }));
		for (Iterator it = primitiveTypeNames.iterator(); it.hasNext();)
		{
			Class primitiveClass = (Class) it.next();
			// Keyed by Class.getName(): "int" for int, "[I" for int[].
			primitiveTypeNameMap.put(primitiveClass.getName(), primitiveClass);
		}

		Class clazz = Type.class;
		Field[] typeFields = clazz.getFields();
		for (Field field : typeFields)
		{
			String fieldName = field.getName();
			try
			{
				// field.get ignores its argument only for static fields. Every public field of
				// Type must hold a Class and have a name of at least five characters. The key is
				// the name without its first five characters.
				Class fieldValue = (Class) field.get(new Object());
				classTypeMap.put(fieldName.substring(5), fieldValue);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * getInterfaces lists only interfaces the class declares directly. A class that only inherits
	 * interfaces from a superclass gives false.
	 */
	public static boolean instanceofInterface(Class clazz)
	{
		Class[] interfaces = clazz.getInterfaces();
		if (interfaces.length != 0)
		{
			return true;
		}
		return false;
	}

	public static boolean isPrimitiveWrapperType(Class clazz)
	{
		return primitiveWrapperTypeMap.containsKey(clazz);
	}

	public static Class getPrimitiveType(Class clazz)
	{
		return primitiveWrapperTypeMap.get(clazz);
	}

	/**
	 * Null, empty or unknown names give String.class. The name is upper-cased before lookup.
	 */
	public static Class parseClass(String requiredType)
	{
		Class clazz = String.class;
		if (requiredType == null || "".equals(requiredType))
		{
			return clazz;
		}
		if (classTypeMap.containsKey(requiredType.toUpperCase()))
		{
			return classTypeMap.get(requiredType.toUpperCase());
		}
		return clazz;
	}

	/**
	 * Null text or a non-date requiredType gives a java.util.Date at epoch 0. Text that fails to
	 * parse also becomes epoch 0.
	 */
	public static Object parseDate(String convertedValue, Class requiredType, String format) throws CoralException
	{
		Object obj = new java.util.Date(0);
		if (convertedValue == null)
		{
			return obj;
		}
		// Parsed dates later than this many milliseconds are clamped down to it.
		long MAX_MILLSECONDS = 13569436800000l;
		if (!isDate(requiredType))
		{
			return obj;
		}
		SimpleDateFormat sdf = null;
		if (format != null && !"".equals(format.trim()))
			sdf = new SimpleDateFormat(format);
		java.util.Date date = null;
		try
		{
			date = sdf.parse(convertedValue);
		}
		catch (ParseException e)
		{
			date = new java.util.Date(0);
		}
		if (date.getTime() > MAX_MILLSECONDS)
		{
			date.setTime(MAX_MILLSECONDS);
		}
		if (requiredType == Timestamp.class)
			obj = new Timestamp(date.getTime());
		else if (requiredType == Time.class)
			obj = new Time(date.getTime());
		else if (java.util.Date.class == requiredType)
			obj = date;
		else if (Date.class == requiredType)
			obj = new Date(date.getTime());
		return obj;
	}

	/**
	 * Checks run in this order: an assignable value is returned unchanged, then a String target
	 * uses toString(), then a primitive or wrapper target accepts a String or primitive/wrapper
	 * value. Any other combination returns null.
	 */
	public static <T> T parseObject(Object value, Class<T> requiredType)
	{
		if (value == null)
		{
			return null;
		}
		Object obj = null;

		if (isAssignableValue(requiredType, value))
		{
			obj = value;
		}
		else if (String.class == requiredType)
		{
			obj = value.toString();
		}
		else if (isPrimitiveOrWrapper(requiredType) && (value instanceof String || isPrimitiveOrWrapper(value.getClass())))
		{
			// For a numeric target, blank text is treated as "0".
			if (isNumeric(requiredType) && "".equals(value.toString().trim()))
			{
				value = "0";
			}
			obj = parseFromString(value.toString().trim(), requiredType);
		}
		return (T) obj;
	}

	public static Object parseFromString(String value, Class requiredType)
	{
		log.trace("Start to convert " + value + " to type[" + requiredType + "]");
		Object obj = null;
		if (int.class == requiredType || Integer.class == requiredType)
		{
			// Parsed through double, so "3.7" gives 3 and "-3.7" gives -3. Values outside the int
			// range become Integer.MAX_VALUE or Integer.MIN_VALUE. Short, long and byte use direct
			// parsing instead, so "3.0" throws NumberFormatException for them.
			double doubleValue = Double.parseDouble(value);
			obj = new Double(doubleValue).intValue();
		}
		else if (double.class == requiredType || Double.class == requiredType)
		{
			obj = Double.parseDouble(value);
		}
		else if (float.class == requiredType || Float.class == requiredType)
		{
			obj = Float.parseFloat(value);
		}
		else if (short.class == requiredType || Short.class == requiredType)
		{
			obj = Short.parseShort(value);
		}
		else if (long.class == requiredType || Long.class == requiredType)
		{
			obj = Long.parseLong(value);
		}
		else if (boolean.class == requiredType || Boolean.class == requiredType)
		{
			// Only "true", in any case, gives true. Any other text gives false.
			obj = Boolean.parseBoolean(value);
		}
		else if (byte.class == requiredType || Byte.class == requiredType)
		{
			obj = Byte.parseByte(value);
		}
		else if (char.class == requiredType || Character.class == requiredType)
		{
			// Only the first character is kept: "abc" gives 'a'.
			obj = value.charAt(0);
		}
		else if (requiredType == BigDecimal.class)
		{
			obj = new BigDecimal(value);
		}
		else if (requiredType == Number.class)
		{
			obj = new BigDecimal(value);
		}
		else if (isDate(requiredType))
		{
			// The value is ignored; parsing happens only in parseDate.
			obj = new java.util.Date(0);
		}
		return obj;
	}

	public static boolean isDate(Class clazz)
	{
		return dateTypeClassList.contains(clazz);
	}

	public static boolean isNumeric(Class clazz)
	{
		return numberTypeClassList.contains(clazz);
	}

	/**
	 * Example: Integer becomes int, giving "setInt". java.lang.String gives "setString".
	 * BigDecimal maps to itself, giving "setBigDecimal".
	 */
	public static String getSetterMethodName(Class clazz)
	{
		String methodName = "set";
		if (isPrimitiveWrapperType(clazz))
		{
			clazz = getPrimitiveType(clazz);
		}
		String className = clazz.getName();
		if (clazz.isPrimitive())
		{
			methodName += Character.toUpperCase(className.charAt(0)) + className.substring(1);
		}
		else
		{
			methodName += className.substring(className.lastIndexOf(".") + 1);
		}
		return methodName;
	}

	public static String getGetterMethodName(Class clazz)
	{
		String methodName = "get";
		if (isPrimitiveWrapperType(clazz))
		{
			clazz = getPrimitiveType(clazz);
		}
		String className = clazz.getName();
		if (clazz.isPrimitive())
		{
			methodName += Character.toUpperCase(className.charAt(0)) + className.substring(1);
		}
		else
		{
			methodName += className.substring(className.lastIndexOf(".") + 1);
		}
		return methodName;
	}

	/**
	 * actual type can be assigned to target type
	 * 
	 * @param targetType
	 * @param actualType
	 * @return
	 */
	public static boolean isAssignable(Class targetType, Class actualType)
	{
		// True when targetType is a supertype of actualType, or when it is the primitive for
		// wrapper actualType. (int, Integer) gives true; (Integer, int) gives false.
		if (!targetType.isAssignableFrom(actualType) && targetType != primitiveWrapperTypeMap.get(actualType))
		{
			return false;
		}

		return true;
	}

	/**
	 * Determine if the given type is assignable from the given value, assuming setting by reflection.
	 * Considers primitive wrapper classes as assignable to the corresponding primitive types.
	 * 
	 * @param type the target type
	 * @param value the value that should be assigned to the type
	 * @return if the type is assignable from the value
	 */
	public static boolean isAssignableValue(Class type, Object value)
	{
		// A null value fits any non-primitive type.
		return (value == null ? !type.isPrimitive() : isAssignable(type, value.getClass()));
	}

	/**
	 * Check if the given class represents a primitive (i.e. boolean, byte, char, short, int, long, float, or double) or a primitive wrapper (i.e. Boolean, Byte, Character, Short, Integer, Long, Float, or Double); Number and BigDecimal are also accepted.
	 * 
	 * @param clazz the class to check
	 * @return whether the given class is a primitive or primitive wrapper class
	 */
	public static boolean isPrimitiveOrWrapper(Class clazz)
	{
		if (clazz.isPrimitive() || primitiveWrapperTypeMap.containsKey(clazz))
		{
			return true;
		}
		return false;
	}

	/**
	 * Get the qualified name of the given class,
	 * taking Java 5 varargs into account.
	 * 
	 * @param clazz the class to check
	 * @return qualified name
	 */
	public static String getQualifiedName(Class clazz)
	{
		if (clazz.isArray())
		{
			return getQualifiedNameForArray(clazz);
		}
		else
		{
			return clazz.getName();
		}
	}

	/**
	 * Build a nice qualified name for an array:
	 * component type class name + "[]".
	 * 
	 * @param clazz the array class
	 * @return a qualified name for the array class
	 */
	private static String getQualifiedNameForArray(Class clazz)
	{
		StringBuffer buffer = new StringBuffer();
		while (clazz.isArray())
		{
			clazz = clazz.getComponentType();
			buffer.append(ClassUtil.ARRAY_SUFFIX);
		}
		// Example: int[][] gives "int[][]".
		buffer.insert(0, clazz.getName());
		return buffer.toString();
	}

	public static boolean isWrapClass(Class clz)
	{
		try
		{
			// True for classes with a public static TYPE field holding a primitive class, such as
			// Integer, and also for Void. Other classes throw NoSuchFieldException, which is
			// printed before false is returned.
			return ((Class) clz.getField("TYPE").get(null)).isPrimitive();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * String gets a single space, not "". Every numeric type gets an Integer 0, even Long or
	 * Double. char gets 'A' and byte gets an Integer 1. Unlisted types get null.
	 */
	public static Object getDefaultValue(Class clazz)
	{
		if (String.class == clazz)
		{
			return " ";
		}
		else if (isNumeric(clazz))
		{
			return 0;
		}
		else if (boolean.class == clazz || Boolean.class == clazz)
		{
			return false;
		}
		else if (isDate(clazz))
		{
			if (Timestamp.class == clazz)
			{
				return new Timestamp(0l);
			}
			if (Time.class == clazz)
			{
				return new Time(0l);
			}
			if (Date.class == clazz)
			{
				return new Date(0l);
			}
			if (java.util.Date.class == clazz)
			{
				return new java.util.Date(0l);
			}
		}
		else if (char.class == clazz || Character.class == clazz)
		{
			return 'A';
		}
		else if (byte.class == clazz || Byte.class == clazz)
		{
			return 1;
		}
		return null;
	}

	/**
	 * Returns the live static map, so changes affect parseClass for every caller.
	 */
	public static Map<String, Class> getClassTypeMap()
	{
		return classTypeMap;
	}

	/**
	 * Return the default ClassLoader to use: typically the thread context ClassLoader, if available;
	 * the ClassLoader that loaded the ClassUtil class will be used as fallback.
	 * 
	 * @return the default ClassLoader
	 */
	public static ClassLoader getDefaultClassLoader()
	{
		ClassLoader cl = null;
		try
		{
			// Reading the context loader can throw under a security manager. The fallback below
			// then applies.
			cl = Thread.currentThread().getContextClassLoader();
		}
		catch (Throwable ex)
		{
			log.debug("Cannot access thread context ClassLoader - falling back to system class loader", ex);
		}
		if (cl == null)
		{
			// No thread context class loader -> use class loader of this class.
			cl = ClassUtil.class.getClassLoader();
		}
		return cl;
	}
}
