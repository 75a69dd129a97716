package org.garrorel.framework.beans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.garrorel.framework.core.Assert;
import org.garrorel.framework.exception.CoralException;
import org.garrorel.framework.util.BeanUtil;
import org.garrorel.framework.util.ClassUtil;

/**
 * Calls a public method of a target object by name, or a given Method, with the arguments set.
 * The method taken is the first whose parameters take the arguments as they are. Any failure,
 * the method's own exception included, comes out as an unchecked CoralException with the cause.
 */
public class MethodInvoker {

	private Object targetObject = null;

	private String targetMethod = null;

	private Method method = null;

	private Object[] arguments = new Object[0];

	/**
	 * Invoke the method on the target object.
	 * @return the method's result, null for a void method
	 */
	public Object invoke() {
		Assert.notNull(targetObject, "Target object must not be null.");
		Assert.notNull(targetMethod, "Target method must not be null.");
		Object[] args = arguments.clone();
		Method invokeMethod = findMethod(args);
		if (invokeMethod == null) {
			throw new CoralException(new StringBuilder("No method [").append(targetMethod).append("] of class [")
					.append(targetObject.getClass().getName()).append("] takes the arguments ")
					.append(BeanUtil.nullSafeToString(arguments)).toString());
		}
		try {
			return invokeMethod.invoke(targetObject, args);
		} catch (InvocationTargetException e) {
			throw new CoralException(new StringBuilder("Method [").append(targetMethod).append("] failed: ")
					.append(e.getTargetException()).toString(), e.getTargetException());
		} catch (IllegalAccessException e) {
			throw new CoralException(new StringBuilder("Cannot access method [").append(targetMethod).append("]").toString(), e);
		}
	}

	/**
	 * The method set by setMethod when the arguments fit it, else the first public method of the
	 * name whose parameters take the arguments as they are. Subclasses may convert args in place.
	 * @param args the arguments to pass
	 * @return the method, or null when none takes the arguments
	 */
	protected Method findMethod(Object[] args) {
		for (Method candidate : getCandidateMethods(args.length)) {
			if (isApplicable(candidate, args)) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * The public methods of the target named targetMethod with count parameters, the given Method
	 * first.
	 */
	protected List<Method> getCandidateMethods(int count) {
		List<Method> candidates = new ArrayList<Method>();
		if (method != null && method.getParameterTypes().length == count) {
			candidates.add(method);
		}
		for (Method candidate : targetObject.getClass().getMethods()) {
			if (candidate.getName().equals(targetMethod) && candidate.getParameterTypes().length == count
					&& !candidates.contains(candidate)) {
				candidates.add(candidate);
			}
		}
		return candidates;
	}

	/**
	 * Whether each argument fits its parameter; candidates already have as many parameters.
	 */
	protected boolean isApplicable(Method candidate, Object[] args) {
		Class[] types = candidate.getParameterTypes();
		for (int i = 0; i < types.length; i++) {
			if (!ClassUtil.isAssignableValue(types[i], args[i])) {
				return false;
			}
		}
		return true;
	}

	public Object getTargetObject() {
		return targetObject;
	}

	public void setTargetObject(Object targetObject) {
		this.targetObject = targetObject;
	}

	public String getTargetMethod() {
		return targetMethod;
	}

	/**
	 * Set the method by name; a Method given before is dropped.
	 */
	public void setTargetMethod(String targetMethod) {
		this.targetMethod = targetMethod;
		this.method = null;
	}

	public void setMethod(Method method) {
		this.method = method;
		this.targetMethod = method.getName();
	}

	public Object[] getArguments() {
		return arguments;
	}

	public void setArguments(Object[] arguments) {
		this.arguments = arguments == null ? new Object[0] : arguments;
	}
}
