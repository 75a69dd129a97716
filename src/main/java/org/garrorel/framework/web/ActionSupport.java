/*
 * Base action that the framework fills with the request, response and servlet context before
 * running it. execute returns SUCCESS unless a subclass overrides it, and init and destroy do
 * nothing. Errors added with addActionError collect in a list that lives as long as the action
 * object, so an instance used twice keeps the first run's errors.
 */
package org.garrorel.framework.web;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Action的基础实现类，由ActionServlet设置request、response和ServletContext
 * 
 *
 */
public class ActionSupport implements Action {

	/**
	 * The logger is named after the runtime subclass, since getClass() is evaluated for each
	 * instance.
	 */
	protected Logger log = LogManager.getLogger(getClass());

	protected HttpServletRequest request = null;

	protected HttpServletResponse response = null;

	private ServletContext context = null;

	/** 错误信息列表，结果页面通过request中的"form"取得 */
	private List<String> actionErrors = new ArrayList<String>();

	public String execute() throws Exception {
		return SUCCESS;
	}

	public void init() {
	}

	public void destroy() {
	}

	public void addActionError(String errorInfo) {
		actionErrors.add(errorInfo);
	}

	public List<String> getActionErrors() {
		return actionErrors;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public ServletContext getContext() {
		return context;
	}

	public void setContext(ServletContext context) {
		this.context = context;
	}
}
