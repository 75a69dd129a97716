/*
 * Tests class names against patterns and wraps objects with one fixed list of advisors. doMatch
 * checks a name against the patterns set through setBeanNames or setBeanNameArray. create either
 * adds the advisors to an object that is already an AopProxy, or builds a new proxy for it through
 * AopProxyFactoryBean and AdvisedSupport. create never calls doMatch, so callers must check the
 * name first.
 */
package org.garrorel.framework.aop.support;

import java.util.List;

import org.garrorel.framework.util.StringUtil;

/**
 * BeanName Auto Proxy Creator. Match Object name and create Aop Proxy.
 *
 */
public class BeanNameAutoProxyCreator {

    private String beanNames = null;

    private String[] beanNameArray = null;

    private List<Advisor> advisors = null;

    /**
     * Match ClassName
     * 
     * @param className
     * @return boolen
     */
    public boolean doMatch(String className) {

        if (beanNameArray == null || beanNameArray.length == 0) {
            return false;
        }
        if (StringUtil.isEmpty(className)) {
            return false;
        }
        for (int i = 0; i < beanNameArray.length; i++) {
            String beanname = beanNameArray[i];
            // Only * becomes .*, and the rest of the pattern is read as a regular expression.
            // matches must fit the whole name, so user* becomes user.*, which matches userService
            // but not myUserService.
            beanname = beanname.replaceAll("[*]", ".*");
            if (className.matches(beanname)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Create AopProxy with a object. return a AopProxy
     * 
     * @return AopProxy
     */
    public AopProxy create(Object object) {
        AopProxy proxy = null;
        // An existing proxy keeps its own Advised and only gains these advisors; create returns
        // that same object.
        if (object instanceof AopProxy) {// if Object is AopProxy. using it as
                                            // AopProxy
            proxy = (AopProxy) object;
            if (advisors == null) {// not Advisor
                return proxy;
            }
            for (int i = 0; i < advisors.size(); i++) {
                Advisor advisor = advisors.get(i);
                proxy.addAdvisor(advisor);
            }
        } else {// create Aop factory
            AopProxyFactoryBean factory = new AopProxyFactoryBean();
            // The target must be set before the Advised, because setTargetObject builds the proxy
            // and setAdvisedObject only passes the Advised on when a proxy already exists.
            factory.setTargetObject(object);
            Advised advised = new AdvisedSupport();
            if (advisors != null) {//Has Advisor
                for (int i = 0; i < advisors.size(); i++) {
                    Advisor advisor = advisors.get(i);
                    advised.addAdvisor(advisor);
                }
            }
            factory.setAdvisedObject(advised);
            // This returns the AopProxy and not the proxied object; callers get that object by
            // calling getProxy on it.
            proxy = factory.getProxy();
        }
        return proxy;
    }

    public String[] getBeanNameArray() {
        return beanNameArray;
    }

    public void setBeanNameArray(String[] beanNameArray) {
        this.beanNameArray = beanNameArray;
    }

    public String getBeanNames() {
        return beanNames;
    }

    public void setBeanNames(String beanNames) {
        this.beanNames = beanNames;
        // beanNameArray is rebuilt from the string here, but setBeanNameArray leaves beanNames as
        // it was.
        beanNameArray = StringUtil.toArray(this.beanNames);
    }

    public List<Advisor> getAdvisors() {
        return advisors;
    }

    public void setAdvisors(List<Advisor> advisors) {
        this.advisors = advisors;
    }
}
