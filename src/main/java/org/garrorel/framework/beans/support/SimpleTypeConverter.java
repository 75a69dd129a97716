/*
 * Converts a value to a required type, first through ClassUtil.parseObject and then, for strings
 * that still do not fit, through Commons BeanUtils ConvertUtils.
 */
package org.garrorel.framework.beans.support;

import org.apache.commons.beanutils.ConvertUtils;
import org.garrorel.framework.beans.TypeConverter;
import org.garrorel.framework.util.ClassUtil;

public class SimpleTypeConverter implements TypeConverter {

	@Override
	public Object convertIfNecessary(Object value, Class requiredType) {
		// Nulls and arrays pass through unchanged whatever the required type.
		if(value == null || value.getClass().isArray()) return value;
		Object convertedValue = ClassUtil.parseObject(value, requiredType);
		// With no required type the parsed value is returned unchecked.
		if (requiredType != null) {
			if(convertedValue != null) {
				if (String.class == requiredType &&
						(ClassUtil.isPrimitiveOrWrapper(convertedValue.getClass()) ||
								convertedValue instanceof String)) {
					return convertedValue.toString();
				} else if (convertedValue instanceof String && !requiredType.isInstance(convertedValue)) {
					// Blanks are trimmed first, e.g. " 42 " becomes "42" before ConvertUtils turns
					// it into an Integer.
					String strValue = ((String)convertedValue).trim();
					if (requiredType.isEnum() && "".equals(strValue)) {
						// It's an empty enum identifier: reset the enum value to null.
						return null;
					}
					convertedValue = ConvertUtils.convert(strValue, requiredType);
				}
			}
			 // The message names the type of the original value, not the parsed one.
			 if (!ClassUtil.isAssignableValue(requiredType, convertedValue)) {
				 throw new IllegalArgumentException(new StringBuilder().append("Cannot convert value of type [")
						.append(value != null ? ClassUtil.getQualifiedName(value.getClass()) : null)
						.append("] to required type [").append(ClassUtil.getQualifiedName(requiredType))
						.append("]").toString());
			 }
		}
		return convertedValue;
	}

}
