/*
 * Logs request details at info and trace level, then passes control down the interceptor chain.
 * Afterwards it logs completion and returns the chain's result unchanged.
 */
package org.garrorel.framework.web.interceptor;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.web.ActionInvocation;
import org.garrorel.framework.web.ActionSupport;

public class LoggingInterceptor extends AbstractInterceptor{
	private static final long serialVersionUID = 7709363751829283589L;
	private static Logger log = LogManager.getLogger(LoggingInterceptor.class);
	
	public String intercept(ActionInvocation invocation) throws Exception {
		Object actionInstance =  invocation.getAction();
		log.trace("Start to do Logging Interceptor.");
		// Request details come only from ActionSupport actions. Other action types pass through
		// with just the start and end trace messages.
		if(actionInstance instanceof ActionSupport){
			ActionSupport action =(ActionSupport)actionInstance;
			HttpServletRequest request = action.getRequest();
			// getQueryString returns null when there is no query, and appending null writes the
			// text "null" after the question mark.
			log.info(new StringBuilder("request.getRequestURL():").append(request.getRequestURL()).append("?").append(request.getQueryString()).toString());
			log.trace(new StringBuilder("request.getRemoteHost():").append(request.getRemoteHost()).append(",Local Addr:").append(request.getLocalAddr()).toString());
			// getSession() creates a session if none exists, so this logging line can start a new
			// session.
			log.trace(new StringBuilder("request.getSession().isNew():").append(request.getSession().isNew()).toString());
		}
		String result = invocation.doChain();
		// Not reached when the chain throws, since there is no try block.
		log.trace("End to do Logging Interceptor.");
		return result;
	}

}
