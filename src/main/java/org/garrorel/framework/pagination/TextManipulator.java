/*
 * Fills a text template from a parameter map: each block written as /~key: body~/ is replaced by
 * its filled body or removed. The key either names a parameter or is a bracketed condition such as
 * [${test} ge 100]. manipulate walks the blocks, parseExpression and doExpression decide
 * conditions, and replaceName fills the ${...} or [...] placeholders in the body. getString and
 * requireNumber format the values that replaceName inserts.
 */
package org.garrorel.framework.pagination;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.garrorel.framework.util.ClassUtil;
import org.garrorel.framework.util.StringUtil;

public class TextManipulator {

	/**
	 * Marker opening a block; manipulate skips its two characters by adding 2 to the start index.
	 */
	public static String TEXT_START_TOKEN = "/~";

	/**
	 * Marker closing a block; its two characters are removed with the block by replacing up to end
	 * + 2.
	 */
	public static String TEXT_END_TOKEN = "~/";

	/**
	 * Operators accepted by parseExpression; any other middle token makes the condition false.
	 */
	public static String[] OPERATION_ARRAY = { "eq", "gt", "lt", "ge", "le",
			"ne" };

	/**
	 * Repeats until no ~/ remains: each pass takes the first closing marker and the nearest /~
	 * before it, so nested blocks are filled innermost first and the outer block then sees the
	 * result. The key runs from after /~ to the first colon, and the body from that colon to ~/.
	 * Example: with {id=5}, "where 1=1 /~id: and id=${string}~/" becomes "where 1=1  and id=5".
	 */
	public String manipulate(String text, Map<String, Object> paramMap,
			Map parameterMap) {
		StringBuffer buffer = new StringBuffer(text);
		// A null map is replaced by an empty one, so every key lookup below just yields null.
		if (paramMap == null) {
			paramMap = new HashMap<String, Object>();
		}
		int start = 0;
		int end;
		while ((end = buffer.indexOf(TEXT_END_TOKEN)) >= 0) {
			start = buffer.lastIndexOf(TEXT_START_TOKEN, end);
			// indexOf from start finds the colon of this block, not one from an earlier part of
			// the text.
			String key = buffer.substring(start + 2, buffer.indexOf(":", start))
					.trim();
			Object paramValue = paramMap.get(key);
			String value = "";
			// A bracketed key is a condition, and the body is filled when it holds. When it fails,
			// the else branch looks up the whole bracketed text as a key, so the block is removed
			// unless the map has an entry under that exact text.
			if (key.startsWith("[") && parseExpression(key, paramMap)) {
				value = replaceName(buffer.substring(buffer.indexOf(":",
						start) + 1, end), paramValue, paramMap);
			}
			else {// if paramValue is exists,then replace value
				// A missing or empty value leaves value as the empty string, so the whole block
				// disappears.
				if (paramValue == null
						|| "".equals(paramValue.toString())) {
					// is null,then append a null String!
				}
				else {
					// An array counts as present only if some element is neither null nor an empty
					// string; an empty or all-blank array removes the block.
					if (paramValue.getClass().isArray()) {
						int length = Array.getLength(paramValue);
						if (length > 0) {
							// if array is all null; then not replace
							boolean bContainsValue = false;
							for (int index = 0; index < length; index++) {
								Object data = Array.get(paramValue, index);
								if (data != null && !"".equals(data)) {
									bContainsValue = true;
									break;
								}
							}
							if (bContainsValue) {
								value = replaceName(buffer.substring(buffer
										.indexOf(":", start) + 1, end),
										paramValue, paramMap);
							}
							paramMap.put(key, paramValue);
						}
					}
					else {
						value = replaceName(buffer.substring(
								buffer.indexOf(":", start) + 1, end),
								paramValue, paramMap);
					}
				}
			}
			// Replacing through end + 2 removes both markers; the buffer has changed, so the next
			// search starts over from the beginning.
			buffer.replace(start, end + 2, value);
		}
		return buffer.toString();
	}

	/**
	 * ${test} ge 100
	 */
	private boolean parseExpression(String text, Map<String, Object> paramMap) {
		// Drops the surrounding brackets and splits on whitespace, so [${test} ge 100] gives the
		// tokens ${test}, ge and 100; anything but exactly three tokens is false.
		String expr = text.substring(1, text.length() - 1);
		StringTokenizer tokener = new StringTokenizer(expr);
		List<String> exprList = new ArrayList<String>();
		while (tokener.hasMoreTokens()) {
			exprList.add(tokener.nextToken());
		}
		if (3 != exprList.size()) {
			return false;
		}

		String operate = exprList.get(1);
		List<String> operateList = Arrays.asList(OPERATION_ARRAY);
		if (!operateList.contains(operate)) {
			return false;
		}
		List<String> objList = new ArrayList<String>();
		// Visits tokens 0 and 2, the two operands. A ${name} operand is replaced by its
		// parameter's toString, and an undefined name makes the condition false; any other token
		// is used as literal text. Example: with test=150, the operands become "150" and "100".
		for (int index = 0; index < exprList.size(); index += 2) {
			String objKey = exprList.get(index);
			if (objKey.startsWith("${")) {
				int start = objKey.indexOf("${");
				int end = objKey.indexOf("}");
				String key = objKey.substring(start + 2, end).trim();
				if (!paramMap.containsKey(key)) {
					return false;
				}
				objList.add(paramMap.get(key).toString());
			}
			else {
				objList.add(objKey);
			}
		}
		// Both operands reach doExpression as Strings.
		return doExpression(objList.get(0), objList.get(1),
				operate);
	}

