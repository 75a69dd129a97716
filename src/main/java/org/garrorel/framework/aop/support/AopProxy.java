package org.garrorel.framework.aop.support;

/**
 * Aop Proxy
 * 
 *
 */
public interface AopProxy {
    
	/**
	 * Get the proxy object.
	 * @return
	 */
    public Object getProxy();
    
    /**
     * Add a Advisor
     * @param advisor Advisor
     */
    public void addAdvisor(Advisor advisor);
    
    /**
     * Get a Target Object
     * @return  Target Object
     */
    public Object getTargetObject();
    
    /**
     * Set a Target Object
     * @param targetObject  Target Object
     */
    public void setTargetObject(Object targetObject);
    
    /**
     * Set a Advised Object
     * @param advised  Advised Object
     */
    public void setAdvisedObject(Advised advised);

}
