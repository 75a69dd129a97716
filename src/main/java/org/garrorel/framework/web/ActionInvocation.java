package org.garrorel.framework.web;

import java.util.List;

import org.garrorel.framework.web.interceptor.InterceptorConfig;

/**
 * 请求Action的执行行为类
 * 
 *
 */
public interface ActionInvocation {
	/**
	 * 设置拦截列表
	 * @param interceptors 拦截列表
	 */
	public void setInterceptors(List<InterceptorConfig> interceptors);

	/**
	 * 设置行为执行方法名
	 * @param methodName 方法名
	 */
	public void setMethodName(String methodName);
	
	/**
	 * 设置行为执行Action
	 * @param actionInstance Action实例
	 */
	public void setActionInstance(Object actionInstance);

	/**
	 * 返回方法执行反馈结果
	 * @return String 反馈结果
	 */
	public String getResultCode();

	/**
	 * 获取方法名
	 * @return String 方法名
	 */
	public String getMethodName();

	/**
	 * 获取Action
	 * @return Action对象
	 */
	public Object getAction();

	/**
	 * 返回方法是否已被执行
	 * @return boolean 方法是否已被执行
	 */
	public boolean isExecuted();
	
	/**
	 * 执行Action中的方法
	 * @return String 方法执行后的反馈信息
	 */
	public String invoke() throws Exception;

	/**
	 * 再从控制链获取行为去执行Action的方法
	 * @return String 方法执行后的反馈信息
	 */
	public String doChain() throws Exception;
}
