package org.garrorel.framework.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One property element of a bean: a ref, a value or a list of values.
 */
public class Property {

	private String name = null;

	private String ref = null;

	private String value = null;

	/**
	 * Never null; empty when the property has no list.
	 */
	private List<String> valueList = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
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
