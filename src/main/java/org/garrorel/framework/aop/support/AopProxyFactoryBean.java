package org.garrorel.framework.aop.support;

import org.garrorel.framework.core.Assert;
import org.garrorel.framework.util.ClassUtil;

/**
 * Aop proxy factory bean.
 * 
 *
 */
public class AopProxyFactoryBean {

    /**
     * Aop Proxy.
     */
    private AopProxy proxy = null;

    /**
     * Target Object.
     */
    private Object targetObject = null;

    /**
     * Advised Object.
     */
    private Advised advisedObject = null;

    public AopProxyFactoryBean() {
        // DO Nothing
    }

    /**
     * Constructs AopProxyFactoryBean with a Target Object.
     * 
     * @param targetObject
     */
    public AopProxyFactoryBean(Object targetObject) {
        setTargetObject(targetObject);
    }

    /**
     * Get a Proxy Object
     * @return Aop Object
     */
    public Object getProxyObject() {
    	// Requires a target to be set first; before that, proxy is null.
    	return proxy.getProxy();
    }
    
    /**
     * Get a AopProxy.
     * @return Aop Proxy
     */
    public AopProxy getProxy() {
        return proxy;
    }

    /**
     * Set a AopProxy.
     * @param proxy
     */
    public void setProxy(AopProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Get target Object
     * @return  Target Object
     */
    public Object getTargetObject() {
        return targetObject;
    }

    /**
     * Set a Target Object.
     * @param targetObject  target Object
     */
    public void setTargetObject(Object targetObject) {
        this.targetObject = targetObject;
        // A null target is rejected here before getClass is reached.
        Assert.notNull(getTargetObject(), "Can't create proxy for null object.");
        Class<?> clazz = this.targetObject.getClass();
        // The JDK proxy is built from the class's interfaces, so only those methods are proxied.
        // Other targets are subclassed through CGLIB.
        if (ClassUtil.instanceofInterface(clazz)) {// implements interfaces
            proxy = new JdkDynamicAopProxy();
        } else {// Cglib
            proxy = new CglibAopProxy();
        }
        // Each call builds a new proxy, dropping any Advised given to the old one. Set the target
        // before the Advised.
        proxy.setTargetObject(this.targetObject);
    }

    /**
     * Get Advised Object.
     * 
     * @return  Advised
     */
    public Advised getAdvisedObject() {
        return advisedObject;
    }

    /**
     * Set a Advised Object.
     * @param advisedObject
     */
    public void setAdvisedObject(Advised advisedObject) {
        this.advisedObject = advisedObject;
        // With no proxy yet, the Advised is only stored; a later setTargetObject does not pass it
        // on.
        if (proxy != null) {
            proxy.setAdvisedObject(this.advisedObject);
        }
    }
}
