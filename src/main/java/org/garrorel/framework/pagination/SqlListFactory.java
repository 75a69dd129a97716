/*
 * Process-wide registry of PageConfig definitions, merged by read() from every configured
 * resource.
 */
package org.garrorel.framework.pagination;

import java.util.HashMap;
import java.util.Map;

import org.garrorel.framework.cfg.AbstractConfigurableReader;
import org.garrorel.framework.io.Resource;
import org.garrorel.framework.util.BeanUtil;

public class SqlListFactory extends AbstractConfigurableReader {
	private static SqlListFactory instance = null;
	private Map<String,PageConfig> pageConfigs = new HashMap<String,PageConfig>();
	
	private SqlListFactory(){
		super();
	}
	
	private SqlListFactory(String  configLocation){
		super(configLocation);
	}

	private SqlListFactory(String[] configLocations){
		super(configLocations);
	}
	
	/**
	 * The first getInstance call of any overload creates the instance; later calls return it and
	 * ignore their arguments.
	 */
	public static synchronized SqlListFactory getInstance(){
		if(instance == null){
			instance = new SqlListFactory();
		}
		return instance;
	}
	
	public static synchronized SqlListFactory getInstance(String configLocation){
		if(instance == null){
			instance = new SqlListFactory(configLocation);
		}
		return instance;
	}
	
	public static synchronized SqlListFactory getInstance(String[] configLocations){
		if(instance == null){
			instance = new SqlListFactory(configLocations);
		}
		return instance;
	}
	
	@Override
	public void read() {
		// Each resource gets its own SqlConfigurationReader, and its configs are merged into the
		// shared map with BeanUtil.addAll.
		for(Resource resource : configResources){
			SqlConfigurationReader reader = new SqlConfigurationReader(resource);
			reader.read();
			
			BeanUtil.addAll(pageConfigs, reader.getPageConfigs());
		}
	}
	
	public PageConfig getPageConfig(String key){
		// Returns null for an unknown key, which doPagerQuery logs before returning null.
		return pageConfigs.get(key);
	}
}
