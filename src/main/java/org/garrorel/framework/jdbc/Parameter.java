package org.garrorel.framework.jdbc;

/**
 * 参数实体类. The class is package-private, so only classes in org.garrorel.framework.jdbc can
 * create or read parameters.
 */
class Parameter {
	/**
	 * 用于取参数时，校验返回的类型
	 */
	private Class requiredType = null;

	/**
	 * 设置参数使用的方法名称
	 */
	private String methodName = null;

	/**
	 * 参数值
	 */
	private Object value = null;

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public Class getRequiredType() {
		return requiredType;
	}

	public void setRequiredType(Class requiredType) {
		this.requiredType = requiredType;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
