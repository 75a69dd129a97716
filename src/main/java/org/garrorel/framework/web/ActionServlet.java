/*
 * Front controller that maps a request path to a configured action, builds and populates the
 * action object, runs it through its interceptor chain and forwards to the page mapped for its
 * result. init optionally loads configuration from the contextConfigLocation init parameter.
 * doPost binds the request and response to the thread context, derives the action name from the
 * servlet path, calls executeAction and then clears the context. executeAction instantiates the
 * action class, injects request parameters through setters via initParameters, chooses the method,
 * interprets the result code and resolves the forward target through ActionFactory.
 */
package org.garrorel.framework.web;

import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.beans.MethodInvoker;
import org.garrorel.framework.beans.support.ArgumentConvertingMethodInvoker;
import org.garrorel.framework.exception.CoralException;
import org.garrorel.framework.util.BeanUtil;
import org.garrorel.framework.util.ClassUtil;
import org.garrorel.framework.util.RequestUtil;
import org.garrorel.framework.util.StringUtil;
import org.garrorel.framework.web.interceptor.InterceptorConfig;
import org.garrorel.framework.web.support.ActionConfig;

/**
 * Action请求的核心Servlet(web主控制器)
 * 
 *
 */
public class ActionServlet extends HttpServlet {

	private static Logger log = LogManager.getLogger(ActionServlet.class);
	
	private static final long serialVersionUID = -377399033L;
	
	/**
	 * servlet的配置信息
	 */
	private Map<String, String> config = new HashMap<String, String>();

	/**
	 * Loaded from ActionFactory on first use; its "web.devMode" value decides whether GET is
	 * handled and whether stack traces are printed.
	 */
	private Map<String,String> constants = null;
	
	/**
	 * Servlet初始化
	 */
	public void init() throws ServletException {
		//读取所有servlet配置信息
		Enumeration parameterNames = getInitParameterNames();
		//将所有servlet配置信息写入缓存
		while (parameterNames.hasMoreElements()) {
			String key = (String) parameterNames.nextElement();
			config.put(key, getInitParameter(key));
		}
        //获取配置文件的路径
		if(config.containsKey("contextConfigLocation")){
			// BeanUtil splits the value into locations, and this call creates the shared factory
			// with them; without the parameter the factory is created later from the default
			// classpath file.
			String contextConfigLocation = config.get("contextConfigLocation");
			//解析配置文件路径列表
	        String[] configLocations=BeanUtil.loadContextConfiguration(contextConfigLocation);
	        //读取web-config.xml文件
	        ActionFactory.getInstance(configLocations).read();
		}
        
	}

