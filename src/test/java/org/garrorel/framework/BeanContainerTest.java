/*
 * Tests the XML bean container: two classpath files are loaded, register runs before any getBean,
 * and the tests check injection, circular references, init and destroy calls, ServiceFactory's own
 * loading and the AOP proxies. The recording lists in TestBeans are static, so tests clear them
 * before the steps they check.
 */
package org.garrorel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.sql.DataSource;

import org.garrorel.framework.TestBeans.Counter;
import org.garrorel.framework.TestBeans.Greeter;
import org.garrorel.framework.TestBeans.Holder;
import org.garrorel.framework.TestBeans.Pair;
import org.garrorel.framework.TestBeans.RecordingAdvice;
import org.garrorel.framework.beans.factory.BeanFactory;
import org.garrorel.framework.beans.factory.ClassPathXmlBeanFactory;
import org.garrorel.framework.core.ServiceFactory;
import org.junit.Test;

/** The XML bean container and its AOP proxies. */
public class BeanContainerTest {

	@Test
	public void beansGetValuesRefsListsAndInitAndDestroyMethods() {
		// Emptied before register, which runs Holder's start method.
		Holder.events.clear();
		BeanFactory factory = new ClassPathXmlBeanFactory(new String[] { "application-config.xml", "config/app-beans.xml" });
		factory.register();
		Holder holder = (Holder) factory.getBean("holder");
		assertEquals("items", holder.title);
		assertSame(factory.getBean("dataSource"), holder.dataSource);
		// A list property can mix a literal value and a bean reference, kept in order.
		assertEquals(Arrays.asList("plain", factory.getBean("dataSource")), holder.entries);
		// start ran once, after title was set, giving "start items".
		assertEquals(Arrays.asList("start items"), Holder.events);
		assertTrue(factory.getContextDataSources().containsKey("dataSource"));
		factory.release();
		// Proxied beans' destroy methods run on their targets, even one that the JDK proxy's interface
		// lacks, and the others still run.
		assertEquals(4, Holder.events.size());
		assertTrue(Holder.events.containsAll(Arrays.asList("stop items", "stop counter", "close greeter")));
	}

	@Test
	public void beansReferToEachOtherAndTakeEmptyValues() {
		BeanFactory factory = new ClassPathXmlBeanFactory(new String[] { "application-config.xml", "config/app-beans.xml" });
		factory.register();
		Pair first = (Pair) factory.getBean("first");
		assertSame(factory.getBean("second"), first.other);
		// first and second refer to each other, so one of them is handed out before its own
		// properties are set.
		assertSame(first, ((Pair) first.other).other);
		assertEquals("", first.label);
		assertEquals(Arrays.asList("", "b"), ((Pair) first.other).label);
	}

	@Test(expected = IllegalArgumentException.class)
	public void beanOfMissingClassStopsTheRead() {
		// The file names a class that cannot be loaded; register throws instead of skipping that
		// bean.
		new ClassPathXmlBeanFactory("config/broken-beans.xml").register();
	}

	@Test
	public void serviceFactoryReadsApplicationConfigFromClassPath() {
		ServiceFactory serviceFactory = ServiceFactory.getInstance();
		BeanFactory saved = serviceFactory.getBeanFactory();
		try {
			// With no factory set, getService has to build one from the classpath config; the
			// finally restores the saved factory for other tests.
			serviceFactory.setBeanFactory(null);
			assertTrue(serviceFactory.getService("dataSource") instanceof DataSource);
		} finally {
			serviceFactory.setBeanFactory(saved);
		}
	}

	@Test
	public void autoProxyAdvisesOnlyMatchedMethods() {
		BeanFactory factory = new ClassPathXmlBeanFactory(new String[] { "application-config.xml", "config/app-beans.xml" });
		factory.register();
		// A bean no advisor matches comes back as its own class, with no generated-class marker.
		assertFalse(factory.getBean("holder").getClass().getName().contains("$$"));

		Greeter greeter = (Greeter) factory.getBean("greeter");
		assertTrue(Proxy.isProxyClass(greeter.getClass()));
		RecordingAdvice.calls.clear();
		assertEquals("Hello Ann", greeter.greet("Ann"));
		// name() leaves no record, so only some of Greeter's methods are advised.
		assertEquals("greeter", greeter.name());
		assertEquals(Arrays.asList("before greet", "after greet", "returning Hello Ann"), RecordingAdvice.calls);
		RecordingAdvice.calls.clear();
		try {
			greeter.fail();
			fail();
		} catch (IllegalStateException expected) {
			// The target's own exception, not a reflection wrapper.
			assertEquals("fail", expected.getMessage());
			assertEquals(Arrays.asList("before fail", "throws fail"), RecordingAdvice.calls);
		}

		Counter counter = (Counter) factory.getBean("counter");
		assertNotNull(counter);
		// Counter has no interface, so it is wrapped in a CGLIB subclass; peek leaves no record.
		assertTrue(counter.getClass().getName().contains("$$EnhancerByCGLIB$$"));
		RecordingAdvice.calls.clear();
		assertEquals(1, counter.next());
		assertEquals(1, counter.peek());
		assertEquals(Arrays.asList("before next", "after next", "returning 1"), RecordingAdvice.calls);
		// Every proxy handed out runs on the one bean the container built.
		assertEquals(2, ((Counter) factory.getBean("counter")).next());
	}
}
