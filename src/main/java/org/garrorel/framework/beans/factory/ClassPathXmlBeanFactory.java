/*
 * Builds a bean container from one or more XML resources. read() parses them all into the beans
 * map of definitions, creates and wires each instance into beanMap, then lets each built
 * BeanNameAutoProxyCreator replace matching instances with AopProxy wrappers. getBean() unwraps
 * proxies and starts the whole build on first use when nothing is built yet. release() runs the
 * configured destroy methods once, and instances that are DataSources are collected into
 * contextDataSources.
 */
package org.garrorel.framework.beans.factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.aop.support.AopProxy;
import org.garrorel.framework.aop.support.BeanNameAutoProxyCreator;
import org.garrorel.framework.beans.Bean;
import org.garrorel.framework.beans.MethodInvoker;
import org.garrorel.framework.beans.Property;
import org.garrorel.framework.beans.support.BeanConfigurationReader;
import org.garrorel.framework.cfg.AbstractConfigurableReader;
import org.garrorel.framework.core.Assert;
import org.garrorel.framework.exception.CoralException;
import org.garrorel.framework.io.Resource;
import org.garrorel.framework.util.StringUtil;

public class ClassPathXmlBeanFactory extends AbstractConfigurableReader implements BeanFactory {
	private static Logger log = LogManager.getLogger(ClassPathXmlBeanFactory.class);
	
	/**
	 * Parsed definitions keyed by bean id, filled by each BeanConfigurationReader; the first
	 * definition of an id wins.
	 */
	private Map<String, Bean> beans = new HashMap<String, Bean>();
	/**
	 * Built instances under the same ids; an entry holds the raw object until registerProxy swaps
	 * in an AopProxy for it.
	 */
	private Map<String, Object> beanMap = new HashMap<String, Object>();

	private Map<String, DataSource> contextDataSources = new HashMap<String, DataSource>();

	/** Set once release() has run, so that the destroy methods run only once. */
	private boolean released = false;
	
	public ClassPathXmlBeanFactory(String configLocation) {
		super(configLocation);
	}
	
	public ClassPathXmlBeanFactory(String[] configLocations) {
		super(configLocations);
	}

	@Override
	public void read()  {
		// Every resource is parsed before any bean is built, so a ref may name a bean defined in a
		// later file.
		for(Resource resource : configResources) {
			new BeanConfigurationReader(resource, beans);
		}
		// Build order follows HashMap iteration; refs are built on demand inside registerBean, so
		// wiring does not depend on this order.
		Iterator<String> iter = beans.keySet().iterator();
		while(iter.hasNext()) {
			Bean bean = beans.get(iter.next());
			registerBean(bean);
		}
		// Proxying runs only after every bean is built and wired, so objects already injected
		// through refs are the unwrapped instances; only beanMap entries are replaced.
		iter = beanMap.keySet().iterator();
		while(iter.hasNext()) {
			Object targetObject = beanMap.get(iter.next());
			if(targetObject instanceof BeanNameAutoProxyCreator) {
				registerProxy((BeanNameAutoProxyCreator) targetObject);
			}
		}
	}

	@Override
	public void register()  {
		this.read();
	}

