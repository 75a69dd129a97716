/*
 * Contract for turning a value into an instance of a required type.
 */
package org.garrorel.framework.beans;

public interface TypeConverter {
	
	Object convertIfNecessary(Object value,Class requiredType);

}
