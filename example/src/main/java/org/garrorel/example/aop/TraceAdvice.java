/*
 * Records each advised call before it runs, after it runs, on return with the value and on a
 * thrown exception, writing each line to log4j and to a per-thread list that callers clear before
 * a call and read afterwards.
 */
package org.garrorel.example.aop;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.aop.AfterAdvice;
import org.garrorel.framework.aop.AfterReturningAdvice;
import org.garrorel.framework.aop.BeforeAdvice;
import org.garrorel.framework.aop.ThrowsAdvice;

/**
 * Logs each advised call and keeps the trace of the current thread for the page.
 */
public class TraceAdvice implements BeforeAdvice, AfterAdvice, AfterReturningAdvice, ThrowsAdvice {
	private static Logger log = LogManager.getLogger(TraceAdvice.class);

	/**
	 * One list per thread, created empty on first use, so concurrent requests do not mix their
	 * lines; a reused thread keeps its list, hence clear.
	 */
	private static final ThreadLocal<List<String>> trace = new ThreadLocal<List<String>>() {
		protected List<String> initialValue() {
			return new ArrayList<String>();
		}
	};

	public static void clear() {
		trace.get().clear();
	}

	public static List<String> getTrace() {
		// Returns a copy, so later records or a clear leave the list already handed out unchanged.
		return new ArrayList<String>(trace.get());
	}

	private void record(String line) {
		log.info(line);
		trace.get().add(line);
	}

	public void before(Method method, Object[] args, Object target) {
		record("before " + method.getName() + " on " + target.getClass().getSimpleName());
	}

	public void after(Method method, Object[] args, Object target) {
		record("after " + method.getName());
	}

	public void afterReturning(Object returnValue, Method method, Object[] args, Object target) {
		record("afterReturning " + method.getName() + " = " + returnValue);
	}

	public void afterThrowing(Method method, Object[] args, Object target, Throwable throwable) {
		record("afterThrowing " + method.getName() + ": " + throwable);
	}
}
