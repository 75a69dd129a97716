package org.garrorel.framework.aop;

import java.lang.reflect.Method;

/**
 * Throws Advice.
 *
 */
public interface ThrowsAdvice extends Advice {
	
    /**
     * After throwing advice
     * @param method
     * @param args
     * @param target
     * @param throwable
     * @throws Throwable
     */
    public void afterThrowing(Method method, Object[] args, Object target, Throwable throwable) throws Throwable;
}
