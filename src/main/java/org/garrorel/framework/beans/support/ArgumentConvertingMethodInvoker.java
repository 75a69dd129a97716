package org.garrorel.framework.beans.support;

import java.lang.reflect.Method;
import java.util.List;

import org.garrorel.framework.beans.MethodInvoker;
import org.garrorel.framework.beans.TypeConverter;

/**
 * A MethodInvoker that, where the arguments do not fit as they are, takes the method by name and
 * argument count and converts each argument to its parameter type, e.g. the request string "42"
 * for setAge(int).
 */
public class ArgumentConvertingMethodInvoker extends MethodInvoker {

	private TypeConverter typeConverter = new SimpleTypeConverter();

	@Override
	protected Method findMethod(Object[] args) {
		Method matched = super.findMethod(args);
		if (matched != null) {
			return matched;
		}
		List<Method> candidates = getCandidateMethods(args.length);
		for (Method candidate : candidates) {
			Class[] types = candidate.getParameterTypes();
			Object[] converted = new Object[args.length];
			try {
				for (int i = 0; i < types.length; i++) {
					converted[i] = typeConverter.convertIfNecessary(args[i], types[i]);
				}
			} catch (IllegalArgumentException e) {
				// This method's parameters do not take the arguments, try the next one
				continue;
			}
			if (!isApplicable(candidate, converted)) {
				continue;
			}
			System.arraycopy(converted, 0, args, 0, args.length);
			return candidate;
		}
		return null;
	}
}
