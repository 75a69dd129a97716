/*
 * Static helpers that store and fetch the servlet request and response in the current thread's
 * ActionContext under the HTTP_REQUEST and HTTP_RESPONSE keys. They share whatever context
 * getContext binds, so the values stay until that context is replaced or cleared.
 */
package org.garrorel.framework.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 在当前线程的ActionContext中存取请求和响应对象
 *
 */
public class ServletActionContext extends ActionContext {
    public static void setRequest(HttpServletRequest request) {
        ActionContext.getContext().put(HTTP_REQUEST, request);
    }

    public static HttpServletRequest getRequest() {
        return (HttpServletRequest) ActionContext.getContext().get(HTTP_REQUEST);
    }

    public static void setResponse(HttpServletResponse response) {
        ActionContext.getContext().put(HTTP_RESPONSE, response);
    }

    public static HttpServletResponse getResponse() {
        return (HttpServletResponse) ActionContext.getContext().get(HTTP_RESPONSE);
    }
}
