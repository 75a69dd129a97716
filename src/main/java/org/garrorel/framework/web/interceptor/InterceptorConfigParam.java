/*
 * Holds one named interceptor parameter. setValue and addValue fill separate fields, so a
 * parameter can carry a single value, a list, or both; the list starts empty, never null.
 */
package org.garrorel.framework.web.interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截器参数配置：一个值或一组值
 */
public class InterceptorConfigParam {
	/** 参数名 */
	private String name = null;
	/** 参数值 */
	private String value = null;
	/** 参数值列表 */
	private List<String> valueList = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<String> getValueList() {
		return valueList;
	}

	public void addValue(String value) {
		valueList.add(value);
	}
}
