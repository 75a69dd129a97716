/*
 * Runs one action method behind an ordered chain of interceptor configurations. doChain removes
 * the head of the list, instantiates its class, sets its params through setters, and calls
 * intercept with this invocation. With an empty list, doChain calls invoke instead, which
 * reflectively runs the named public no-argument method and records its String result. Because
 * doChain itself never recurses, the rest of the chain runs only through what each interceptor
 * does with this object.
 */
package org.garrorel.framework.web;

import java.lang.reflect.Method;
import java.util.List;

import org.garrorel.framework.beans.MethodInvoker;
import org.garrorel.framework.util.StringUtil;
import org.garrorel.framework.web.interceptor.Interceptor;
import org.garrorel.framework.web.interceptor.InterceptorConfig;
import org.garrorel.framework.web.interceptor.InterceptorConfigParam;

/**
 * 请求Action的执行行为类
 * 
 * 
 *
 */
public class DefaultActionInvocation implements ActionInvocation {
	private Object actionInstance = null;
	private String methodName = null;
	private String result = null;
	private boolean executed = false;
	private List<InterceptorConfig> interceptors = null;

	public Object getActionInstance() {
		return actionInstance;
	}

	public void setActionInstance(Object actionInstance) {
		this.actionInstance = actionInstance;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	

	public Object getAction() {
		return actionInstance;
	}

	public String getMethodName() {
		return methodName;
	}

	/**
	 * 返回方法执行反馈结果
	 * @return String 反馈结果
	 */
	public String getResultCode() {
		return result;
	}

	/**
	 * 执行Action中的方法
	 * @return String 方法执行后的反馈信息
	 */
	public String invoke() throws Exception {
		//根据方法名字获取action方法
		Method method = actionInstance.getClass().getMethod(methodName);
		//执行方法
		result = (String) method.invoke(actionInstance);
		// executed becomes true only after the method returns; an exception leaves it false.
		executed = true;
		return result;
	}

	public boolean isExecuted() {
		return executed;
	}

	/**
	 * 再从拦截器控制链获取行为去执行Action的方法
	 * @return String 方法执行后的反馈信息
	 */
	public String doChain() throws Exception {
		// This local shadows the field; only invoke stores a result in the field, and interceptor
		// return values are passed back without being stored.
		String result = null;
		//如果拦截器链为空，直接执行Action，调用对应方法
		if (interceptors.isEmpty()) {
			result = invoke();
		} else {
			//从控制拦截链中取第一个拦截配置，然后通过反射机制获取拦截器实例
			InterceptorConfig config = interceptors.get(0);
			//从拦截器链中移除行为中的控制拦截
			interceptors.remove(0);
			// An interceptor with an empty class name, or whose class is not an Interceptor, ends
			// the chain with null and the action method is not called.
			String className = config.getClassName();
			if(className != null && !"".equals(className)){
				Object targetObject = Class.forName(className).newInstance();
				//如果拦截器为Interceptor子类，则在继续链式将拦截器往深处挪一位，否则直接跳出拦截器链
				if(targetObject instanceof Interceptor){
					Interceptor icpt = (Interceptor)targetObject;
					// A fresh interceptor is built for this call; its properties are set before
					// init, and destroy runs only if intercept returns normally.
					setInterceptorProperties(targetObject, config.getParams());
					//初始化拦截器
					icpt.init();
					//执行拦截器的方法，并且返回链式的方法名
					result = icpt.intercept(this);
					//销毁拦截器
					icpt.destroy();
				}
			}
		}
		return result;
	}
	
	/**
	 * 设置拦截器相关参数
	 * @param targetObject 目标对象
	 * @param params 目标对象的参数配置
	 */
	private void setInterceptorProperties(Object targetObject, List<InterceptorConfigParam> params){
		// Each param becomes one setter call, e.g. param "maxSize" calls setMaxSize. A param with
		// no single value passes its whole value list as the one argument.
		MethodInvoker invoker = new MethodInvoker();
		invoker.setTargetObject(targetObject);
		int len = params.size();
		for(int index = 0; index < len; index ++){
			InterceptorConfigParam param = params.get(index);
			String key = param.getName();
			//set方法名固定前缀为set，后面接上首字符变为大写，其余字符不变，如：set+HelloWord
			String methodName = StringUtil.getSetterMethodName(key);
			invoker.setTargetMethod(methodName);
			//如果输入参数简单类型，则单参数输入，否则输入String数值列表
			if(param.getValue() == null){
				//输入参数列表为String数组类型
				invoker.setArguments(new Object[]{param.getValueList()});
			}else{
				//输入参数为String对象类型
				invoker.setArguments(new Object[]{param.getValue()});
			}
			//执行目标方法
			invoker.invoke();
		}
	}

	public List<InterceptorConfig> getInterceptors() {
		return interceptors;
	}

	public void setInterceptors(List<InterceptorConfig> interceptors) {
		this.interceptors = interceptors;
	}
}
