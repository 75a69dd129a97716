/*
 * Decides whether its advice applies to a call. setMappedNames splits the comma separated names
 * into a list and setMethodName gives the called method's name, and doMatch must run after both to
 * set active.
 */
package org.garrorel.example.aop;

import java.util.Arrays;
import java.util.List;

import org.garrorel.framework.aop.Advice;
import org.garrorel.framework.aop.support.Advisor;
import org.garrorel.framework.util.StringUtil;

/**
 * Active for the methods named in mappedNames, a comma separated list.
 */
public class MethodNameAdvisor implements Advisor {

	private Advice advice;

	private List<String> mappedNames;

	private String methodName;

	private boolean active;

	public Advice getAdvice() {
		return advice;
	}

	public void setAdvice(Advice advice) {
		this.advice = advice;
	}

	public boolean isActive() {
		return active;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void doMatch() {
		// Exact, case-sensitive match; calling doMatch before setMappedNames throws
		// NullPointerException, since the list is still null.
		active = mappedNames.contains(methodName);
	}

	public void setMappedNames(String mappedNames) {
		this.mappedNames = Arrays.asList(StringUtil.toArray(mappedNames));
	}
}
