/*
 * Lazily builds one bean factory from application-config.xml and returns service objects by id.
 * The single instance comes from the static initializer. getBeanFactory is synchronized, so only
 * the first caller builds and registers the factory, and later callers reuse it. setBeanFactory
 * installs a factory beforehand and bypasses the file lookup.
 */
package org.garrorel.framework.core;

import java.io.File;

import org.garrorel.framework.beans.factory.BeanFactory;
import org.garrorel.framework.beans.factory.ClassPathXmlBeanFactory;
import org.garrorel.framework.exception.CoralException;
import org.garrorel.framework.util.IOUtil;

/**
 * 
 * <pre>
 * XxxDAOService 工厂类
 * </pre>
 */
public class ServiceFactory
{
    /** 静态实例对象 */
    private static ServiceFactory serviceFactory = null;
    
    /** 实际工厂类 */
    private BeanFactory beanFactory = null;

    /**
     * 程序加载时初始化实例
     */
    static
    {
        if (serviceFactory == null)
        {
            serviceFactory = new ServiceFactory();
        }
    }

    private ServiceFactory()
    {        
    }

    /**
     * 取得实例
     * @return serviceFactory 单件实例
     */
    public static ServiceFactory getInstance()
    {
        return serviceFactory;
    }

    /**
     * 从配置文件中取得Service定义，并构造实例
     * @throws CoralException ex
     */
    private void buildConfiguration() throws CoralException
    {
    	// The file is resolved against the class path only to test that it exists. Only its bare
    	// name is passed to ClassPathXmlBeanFactory, and a missing file throws CoralException.
    	File file = new File(IOUtil.getClassPath(CoralConstants.APP_CONFIG_FILE_NAME));
    	String configLocation = "";
    	
    	if (file.exists()) {
    		configLocation = file.getName();
    	} else {
    		throw new CoralException("application configuration file is not found!");
    	}
        
        beanFactory = new ClassPathXmlBeanFactory(configLocation);
    }
    
    /**
     * 根据服务的Id，取得服务实例
     * @param serviceId ID
     * @return Object 服务实例
     */
    public Object getService(String serviceId)
    {
        try {
          // Lookup failures are printed and turned into null, so callers must check the result.
          return getBeanFactory().getBean(serviceId);
        } catch (CoralException e) {
          e.printStackTrace(); // NOPMD
          return null;
        }
    }

    /**
     * @return the beanFactory
     */
    public synchronized BeanFactory getBeanFactory()
    {
        if (this.beanFactory == null)
        {
            try
            {
                // register() runs right after construction, before the factory is returned to any
                // caller.
                buildConfiguration();
                this.beanFactory.register();
            } catch (CoralException e) {
                e.printStackTrace(); // NOPMD
                // Rethrowing from a method with no throws clause compiles only because
                // CoralException is unchecked.
                throw e;
            }            
        }
        
        return this.beanFactory;
    }

    /**
     * @param beanFactory the beanFactory to set
     */
    public void setBeanFactory(BeanFactory beanFactory)
    {
        // A factory set here before first use is returned as is, without building or register().
        this.beanFactory = beanFactory;
    }    
}
