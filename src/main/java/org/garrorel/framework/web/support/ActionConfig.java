/*
 * Holds the settings of one configured action: name, class, method, the request parameter that
 * names the method, result-to-page mappings and interceptor names. The map and list start empty,
 * and their getters return the live objects, so callers can add to them in place; the setters
 * replace them outright.
 */
package org.garrorel.framework.web.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Action配置实体：一个action元素的名称、类、方法、结果映射和拦截器
 */
public class ActionConfig {
	/** Action名，命名包中为"包名/名称" */
	private String actionName = null;
	/** Action类名 */
	private String actionClass = null;
	/** method属性指定的方法名 */
	private String methodName = null;
	/** parameter属性：取方法名的请求参数名 */
	private String parameter = null;
	/** (result名，页面位置) */
	private Map<String, String> mappings = new HashMap<String, String>();
	/** interceptor-ref名称列表 */
	private List<String> interceptorNames = new ArrayList<String>();

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getActionClass() {
		return actionClass;
	}

	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public Map<String, String> getMappings() {
		return mappings;
	}

	/**
	 * The given map becomes the one returned, so passing null makes getMappings return null.
	 */
	public void setMappings(Map<String, String> mappings) {
		this.mappings = mappings;
	}

	public List<String> getInterceptorNames() {
		return interceptorNames;
	}

	/**
	 * As with setMappings, the list given is the one returned afterwards.
	 */
	public void setInterceptorNames(List<String> interceptorNames) {
		this.interceptorNames = interceptorNames;
	}
}
