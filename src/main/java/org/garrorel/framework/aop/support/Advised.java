package org.garrorel.framework.aop.support;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Advised.
 * 
 *
 */
public interface Advised {
    
    /**
     * Add a Advisor
     * @param advisor Advisor
     */
    public void addAdvisor(Advisor advisor);
    
    /**
     * Get all advisors
     * @return
     */
    public List<Advisor> getAdvisors();
    
    /**
     * Set all advisors
     * @param advisors
     */
    public void setAdvisors(List<Advisor> advisors);
    
    /**
     * Before advice
     * @param method
     * @param args
     * @param target
     * @throws Throwable
     */
    public void doBeforeAdvice(Method method, Object[] args, Object target) throws Throwable;
  
    /**
     * After advice
     * @param method
     * @param args
     * @throws Throwable
     */
    public void doAfterAdvice(Method method, Object[] args, Object target) throws Throwable;
    
    /**
     * After returning advice
     * @param method
     * @param args
     */
    public void doAfterReturningAdvice(Method method, Object[] args, Object target,Object returnValue) throws Throwable;
    
    /**
     * After throwing advice
     * @param method
     * @param args
     * @param target
     * @throws Throwable
     */
    public void doAfterThrowingAdvice(Method method, Object[] args, Object target,Throwable throwable) throws Throwable;
}
