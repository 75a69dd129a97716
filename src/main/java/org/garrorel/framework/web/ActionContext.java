/*
 * Keeps one ActionContext per thread, each holding a key-value map of per-request data such as the
 * servlet request, response and locale. Static getContext returns the current thread's instance,
 * creating and binding a new one when none is set. Instance methods then read and write that
 * instance's map.
 */
package org.garrorel.framework.web;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 与当前线程绑定的Action上下文
 *
 */
public class ActionContext {
    
	private static ThreadLocal actionContext = new ActionContextThreadLocal();
    
	public static final String HTTP_REQUEST = "javax.servlet.http.HttpServletRequest";
    public static final String HTTP_RESPONSE = "javax.servlet.http.HttpServletResponse";
    public static final String LOCALE = "com.coral.web.ActionContext.locale";
	/**
	 * 上下文数据
	 */
    private Map contextMap = new HashMap();
	/**
	 * 获取上下文中的值
	 */
    public Object get(Object key) {
        return contextMap.get(key);
    }

    /**
	 * 获取上下文数据
	 */
    public Map getContextMap() {
        return contextMap;
    }
	/**
	 * 设置上下文数据
	 */
    public void setContextMap(Map contextMap) {
        this.contextMap = contextMap;
    }
	/**
	 * 设置线程的数据
	 */
    public static void setContext(ActionContext context) {
        actionContext.set(context);
    }
	/**
	 * 获取线程的数据
	 */
    public static ActionContext getContext() {
        // Java's ThreadLocal returns a stored null instead of calling initialValue, so after
        // setContext(null) this check creates and binds a fresh context.
        ActionContext context = (ActionContext) actionContext.get();
        if (context == null) {
            context = new ActionContext();
            setContext(context);
        }
        return context;
    }

    public void put(Object key, Object value) {
        contextMap.put(key, value);
    }
	/**
	 * 设置Locale
	 */
    public void setLocale(Locale locale) {
        put(LOCALE, locale);

    }
	/**
	 * 获取Locale
	 */
    public Locale getLocale() {
        Locale locale = (Locale)get(LOCALE);
        // The first call without a stored locale caches the JVM default in the map, so later
        // changes to the default do not reach this context.
        if (locale == null) {
            locale = Locale.getDefault();
            setLocale(locale);
        }
        return locale;
    }

    private static class ActionContextThreadLocal extends ThreadLocal {
		
        protected Object initialValue() {
            return new ActionContext();
        }

    }

}
