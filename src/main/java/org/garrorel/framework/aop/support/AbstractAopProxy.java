/*
 * Keeps the target object and the Advised that a concrete proxy uses, and gives that proxy four
 * hooks to call around each intercepted method: before, after, after-returning and after-throwing.
 * Each hook returns at once when no Advised is set or the method is finalize, and otherwise passes
 * its arguments on unchanged to the Advised. The CGLIB and JDK subclasses supply getProxy and call
 * these hooks from their interceptors, reading the target through getTargetObject on every call.
 */
package org.garrorel.framework.aop.support;

import java.lang.reflect.Method;

/**
 * Abstract Aop proxy.
 * 
 *
 */
public abstract class AbstractAopProxy implements AopProxy {
	
    /**
     * Target Object
     */
    private Object targetObject = null;

    /**
     * Advised
     */
    protected Advised advisedObject = null;

    /**
     * With this constructor no target is set, so setTargetObject must be called before getProxy.
     */
    protected AbstractAopProxy() {
        // DO Nothing
    }

    /**
     * Constructs AbstractAopProxy with an Object.
     * 
     * @param targetObject
     */
    public AbstractAopProxy(Object targetObject) {
        this.targetObject = targetObject;
    }

    /**
     * Before advice
     */
    public void doBeforeAdvice(Method method, Object[] args, Object target) throws Throwable {
        if (advisedObject == null) {// Not Advised
            return;
        }
        // Only the name is checked, so any method named finalize, whatever its parameters, runs
        // without advice; all four hooks do the same check.
        if ("finalize".equals(method.getName())) {
            return;
        }
        advisedObject.doBeforeAdvice(method, args, target);
    }

    /**
     * After advice
     */
    public void doAfterAdvice(Method method, Object[] args, Object target) throws Throwable {
        if (advisedObject == null) {// Not Advised
            return;
        }
        if ("finalize".equals(method.getName())) {
            return;
        }
        advisedObject.doAfterAdvice(method, args, target);
    }

    /**
     * After Returning Advice
     */
    public void doAfterReturningAdvice(Method method, Object[] args, Object target, Object returnValue) throws Throwable {
        if (advisedObject == null) {// Not Advised
            return;
        }
        if ("finalize".equals(method.getName())) {
            return;
        }
        advisedObject.doAfterReturningAdvice(method, args, target, returnValue);
    }

    /**
     * After Throwing Advice
     */
    public void doAfterThrowingAdvice(Method method, Object[] args, Object target, Throwable throwable) throws Throwable {
        if (advisedObject == null) {// Not Advised
            return;
        }
        if ("finalize".equals(method.getName())) {
            return;
        }
        advisedObject.doAfterThrowingAdvice(method, args, target, throwable);
    }

    /**
     * This goes straight to the Advised, so setAdvisedObject must be called first.
     */
    public void addAdvisor(Advisor advisor) {
        advisedObject.addAdvisor(advisor);
    }

    public Object getTargetObject() {
        return targetObject;
    }

    public void setTargetObject(Object targetObject) {
        this.targetObject = targetObject;
    }

    public Advised getAdvisedObject() {
        return advisedObject;
    }

    public void setAdvisedObject(Advised advisedObject) {
        this.advisedObject = advisedObject;
    }

}
