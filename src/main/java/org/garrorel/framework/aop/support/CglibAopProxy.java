package org.garrorel.framework.aop.support;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.garrorel.framework.core.Assert;

/**
 * Cglib Aop Proxy.
 *
 */
public class CglibAopProxy extends AbstractAopProxy implements MethodInterceptor {

    /**
     * Cglib Enhancer
     */
    private Enhancer enhancer = new Enhancer();
    
    /**
     * Return a Aop Proxy Object.
     */
    @Override
    public Object getProxy() {
     
        Assert.notNull(getTargetObject(), "Can't create proxy for null.");
        // The proxy is a subclass of the target's class; calls on it run on the target object.
        enhancer.setSuperclass(getTargetObject().getClass());
        enhancer.setCallback(this);
        return enhancer.create();
    }

    /**
     * Methodinterceptor intercept.
     */
    public Object intercept(Object proxyObject, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
        // Before advice runs outside the try, so a throw from it skips the call and the throws
        // advice.
        doBeforeAdvice(method, args, getTargetObject());
        Object returnValue = null;
        try{
        	 // The method runs on the target object, the bean the container built and wired.
        	 returnValue = methodProxy.invoke(getTargetObject(), args);
            doAfterAdvice(method, args, getTargetObject());
            doAfterReturningAdvice(method,args,getTargetObject(),returnValue);
        }catch(Throwable t){
        	// A throw from the after or after-returning advice also lands here, so throws advice
        	// runs for it too. The throwable is rethrown unchanged.
        	doAfterThrowingAdvice(method, args, getTargetObject(), t);
        	throw t;
        }
        return returnValue;
    }

}
