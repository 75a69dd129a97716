package org.garrorel.framework.beans.factory;

import java.util.Map;

import javax.sql.DataSource;

import org.garrorel.framework.exception.CoralException;

public interface BeanFactory {

	Object getBean(String beanId) throws CoralException;
	
	boolean containsBean(String beanId);

	/**
     * register bean and inject properties
     *
     */
	void register();

	/**
     * release bean and call bean's destroy method
     *
     */
	void release();
	
	/**
	 * Beans that are DataSource instances, keyed by their bean id.
	 */
	Map<String, DataSource> getContextDataSources();
	
}