	/**
	 * GET请求时独享方法
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// A GET is handled only when devMode is "true", and then as a POST; otherwise it is only
		// logged and no action runs.
		constants = ActionFactory.getInstance().getConstants();
		//如果是在开发模式下，使用post(doPost)操作进行get，如果非开发模式，警告不能使用get操作
		if ("true".equals(constants.get("web.devMode"))) {
			doPost(request, response);
		} else {
			log.warn("You submit form with GET method, it's unsecurity and container escape it.");
		}
	}

	/**
	 * 执行Action请求
	 * @param request 请求
	 * @param response 请求返回信息
	 * @param actionConfig Action对应的web-config 工厂配置实体
	 * 
	 * @return Action中的请求方法名
	 */
	private String executeAction(HttpServletRequest request,HttpServletResponse response, ActionConfig actionConfig) throws ServletException, IOException {
		String actionClass = actionConfig.getActionClass();
		// Method choice: a configured parameter names the request parameter that holds the method,
		// e.g. parameter "method" with "?method=add" gives add; otherwise the mapping's fixed
		// methodName is used; if both are empty the method is execute.
		String methodName = null;
		
		// The current page starts as the request URI plus "?", and the query string or rebuilt
		// parameter string is appended below.
		StringBuffer currentPage = new StringBuffer();
		currentPage.append(request.getRequestURI()).append("?");
		//如果Action请求映射有请求方法
		if (actionConfig.getParameter() != null) {
			//支持动态方法调用，如：?method=add  则methodName  为add 
			methodName = request.getParameter(actionConfig.getParameter());
		//如果Action请求映射无请求方法，但有自定义请求方法
		} else if (!StringUtil.isEmpty(actionConfig.getMethodName())) {
			//支持直接在action-mapping中配置方法 如：<action path="all" type="j.a.a" methodName="all"/>
			methodName = actionConfig.getMethodName();
		}
		//QueryString 只有在GET请求时才会出现： 即用户页面提交的数据是以 ?param1=value&param2=value 的方式提交
		if("GET".equals(request.getMethod())){
			//由于是get方式提交，显示只需获取queryString
			currentPage.append(request.getQueryString() == null ? "" : request.getQueryString());
		}else{
			//由于不是get方式提交，则由请求参数拼接参数串
			currentPage.append(RequestUtil.generateParamString(RequestUtil.getParameterMap(request)));
		}
		//未指定方法名时默认执行execute
		if(StringUtil.isEmpty(methodName)){
			methodName = "execute";
		}
		//请求头中的Referer表示来源页面的URL
		String fromPage = request.getHeader("Referer");
		//将request域中“ACTION_FROM_PAGE”设置为请求头部的“REFERER”的上个URL
		request.setAttribute("ACTION_FROM_PAGE", fromPage);
		//将request域中“ACTION_CURRENT_PAGE”设置为当前请求URL（有参数的）
		request.setAttribute("ACTION_CURRENT_PAGE", currentPage.toString());
		// forward is set inside the try only by the INPUT branch; otherwise it comes from
		// findMapping after the try.
		String forward = null;
		String result = null;
		Action action = null;
		try {
			//创建Action实例
			Object actionInstance = Class.forName(actionClass).newInstance();
			//action如果不为Action的派生类，则Action请求内容直接为实例化，没有任何执行内容，直接返回null
			if(!(actionInstance instanceof Action)){
				// A class that does not implement Action is instantiated but never run; null is
				// returned, no forward happens, and the finally block sets the "form" attribute to
				// null.
				return null;
			}
			action = (Action)actionInstance;
			//如果Action继承自ActionSupport，则必需初始化相关web属性配置
			if(actionInstance instanceof ActionSupport){
				// ActionSupport instances receive the request, response and servlet context before
				// init, so init and the setters can use them.
				ActionSupport actionSupport = (ActionSupport)actionInstance;
				actionSupport.setRequest(request);
				actionSupport.setResponse(response);
				actionSupport.setContext(getServletContext());
			}
	        //初始化Action
			action.init();
	        //初始化Action参数
			initParameters(request,response, actionInstance);
			//新建自定义Action运行行为
			ActionInvocation invocation = new DefaultActionInvocation();
			// getInterceptors builds a new list for this invocation, and doChain removes entries
			// from it as the chain runs.
			invocation.setActionInstance(actionInstance);
			invocation.setMethodName(methodName);
			//获取该Action映射对应的拦截器控制链
			List<InterceptorConfig> interceptorConfigs = ActionFactory.getInstance().getInterceptors(actionConfig);
			//将拦截器控制链设置在Action行为上，实现行为的控制链，AOP切面编程
			invocation.setInterceptors(interceptorConfigs);
			//开始执行Action的请求，拦截器会依次链式方法控制执行
			result = invocation.doChain();
			// destroy runs only when doChain returns normally; an exception skips it.
			action.destroy();
			//如果Action执行返回结果为空，则
			if(result == null){
				log.warn("Forward to null page.");
				// A null result skips forwarding entirely and only returns the method name.
				return methodName ;
			}
			//如果返回结果包含标准返回结果中（SUCCESS，NONE，ERROR，LOGIN，INPUT，METHOD)
			if(Action.DEFINED_RESULTS.contains(result.toUpperCase())){
				// Known codes match case-insensitively. METHOD becomes the method name, e.g.
				// "list", which is then the mapping key. INPUT is handled below and keeps its
				// original case. The rest are uppercased, so "success" maps under "SUCCESS". Codes
				// outside the list are used exactly as returned.
				if("METHOD".equalsIgnoreCase(result)){
					//METHOD：使用执行的方法名作为返回结果
					result = methodName;
				}else if(Action.INPUT.equalsIgnoreCase(result)){
					String path = request.getRequestURL().toString();
					// If the Referer equals this request's URL, forwarding back would repeat the
					// same action, so the result becomes ERROR and an action error is added.
					if(path.equals(fromPage)){
						String msg = "The forward page is already current page, stop the forward.";
						log.error(msg);
						action.addActionError(msg);
						result = Action.ERROR;
					}else{
						//拼接当前web应用的根路径
						String basePath = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+request.getContextPath();
						if(fromPage!= null && fromPage.startsWith(basePath)){
							forward = fromPage.substring(basePath.length());
						}
					}
				}else{
					result = result.toUpperCase();
				}
			} 
			log.info("Forward To:"+result);
		} catch (NoSuchMethodException e) {
			// Reported as ERROR, naming the action class and the method.
			StringBuffer buffer = new StringBuffer();
			buffer.append("No Such Method for Action:[").append(actionClass).append("], Method:[")
				.append(methodName).append("]");
			log.error(buffer.toString());
			action.addActionError(buffer.toString());
			result = "ERROR";
		} catch (Exception e) {
			StringBuffer buffer = new StringBuffer();
			// Reflective calls wrap what the target throws, so the cause, when present, gives the
			// more useful class name and message.
			Throwable th = e.getCause();
			if(th == null){
				th = e;
			}
			buffer.append("[").append(th.getClass().getName()).append("],").append(th.getMessage());
			log.error(buffer.toString());
			// action is still null when loading, instantiating or casting the class failed, so
			// there is nothing to attach the error to.
			if(action != null){
				action.addActionError(buffer.toString());
			}
			result = "ERROR";
			if("true".equals(constants.get("web.devMode"))){
				e.printStackTrace();
			}
		} finally {
			// Pages read the action as the "form" attribute; it is null when no Action was
			// created.
			request.setAttribute("form", action);
		}
		// At this point forward is already set only for INPUT with a usable Referer.
		if(forward == null){
			//根据Action、Mapping的result获取对应页面位置
			forward = ActionFactory.getInstance().findMapping(actionConfig.getActionName(), result);
		}
		if(forward == null){
			log.warn("mapping "+forward+" not found");
		}else{
			//重新设置当前请求参数URL
			response.setHeader("Referer", forward);
			// A forward keeps the same request, so the attributes set above reach the target page.
			RequestDispatcher dispatcher = request.getRequestDispatcher(forward);
			dispatcher.forward(request, response);
		}
		return methodName;
	}
	
