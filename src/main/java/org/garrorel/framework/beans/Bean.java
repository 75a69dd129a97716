/*
 * Holds one configured bean's id, class name, optional init and destroy method names and its
 * property list, each settable; every field but the list starts null.
 */
package org.garrorel.framework.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One bean element of the application configuration.
 */
public class Bean {

	private String id = null;

	private String className = null;

	private String initMethodName = null;

	private String destroyMethodName = null;

	/**
	 * Starts as an empty list, so a bean without properties yields an empty list rather than null,
	 * unless setProperties is given null.
	 */
	private List<Property> properties = new ArrayList<Property>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getInitMethodName() {
		return initMethodName;
	}

	public void setInitMethodName(String initMethodName) {
		this.initMethodName = initMethodName;
	}

	public String getDestroyMethodName() {
		return destroyMethodName;
	}

	public void setDestroyMethodName(String destroyMethodName) {
		this.destroyMethodName = destroyMethodName;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public void setProperties(List<Property> properties) {
		this.properties = properties;
	}
}