	@Override
	public void release() {
		if(released) return;
		// The flag is set before any destroy method runs, so a later call, such as from
		// finalize(), does nothing even if this one stops partway.
		released = true;
		MethodInvoker invoker = new MethodInvoker();
		invoker.setArguments(new Object[0]);
		// Only built beans are visited, in HashMap order, so destroy methods follow no dependency
		// order.
		Iterator<String> iter = beanMap.keySet().iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			Bean bean = beans.get(key);
			if (bean.getDestroyMethodName() != null) {
				log.debug(new StringBuilder().append("Start to release Bean [").append(bean.getClassName()).append("].").toString());
				// A proxied bean's destroy method runs on its target, the bean the container built, since a
				// JDK proxy has only its interfaces' methods.
				Object instance = beanMap.get(key);
				if(instance instanceof AopProxy) instance = ((AopProxy) instance).getTargetObject();
				invoker.setTargetObject(instance);
				invoker.setTargetMethod(bean.getDestroyMethodName());
				invoker.invoke();
			}
		}
	}
	
	/**
	 * Destroy methods also run when the factory is garbage collected, unless release() has run.
	 */
	@Override
	protected void  finalize()  throws Throwable{
		this.release();
	}

	private void registerBean(Bean bean) {
		String key = bean.getId();
		// A bean already built, or still being wired, is skipped, which lets the recursion through
		// refs, beans that refer to each other and the loop in read() call this for the same id.
		if(beanMap.containsKey(key)) return;
		String className = bean.getClassName();
		log.debug(new StringBuilder().append("register bean ").append(key.trim()).append(" for required type [").append(className).append("]").toString());
		Object value = null;
		try {
			// Needs a no-argument constructor; on failure the stack trace is printed and the read
			// stops.
			value = Class.forName(className).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Assert.notNull(value, new StringBuilder().append("Can't create bean ").append(key).append(" of class [").append(className).append("]").toString());
		// The instance enters beanMap before its properties are set, so a ref leading back to this
		// id finds it and gets the not-yet-wired object instead of recursing forever.
		beanMap.put(key, value);
		List<Property> properties = bean.getProperties();
		for(int i = 0; i < properties.size(); i++) {
			Property property = properties.get(i);
			// Referenced beans are built first so that setProperties finds them in beanMap.
			if(property.getRef() != null && !beanMap.containsKey(property.getRef())) {
				registerBean(beans.get(property.getRef()));
			}
		}
		setProperties(value, properties, bean);
		if(value instanceof DataSource) {
			contextDataSources.put(key, (DataSource) value);
		}
	}

	private void registerProxy(BeanNameAutoProxyCreator proxyCreator) {
		// Each built bean whose class name the creator matches is replaced by its proxy; replacing
		// the value of an existing key leaves this iteration undisturbed.
		Iterator<String> iter = beanMap.keySet().iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			Object targetObject = beanMap.get(key);
			Bean bean = beans.get(key);
			String className = bean.getClassName();
			if(proxyCreator.doMatch(className)) {
				AopProxy proxy = proxyCreator.create(targetObject);
				beanMap.put(key, proxy);
			}
		}		
	}
	
	/**
	 * Calls one setter per property in declaration order, then the init method if one is set. The
	 * setter name is "set" plus the name with its first letter upper-cased, e.g. dataSource gives
	 * setDataSource, so a name needs at least one character. A ref wins over a list, and a list
	 * over a plain value.
	 */
	public void setProperties(Object obj, List<Property> properties, Bean bean) {
		MethodInvoker invoker = new MethodInvoker();
		invoker.setTargetObject(obj);
		for(int i = 0; i < properties.size(); i++) {
			Property property = properties.get(i);
			String name = property.getName();
			String ref = property.getRef();
			String value = property.getValue();
			List<String> valueList = property.getValueList();
			String methodName = new StringBuilder().append("set").append(name.substring(0, 1).toUpperCase()).append(name.substring(1, name.length())).toString();
			invoker.setTargetMethod(methodName);
			if(ref != null) {
				if(!beanMap.containsKey(ref) && beans.containsKey(ref)) {
					registerBean(beans.get(ref));
				}
				Object paramObject = beanMap.get(ref);
				invoker.setArguments(new Object[] {paramObject});
			} else if(!valueList.isEmpty()) {
				// A list entry that is a bean id becomes that bean's instance, built on demand;
				// any other entry stays a String, e.g. entries ds and x with a bean ds give the ds
				// instance and "x".
				List<Object> dataList = new ArrayList<Object>();
				for(int index = 0; index < valueList.size(); index++) {
					String key = valueList.get(index);
					if(beans.containsKey(key)) {
						if(!beanMap.containsKey(key)) {
							registerBean(beans.get(key));
						}
						dataList.add(beanMap.get(key));
					} else {
						dataList.add(key);
					}						
				}
				invoker.setArguments(new Object[]{dataList});
			} else {
				// With neither ref nor list, a null value fails here before the setter is called;
				// otherwise the String read from the XML is passed.
				Assert.notNull(value,new StringBuilder().append("Property ").append(name).append(" must set a value or reflect!").toString());
				invoker.setArguments(new Object[]{value});
			}
			invoker.invoke();
		}
		// Runs after every property is set, on the same target, with no arguments.
		if(!StringUtil.isEmpty(bean.getInitMethodName())) {
			invoker.setTargetMethod(bean.getInitMethodName());
			invoker.setArguments(new Object[0]);
			invoker.invoke();			
		}
	}

	@Override
	public boolean containsBean(String beanId) {
		return beanMap.containsKey(beanId);
	}

	@Override
	public Object getBean(String beanId) throws CoralException {
		// Builds all beans on first use; if the configuration defines none, this runs again on
		// each call.
		if(beanMap == null || beanMap.size() == 0)
			this.register();
		// An unknown id gives null rather than an exception.
		Object targetObject = beanMap.get(beanId);
		if(targetObject instanceof AopProxy) {
			AopProxy proxy = (AopProxy) targetObject;
			return proxy.getProxy();
		} else {
			return targetObject;
		}
	}

	/**
	 * The live map is returned, so callers see and can change the factory's own entries.
	 */
	public Map<String, DataSource> getContextDataSources() {
		return contextDataSources;
	}

	public void setContextDataSources(Map<String, DataSource> contextDataSources) {
		this.contextDataSources = contextDataSources;
	}
	
}
