/*
 * Gives interceptors empty init and destroy hooks, so subclasses need only implement intercept.
 */
package org.garrorel.framework.web.interceptor;

import org.garrorel.framework.web.ActionInvocation;

public abstract class AbstractInterceptor implements Interceptor {
	public void init() {}
	public void destroy() {}
	public abstract String intercept(ActionInvocation invocation) throws Exception;
}
