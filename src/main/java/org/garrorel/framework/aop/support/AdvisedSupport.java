/*
 * Keeps an ordered list of advisors and, at each of the four points around a method call, walks
 * the whole list and runs only the advice of the kind that point handles. Every advisor is given
 * the method name, matched and checked for isActive in that order, so each decision is made
 * against the current method. The list is created lazily by addAdvisor or replaced by setAdvisors.
 */
package org.garrorel.framework.aop.support;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.garrorel.framework.aop.Advice;
import org.garrorel.framework.aop.AfterAdvice;
import org.garrorel.framework.aop.AfterReturningAdvice;
import org.garrorel.framework.aop.BeforeAdvice;
import org.garrorel.framework.aop.ThrowsAdvice;
import org.garrorel.framework.core.Assert;

/**
 * Advised Support.
 * 
 *
 */
public class AdvisedSupport implements Advised {

    private List<Advisor> advisors = null;

    /**
     * Each do method calls this first, so a null list goes to Assert.notNull with this message
     * before the loop reads it.
     */
    private void prepareAdvice() {
        Assert.notNull(advisors, "advisors want to excute is null.");
    }

    public void doAfterAdvice(Method method, Object[] args, Object target) throws Throwable {
        prepareAdvice();
        // Advisors run in list order; if one advice throws, the loop ends and the advisors after
        // it are skipped for this call.
        for (int i = 0; i < advisors.size(); i++) {
            Advisor advisor = advisors.get(i);
            // The advisor holds the name as state, and doMatch and isActive read it, so these
            // three calls must stay together and in this order.
            advisor.setMethodName(method.getName());
            advisor.doMatch();
            if (advisor.isActive()) {
                Advice advice = advisor.getAdvice();
                if (advice instanceof AfterAdvice) {// do after advice
                    AfterAdvice obj = (AfterAdvice) advice;
                    obj.after(method, args, target);
                }
            }
        }
    }

    public void doBeforeAdvice(Method method, Object[] args, Object target) throws Throwable {
        prepareAdvice();
        for (int i = 0; i < advisors.size(); i++) {
            Advisor advisor = advisors.get(i);
            advisor.setMethodName(method.getName());
            advisor.doMatch();
            if (advisor.isActive()) {
                Advice advice = advisor.getAdvice();
                if (advice instanceof BeforeAdvice) {// do before advice
                    BeforeAdvice obj = (BeforeAdvice) advice;
                    obj.before(method, args, target);
                }
            }
        }
    }

    public void doAfterReturningAdvice(Method method, Object[] args, Object target, Object returnValue) throws Throwable {
        prepareAdvice();
        for (int i = 0; i < advisors.size(); i++) {
            Advisor advisor = advisors.get(i);
            advisor.setMethodName(method.getName());
            advisor.doMatch();
            if (advisor.isActive()) {
                Advice advice = advisor.getAdvice();
                if (advice instanceof AfterReturningAdvice) {// do after returning advice
                    AfterReturningAdvice obj = (AfterReturningAdvice) advice;
                    obj.afterReturning(returnValue, method, args, target);
                }
            }
        }
    }

    /**
     * The proxy passes in the throwable it caught and rethrows it once every active ThrowsAdvice
     * has run.
     */
    public void doAfterThrowingAdvice(Method method, Object[] args, Object target,Throwable throwable) throws Throwable {
        prepareAdvice();
        for (int i = 0; i < advisors.size(); i++) {
            Advisor advisor = advisors.get(i);
            advisor.setMethodName(method.getName());
            advisor.doMatch();
            if (advisor.isActive()) {
                Advice advice = advisor.getAdvice();
                if (advice instanceof ThrowsAdvice) {// do after throwing advice
                    ThrowsAdvice obj = (ThrowsAdvice) advice;
                    obj.afterThrowing(method, args, target,throwable);
                }
            }
        }
    }

    public List<Advisor> getAdvisors() {
        return advisors;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show up here.
     */
    public void setAdvisors(List<Advisor> advisors) {
        this.advisors = advisors;
    }

    /**
     * The list is created on first use, and duplicates are kept, so an advisor added twice runs
     * twice.
     */
    public void addAdvisor(Advisor advisor) {
        if (advisors == null) {
            advisors = new ArrayList<Advisor>();
        }
        advisors.add(advisor);
    }
}