	/**
	 * 初始化Action参数
	 * @param request 请求
	 * @param response 请求响应信息
	 * @param obj Action对象
	 */
	private void initParameters(HttpServletRequest request,HttpServletResponse response, Object obj){
		//获取Action类直到ActionSupport为止声明的所有方法
		List<Method> allDeclaredMethods = getAllDeclaredMethods(obj.getClass());
		//请求参数名
		Enumeration parameterNames = request.getParameterNames();  
		List<String> parameterNameList = new ArrayList<String>();
		//request中包含的请求参数名
		while(parameterNames.hasMoreElements()){
			// Parameter names are collected once so that each setter can be matched by name.
			String parameterName = parameterNames.nextElement().toString();
			parameterNameList.add(parameterName);
		}
		// One invoker serves every setter: the target is set once, and the method and arguments
		// are replaced for each call.
		MethodInvoker invoker = new ArgumentConvertingMethodInvoker();
		invoker.setTargetObject(obj);
		// Only single-argument methods whose name starts with set are considered. setUserName maps
		// to request parameter userName, and a method with no matching parameter is skipped.
		for (Method method : allDeclaredMethods) {
			//对于set系列方法
			if (method.getName().startsWith("set")
					&& method.getParameterTypes().length == 1) {
				//获取目标方法名set+首字母大写后面字符集
				String methodName = method.getName();
				//获取目标参数名(去除set字符后的字符集，并且首字母小写)
				String argumentName = methodName.substring(3, 4).toLowerCase()
						+ methodName.substring(4, methodName.length());
				//如果request请求参数中包含类的目标方法请求参数,则执行类的目标方法
				if (parameterNameList.contains(argumentName)) {
					// Array setters receive every value of the parameter, e.g. "ids=1&ids=2" gives
					// {"1","2"}; other types get only the first value from getParameter.
					invoker.setMethod(method);
					//获取类方法参数的类型(set方法只有一个参数)
					Class parameterType = method.getParameterTypes()[0];
					//如果目标方法参数类型为Array
					if(parameterType.isArray()){
						//用request中相应的参数值直接代替
						invoker.setArguments(new Object[]{request.getParameterValues(argumentName)});
					}else{
						String value = request.getParameter(argumentName);
						//如果request中参数值为空，则不调用该set方法
						if(value == null){
							continue;
						}
						// The value starts as the raw string. Only checkbox "on" for boolean or
						// int, and date types, are converted here; any other type is passed the
						// string.
						Object parameter = value;
						//将复选框的"on"值转换为对应的布尔或整数类型
						if((boolean.class == parameterType 
								|| Boolean.class == parameterType) 
							&& "on".equals(value)){
							parameter = true;
						}else if((int.class == parameterType 
								|| Integer.class == parameterType) 
								&& "on".equals(value)){
							parameter = 1;
						}else if(ClassUtil.isDate(parameterType)){
							// Format by type: java.sql.Date uses date only, java.sql.Time uses
							// time only, and any other date type uses date and time.
							String dateFormat = "";
							if(Date.class == parameterType){
								//如果参数类型为sql.date
								dateFormat = "yyyy-MM-dd";
							}else if(Time.class == parameterType){
								//如果参数类型为sql.time
								dateFormat = "HH:mm:ss";
							}else{
								dateFormat = "yyyy-MM-dd HH:mm:ss";
							}
							try {
								//按日期格式将参数值转换为目标日期类型
								parameter = ClassUtil.parseDate(value, parameterType, dateFormat);
							} catch (CoralException e) {
								// On a parse failure the error is logged and the raw string is
								// passed on unchanged.
								log.error("Convert Date Format for "+value+" to class"+parameterType.getName()+" Failure.");
							}
							
						}
						//设置set方法的参数
						invoker.setArguments(new Object[]{parameter});
					}
					//执行相应的set方法
					invoker.invoke();
				}
			}
		}
	}

