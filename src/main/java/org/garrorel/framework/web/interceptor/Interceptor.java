package org.garrorel.framework.web.interceptor;

import java.io.Serializable;

import org.garrorel.framework.web.ActionInvocation;

/**
 * 拦截器接口
 */
public interface Interceptor extends Serializable {
	/**
	 * 初始化方法,拦截器实例化时调用.为实现类的初始化提供方法。
	 */
	void init();
	
	/**
	 * 实现拦截方法的处理
	 * @param ai：Action调用
	 * @return 拦截处理的结果，结果将被传向下一拦截器。
	 * @throws Exception
	 */
	String intercept(ActionInvocation ai) throws Exception;
	
	/**
	 * 销毁方法，当拦截器生命周期完结时，做一些额外的处理。
	 */
	void destroy();
}
