package org.garrorel.framework.aop;

import java.lang.reflect.Method;

/**
 * Before Advice.
 * 
 *
 */
public interface BeforeAdvice extends Advice {
	
    /**
     * Before the method execute
     * @param method
     * @param args
     * @param target
     * @throws Throwable
     */
    public void before(Method method, Object[] args, Object target) throws Throwable;

}
