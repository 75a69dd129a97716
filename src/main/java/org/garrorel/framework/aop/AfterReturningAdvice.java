package org.garrorel.framework.aop;

import java.lang.reflect.Method;

/**
 * After returning Advice.
 *
 */
public interface AfterReturningAdvice extends Advice{
	
    /**
     * After the method returns
     * @param returnValue
     * @param method
     * @param args
     * @param target
     * @throws Throwable
     */
    public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable;

}
