package org.garrorel.framework.aop.support;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.garrorel.framework.core.Assert;

/**
 * JDK Proxy dynamic proxy.
 * 
 */
public class JdkDynamicAopProxy extends AbstractAopProxy implements InvocationHandler {

	/**
	 * Return a Aop Proxy Object.
	 */
	@Override
	public Object getProxy() {
		Assert.notNull(getTargetObject(), "Can't create proxy for null.");
		Class<?> clazz = getTargetObject().getClass();
		// getInterfaces lists only interfaces declared directly by the target's class, not those
		// of its superclasses.
		return Proxy.newProxyInstance(clazz.getClassLoader(), clazz.getInterfaces(), this);
	}

	/**
	 * InvocationHandler invoke.
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		doBeforeAdvice(method, args,getTargetObject());
		
		Object returnValue = null;
		try {
			returnValue = method.invoke(getTargetObject(), args);
			doAfterAdvice(method, args, getTargetObject());
			doAfterReturningAdvice(method, args, getTargetObject(), returnValue);
		}catch(Throwable t){
			// Also reached when after or after-returning advice throws. An exception from the target
			// arrives wrapped in InvocationTargetException; advice and caller get the exception itself.
			if(t instanceof InvocationTargetException) t = ((InvocationTargetException) t).getTargetException();
			doAfterThrowingAdvice(method, args, getTargetObject(), t);
			throw t;
		}
		return returnValue;
	}

}
