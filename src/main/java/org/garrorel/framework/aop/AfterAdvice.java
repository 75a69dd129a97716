package org.garrorel.framework.aop;

import java.lang.reflect.Method;

/**
 * After Advice.
 * 
 *
 */
public interface AfterAdvice extends Advice {
	
    /**
     * After the method execute
     * @param method
     * @param args
     * @param target
     * @throws Throwable
     */
    public void after(Method method, Object[] args, Object target) throws Throwable;
}
