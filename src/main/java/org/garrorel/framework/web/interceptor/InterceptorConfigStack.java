/*
 * Holds an ordered list of interceptor configurations that together form a named stack. Because it
 * is itself an InterceptorConfig, a stack can be stored and referenced wherever a single
 * interceptor config can.
 */
package org.garrorel.framework.web.interceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 拦截器栈配置
 */
public class InterceptorConfigStack extends InterceptorConfig {
	private List<InterceptorConfig> interConfigs = new ArrayList<InterceptorConfig>();
	
	public int size(){
		return interConfigs.size();
	}
	
	public void setInterceptor(int index,InterceptorConfig config){
		interConfigs.set(index, config);
	}
	
	public void clear(){
		interConfigs.clear();
	}
	
	public void remove(int index){
		interConfigs.remove(index);
	}
	
	public void addInterceptor(InterceptorConfig config){
		interConfigs.add(config);
	}
	
	/**
	 * Looks the name up among the interceptors and stacks defined so far. An unknown name is
	 * silently skipped, so the definition it refers to must already be in the map.
	 */
	public void addInterceptor(String name,Map<String,InterceptorConfig> definedInterceptors){
		if(definedInterceptors.containsKey(name)){	
			interConfigs.add(definedInterceptors.get(name));
		}
	}
	
	public InterceptorConfig getInterceptor(int index){
		return interConfigs.get(index);
	}

	/**
	 * Returns the live list, so changes made through it alter the stack.
	 */
	public List<InterceptorConfig> getInterConfigs() {
		return interConfigs;
	}

	public void setInterConfigs(List<InterceptorConfig> interConfigs) {
		this.interConfigs = interConfigs;
	}
}