	/**
	 * 返回Action类直到ActionSupport为止声明的所有方法，包括private方法
	 * @param clazz 目标类的字节码对象
	 * @return Action的类方法集
	 */
	public List<Method> getAllDeclaredMethods(Class clazz) {
		// Walks up from the action class and collects each class's declared methods, subclass
		// first, stopping at ActionSupport or the top of the hierarchy. Setters on ActionSupport
		// and its superclasses are therefore never matched to request parameters.
		List<Method> declaredMethodList = new ArrayList<Method>();
		//ActionSupport及其父类中的方法不选取
		while(clazz != null && ActionSupport.class != clazz){
			for (Method method : clazz.getDeclaredMethods()) {
				declaredMethodList.add(method);
			}
			//继续处理父类
			clazz = clazz.getSuperclass();
		}
		return declaredMethodList;
	}

	/**
	 *  POST请求时独享方法
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Binding the request and response here lets code reached from the action call
		// ServletActionContext.getRequest and getResponse.
		ServletActionContext.setRequest(request);
		ServletActionContext.setResponse(response);
		try {
			long startExecuteActionTimeMillis = System.currentTimeMillis();
			// Example: servlet path "/order/list.do" gives action name "order/list".
			String servletPath = request.getServletPath();
			//action 名字为 servletPath 去掉开头的"/"和后缀后的部分
			String actionName = servletPath.substring(1, servletPath.lastIndexOf("."));
			//延迟加载常量集合
			if(constants == null){
				constants = ActionFactory.getInstance().getConstants();
			}
			ActionConfig actionConfig = ActionFactory.getInstance().getAction(actionName);
			//如果未在action-mapping配置Action，直接getAction()会为null
			if (actionConfig == null) {
				// An unknown action is only logged, and nothing is written to the response.
				StringBuffer buffer = new StringBuffer();
				buffer.append("Cannot find forward Action for [").append(request.getServletPath().substring(1)).append("]");
				log.error(buffer.toString());
			} else {
				String methodName = executeAction(request, response, actionConfig);
				// The measured time includes the forward to the result page.
				long executeActionCostTimeMillis = System.currentTimeMillis()- startExecuteActionTimeMillis;
				log.info("Execute Action "+actionName+"["+methodName+"] cost "+executeActionCostTimeMillis+" milliSeconds");
			}
		} finally {
			//释放当前线程绑定的上下文, also when the action or its forward throws
			ServletActionContext.setContext(null);
		}
	}
}
