/*
 * Builds the application's bean factory when the servlet context starts and releases it when the
 * context shuts down. On startup it stores the web root's real path as a context attribute. It
 * then builds a ClassPathXmlBeanFactory from the applicationConfigLocation init parameter,
 * publishes it through the ServiceFactory singleton, and finally loads SQL definitions listed in
 * sqlConfigLocation.
 */
package org.garrorel.framework.web.support;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.beans.factory.BeanFactory;
import org.garrorel.framework.beans.factory.ClassPathXmlBeanFactory;
import org.garrorel.framework.core.ServiceFactory;
import org.garrorel.framework.pagination.SqlListFactory;
import org.garrorel.framework.util.BeanUtil;

public class ContextLoaderListener implements ServletContextListener{

	private static Logger log = LogManager.getLogger(ContextLoaderListener.class);

	public void contextDestroyed(ServletContextEvent event) {
		// Takes the factory that contextInitialized stored in the ServiceFactory, so startup must
		// have completed.
		BeanFactory factory = ServiceFactory.getInstance().getBeanFactory();
		factory.release();
	}

	public void contextInitialized(ServletContextEvent event) {
		ServletContext context = event.getServletContext();
	
		// Set base Context path
		String realPath = context.getRealPath("/");
		// getRealPath returns null when the container cannot map the path to the file system, for
		// example for an unexpanded archive; null is then logged and stored.
		log.debug(new StringBuilder("context path:").append(realPath).toString());
		context.setAttribute("CONTEXT_BASE_PATH", realPath);
		
		String applicationConfigLocation = context.getInitParameter("applicationConfigLocation");
		String[] configs = BeanUtil.loadContextConfiguration(applicationConfigLocation);
		BeanFactory beanFactory = new ClassPathXmlBeanFactory(configs);
		beanFactory.register();
		
		// The factory is published only after register returns, so code run during registration
		// would not find this factory in the ServiceFactory yet.
		ServiceFactory.getInstance().setBeanFactory(beanFactory);
		
		String sqlConfigLocation = context.getInitParameter("sqlConfigLocation");
		configs = BeanUtil.loadContextConfiguration(sqlConfigLocation);
		SqlListFactory.getInstance(configs).read();
	}
}