	/**
	 * eq and ne use equals, so on Strings "10" eq "10.0" is false. The ordering operators need
	 * both values non-null and Comparable; otherwise, or for an unknown operator, the result is
	 * false. Example: "150" ge "100" passes StringUtil.isInteger, is converted to Integer and
	 * gives true, while non-integer Strings compare with String.compareTo, so "b" gt "abc" is
	 * true.
	 */
	public boolean doExpression(Object left, Object right, String operate) {
		boolean ret = false;
		if ("eq".equals(operate)) {
			ret = left.equals(right);
		}
		else if ("ne".equals(operate)) {
			ret = !left.equals(right);
		}
		else if (left != null
				&& right != null
				&& ClassUtil
						.isAssignableValue(Comparable.class, left)
				&& ClassUtil.isAssignableValue(Comparable.class,
						right)) {
			Comparable leftValue = (Comparable) left;
			Comparable rightValue = (Comparable) right;
			// whole numbers, also written as text, compare by value, so "10" gt "5"
			if (StringUtil.isInteger(left.toString()) && StringUtil.isInteger(right.toString())) {
				leftValue = Integer.valueOf(left.toString());
				rightValue = Integer.valueOf(right.toString());
			}
			if ("gt".equals(operate)) {
				ret = leftValue.compareTo(rightValue) > 0;
			}
			else if ("ge".equals(operate)) {
				ret = leftValue.compareTo(rightValue) >= 0;
			}
			else if ("lt".equals(operate)) {
				ret = leftValue.compareTo(rightValue) < 0;
			}
			else if ("le".equals(operate)) {
				ret = leftValue.compareTo(rightValue) <= 0;
			}
		}
		return ret;
	}

	/**
	 * Fills the first placeholder and then calls itself on the result until none is left. The
	 * ${name} form is tried first, and the [name] form only when that fails. Type names take
	 * paramValue: string inserts it as text, int inserts it after a numeric check, and names
	 * starting with array join its elements. Any other name is looked up in paramMap.
	 */
	public String replaceName(String text, Object paramValue, Map paramMap) {
		StringBuffer buffer = new StringBuffer(text);
		int start = buffer.indexOf("${");
		int end = buffer.indexOf("}");
		String key = null;
		if (start < end) {
			key = buffer.substring(start + 2, end).trim();
		}
		else {
			start = buffer.indexOf("[");
			end = buffer.indexOf("]");
			if (start < end) {
				key = buffer.substring(start + 1, end).trim();
			}
		}
		// No placeholder of either form: the text is complete, which ends the recursion.
		if (key == null) {
			return text;
		}
		if ("string".equalsIgnoreCase(key)) {
			// Example: "name = '${string}'" with "O'Neil" gives "name = 'ONeil'", because
			// getString drops single quotes.
			buffer.replace(start, end + 1, getString(paramValue));
		}
		else if ("int".equals(key)) {
			// Empty input passes; a non-numeric value raises IllegalArgumentException instead of
			// reaching the text.
			buffer.replace(start, end + 1, requireNumber(getString(paramValue)));
		}
		else if (key.startsWith("array")) {
			StringBuffer strBuf = new StringBuffer();
			if (paramValue != null) {
				if (paramValue.getClass().isArray()) {
					int length = Array.getLength(paramValue);
					// Any name containing string, such as arraystring, quotes each element;
					// otherwise each non-null element must be numeric. Example: {"a","b"} gives
					// 'a','b' and {1,2,3} gives 1,2,3.
					boolean bString = key.contains("string");
					for (int index = 0; index < length; index++) {
						Object item = Array.get(paramValue, index);
						if (!bString && item != null) {
							requireNumber(item.toString());
						}
						// quoted items lose their single quotes, as single values do
						strBuf.append(bString ? "'" : "")
								.append(bString ? String.valueOf(item).replaceAll("'", "") : item).append(
										bString ? "'" : "");
						if (index < length - 1) {
							strBuf.append(",");
						}
					}
				}
				else {
					// single value: strip the single quotes
					strBuf.append(paramValue.toString().replaceAll("'", ""));
				}
			}
			// A null paramValue puts nothing in place of the placeholder.
			buffer.replace(start, end + 1, strBuf.toString());
		}
		else if (paramMap.containsKey(key)) {
			buffer.replace(start, end + 1, getString(paramMap.get(key)));
		}
		else {
			// a name that is neither a type nor a parameter stays as it is; the rest is still filled
			return buffer.substring(0, end + 1) + replaceName(buffer.substring(end + 1), paramValue, paramMap);
		}
		// Restarts on the whole filled text so that later placeholders are handled.
		return replaceName(buffer.toString(), paramValue, paramMap);
	}

	/**
	 * Checks that the trimmed text parses as a BigDecimal, so "12.5" passes and "12a" fails, but
	 * returns the value untrimmed.
	 */
	private String requireNumber(String value) {
		if (value.length() > 0) {
			try {
				new BigDecimal(value.trim());
			}
			catch (NumberFormatException e) {
				throw new IllegalArgumentException("Not a numeric value: " + value);
			}
		}
		return value;
	}

	/**
	 * Single quotes are removed from the text. For an array only the first element is used, and an
	 * empty array gives the empty string, as null does.
	 */
	private String getString(Object paramValue) {
		String ret = "";
		if (paramValue != null) {
			if (paramValue.getClass().isArray()) {
				if (Array.getLength(paramValue) != 0) {
					ret = Array.get(paramValue, 0).toString()
							.replaceAll("[']", "");
				}
			}
			else {
				ret = paramValue.toString().replaceAll("[']", "");
			}
		}
		return ret;
	}
}
