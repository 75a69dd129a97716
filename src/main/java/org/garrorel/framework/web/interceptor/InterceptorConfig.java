/*
 * Holds one interceptor's configured name, class name and parameters. getParams returns the live
 * list, so callers see later additions.
 */
package org.garrorel.framework.web.interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截器配置
 */
public class InterceptorConfig {
	/** 拦截器名称 */
	private String name = null;
	/** 拦截器类名 */
	private String className = null;
	/** 拦截器参数，按配置顺序 */
	private List<InterceptorConfigParam> params = new ArrayList<InterceptorConfigParam>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public List<InterceptorConfigParam> getParams() {
		return params;
	}

	/**
	 * Parameters keep the order of these calls; a duplicate name is not merged but added as
	 * another entry.
	 */
	public void addParam(InterceptorConfigParam param) {
		params.add(param);
	}
}
