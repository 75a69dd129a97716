package org.garrorel.framework.aop.support;

import org.garrorel.framework.aop.Advice;

/**
 * Advisor.
 * 
 *
 */
public interface Advisor {
	
    /**
     * Get Advice
     * @return Advice
     */
	public Advice getAdvice();
	
	/**
	 * Set Advice
	 * @param advice
	 */
	public void setAdvice(Advice advice);
	
	/**
	 * Advisor is active.
	 * @return boolean
	 */
	public boolean isActive();
	
    /**
     * Set the method name for Advisor can match it.
     * @param methodName
     */
	public void setMethodName(String methodName);
	
    /**
     * Match Method name
     * If match Method name , Advisor is active. other not.
     */
    public void doMatch();
}
