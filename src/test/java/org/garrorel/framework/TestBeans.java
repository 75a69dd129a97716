/*
 * Each bean records what happens to it in a static list, events for lifecycle calls and calls for
 * advice, which the tests clear and read. NameAdvisor decides whether its advice applies by
 * looking up a method name in a comma separated list.
 */
package org.garrorel.framework;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.garrorel.framework.aop.Advice;
import org.garrorel.framework.aop.AfterAdvice;
import org.garrorel.framework.aop.AfterReturningAdvice;
import org.garrorel.framework.aop.BeforeAdvice;
import org.garrorel.framework.aop.ThrowsAdvice;
import org.garrorel.framework.aop.support.Advisor;

/** The beans that config/app-beans.xml names. */
public class TestBeans {

	public static class Holder {
		public String title;
		public Object dataSource;
		public List<?> entries;
		/**
		 * Static, so it gathers lifecycle calls from Holder, GreeterImpl and Counter alike, across
		 * tests.
		 */
		public static final List<String> events = new ArrayList<String>();

		public void setTitle(String title) { this.title = title; }
		public void setDataSource(javax.sql.DataSource dataSource) { this.dataSource = dataSource; }
		public void setEntries(List<?> entries) { this.entries = entries; }
		public void start() { events.add("start " + title); }
		public void stop() { events.add("stop " + title); }
	}

	public interface Greeter {
		String greet(String name);
		String name();
		void fail();
	}

	public static class GreeterImpl implements Greeter {
		public String greet(String name) { return "Hello " + name; }
		public String name() { return "greeter"; }
		public void fail() { throw new IllegalStateException("fail"); }
		/**
		 * Not part of Greeter, so a caller holding only the proxy cannot invoke it.
		 */
		public void close() { Holder.events.add("close greeter"); }
	}

	public static class Counter {
		private int count;
		/**
		 * Pre-increment: the first next returns 1, and peek then shows the same count.
		 */
		public int next() { return ++count; }
		public int peek() { return count; }
		public void stop() { Holder.events.add("stop counter"); }
	}

	public static class Pair {
		public Object other;
		public Object label;
		public void setOther(Object other) { this.other = other; }
		public void setLabel(Object label) { this.label = label; }
	}

	public static class RecordingAdvice implements BeforeAdvice, AfterAdvice, AfterReturningAdvice, ThrowsAdvice {
		public static final List<String> calls = new ArrayList<String>();
		public void before(Method method, Object[] args, Object target) { calls.add("before " + method.getName()); }
		public void after(Method method, Object[] args, Object target) { calls.add("after " + method.getName()); }
		/**
		 * Records the returned value, not the method name, e.g. "returning Hello Ann".
		 */
		public void afterReturning(Object value, Method method, Object[] args, Object target) { calls.add("returning " + value); }
		public void afterThrowing(Method method, Object[] args, Object target, Throwable t) { calls.add("throws " + method.getName()); }
	}

	public static class NameAdvisor implements Advisor {
		private Advice advice;
		private List<String> names;
		private String methodName;
		private boolean active;

		public Advice getAdvice() { return advice; }
		public void setAdvice(Advice advice) { this.advice = advice; }
		public boolean isActive() { return active; }
		public void setMethodName(String methodName) { this.methodName = methodName; }
		/**
		 * active is true only when methodName is in the list; setNames has to run first, and items
		 * are not trimmed, so "greet, fail" would not match "fail".
		 */
		public void doMatch() { active = names.contains(methodName); }
		public void setNames(String names) { this.names = Arrays.asList(names.split(",")); }
	}
}

