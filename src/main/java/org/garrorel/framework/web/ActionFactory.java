/*
 * Loads action, constant, interceptor, global-result and package-interceptor definitions from one
 * or more web-config.xml resources and answers lookups against them. One shared instance is
 * created by whichever getInstance overload runs first. read merges every configured resource into
 * five maps, and getAction, findMapping and getConstants call read while the action map is still
 * empty. getInterceptors turns an action configuration into an ordered, flat list of interceptor
 * configurations, and findMapping resolves a result code to a target page.
 */
package org.garrorel.framework.web;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garrorel.framework.cfg.AbstractConfigurableReader;
import org.garrorel.framework.io.Resource;
import org.garrorel.framework.util.BeanUtil;
import org.garrorel.framework.util.IOUtil;
import org.garrorel.framework.util.StringUtil;
import org.garrorel.framework.web.interceptor.InterceptorConfig;
import org.garrorel.framework.web.interceptor.InterceptorConfigStack;
import org.garrorel.framework.web.support.ActionConfig;
import org.garrorel.framework.web.support.ActionConfigurationReader;
import org.garrorel.framework.web.support.MappingNotFoundException;

/**
 * Action创建工厂类
 * 
 *
 */
public class ActionFactory extends AbstractConfigurableReader{
	/**
	 * Shared by all three getInstance overloads; once set, later calls return it and ignore any
	 * configuration locations they pass.
	 */
	private static ActionFactory instance = null;

	private Map<String, ActionConfig> actions = new HashMap<String, ActionConfig>();

	private Map<String, String> constants = new HashMap<String, String>();
	/**(拦截器名称，拦截器配置实体)*/
	private Map<String, InterceptorConfig> definedInterceptors = new HashMap<String, InterceptorConfig>();
	/**(mapping名称 + mapping result， mapping目标)*/
	private Map<String, String> globalResults = new HashMap<String, String>();
	/**(包名称，未配置类名称的拦截器配置)*/
	private Map<String, String> packageInterceptors = new HashMap<String, String>();
	
	/**
	 * 默认配置文件为classpath下的web-config.xml
	 */
	private ActionFactory(){
		
	}
    
	/**
	 * 加载配置文件路径configLocation的web-config.xml
	 * @param configLocation 路径
	 */
	private ActionFactory(String configLocation){
		super(configLocation);
	}
	
	/**
	 * 多文件！！！加载配置文件路径configLocations的web-config.xml
	 * @param configLocations 路径
	 */
	private ActionFactory(String[] configLocations){
		super(configLocations);
	}
	
    /**
     * 获取工厂类从某个配置文件路径加载web-config.xml
     * @param configLocation web-config.xml文件路径
     * 
     * @return ActionFactory 
     */
	public static synchronized ActionFactory getInstance(String configLocation){
		if(instance == null){
			instance = new ActionFactory(configLocation);
		}
		return instance;
	}
	
    /**
     * 获取工厂类从默认位置获取读取web-config.xml
     * 
     * @return ActionFactory 
     */
	public static synchronized ActionFactory getInstance(){
		if(instance == null){
			instance = new ActionFactory();
		}
		return instance;
	}
	
    /**
     * 获取工厂类从多个配置文件路径加载web-config.xml！！
     * @param configLocations web-config.xml文件路径
     * 
     * @return ActionFactory 
     */
	public static synchronized ActionFactory getInstance(String[] configLocations){
		if(instance == null){
			instance = new ActionFactory(configLocations);
		}
		return instance;
	}
	
	/**
	 *  读取web配置文件(web-config.xml) 
	 */
	public void read(){
		//如果未显示指定配置文件的位置，采用默认配置文件的位置 
		if(configResources.size() == 0){
			// With no explicit locations, the file must exist under the classpath before it is
			// registered as the only location.
			File configFile = new File(IOUtil.getClassPath("web-config.xml"));
			if(!configFile.exists()){
				throw new MappingNotFoundException("Cannot find file web-config.xml in classpath.");
			}
			setConfigLocation("web-config.xml");
		}
		
		for(Resource resource : configResources){
			// Each resource gets its own reader, handed the interceptor definitions collected so
			// far; the reader's results are then merged into this factory's maps.
			ActionConfigurationReader reader = new ActionConfigurationReader(
					resource);
			reader.setDefinedInterceptors(definedInterceptors);
			reader.read();
			BeanUtil.addAll(this.actions, reader.getActions());
			BeanUtil.addAll(this.constants, reader.getConstants());
			BeanUtil.addAll(this.definedInterceptors, reader
					.getDefinedInterceptors());
			BeanUtil.addAll(this.globalResults, reader.getGlobalResults());
			BeanUtil.addAll(this.packageInterceptors, reader
					.getPackageInterceptors());
		}
	}
	
	/**
	 * 根据actionName获取Action配置实体类
	 * @param actionName Action名
	 * @return ActionConfig Action配置文件实体
	 */
	public ActionConfig getAction(String actionName){
		// read runs whenever the action map is still empty, so callers need not call read first.
		if (actions == null || actions.size() == 0) {
			read();
		}
		return actions.get(actionName);
	}

	/**
	 * 根据interceptorName获取Interceptor配置实体类
	 * @param interceptorName Interceptor名
	 * @return InterceptorConfig Interceptor配置文件实体
	 */
	public InterceptorConfig getInterceptor(String interceptorName) {
		return definedInterceptors.get(interceptorName);
	}

	/**
	 * 获取某个Action配置对应的拦截器配置列表
	 * @param actionConfig Action配置
	 * @return List<InterceptorConfig> Action配置对应该的拦截器配置列表
	 */
	public List<InterceptorConfig> getInterceptors(ActionConfig actionConfig) {
		// Names are gathered in order: the action's own interceptors, then those of its package,
		// then those registered under the empty package name.
		List<String> interceptorNames = new ArrayList<String>();
		
		//添加对应Action配置的拦截器控制链名称到列表中
		BeanUtil.appendAll(interceptorNames, actionConfig.getInterceptorNames());
		String actionName = actionConfig.getActionName();
		String packageName = "";
		//如果Action的包名为："pagckage1/class1",则为："pagckage1/"
		if (actionName.contains("/")) {
			// The package keeps its trailing slash, e.g. "shop/order/list" gives "shop/order/",
			// and that must match the key in packageInterceptors; a name without a slash gives "".
			packageName = actionName.substring(0, actionName.lastIndexOf("/") + 1);
		}
		 	
		//如果packageInterceptors集合中有对应的包名称，则
		if (packageInterceptors.containsKey(packageName)) {
			//添加类型为"pagckage1"的拦截器控制链名称到列表中
			BeanUtil.append(interceptorNames, packageInterceptors
					.get(packageName));

		}
		// Interceptors under the empty name apply to every action; for an action without a slash
		// the package check above uses the same key, so both checks append them.
		if (packageInterceptors.containsKey("")) {
			//添加类型为""的拦截器控制链名称到列表中
			BeanUtil.append(interceptorNames, packageInterceptors.get(""));
		}
		//在已定义的拦截器配置集合中获取对应interceptorNames指定的拦截器配置
		return getInterceptors(interceptorNames);
	}
	
	/**
	 * 根据interceptorNames获取在已定义的拦截器配置文件中对应的的拦截器配置列表
	 * @param interceptorNames 拦截器名列表
	 * @return List<InterceptorConfig> 拦截器配置列表
	 */
	public List<InterceptorConfig> getInterceptors(List<String> interceptorNames){
		// Names with no definition are skipped. A stack is replaced by its child configurations in
		// their order, and the children are added as they are without being expanded further.
		List<InterceptorConfig> configs = new ArrayList<InterceptorConfig>();
		for(int index = 0; index < interceptorNames.size(); index++){
			String name = interceptorNames.get(index);
			//如果定义了拦截器，则获取对应拦截器配置实体
			if(definedInterceptors.containsKey(name)){
				InterceptorConfig config = definedInterceptors.get(name);
				if(config instanceof InterceptorConfigStack){
					//返回所有拦截器配置信息
					InterceptorConfigStack stack = (InterceptorConfigStack) config;
					List<InterceptorConfig> childs = stack.getInterConfigs();
					for(int i = 0; i < childs.size(); i++){
						configs.add(childs.get(i));
					}
				}else{
					configs.add(config);
				}
			}
			
		}
		return configs;
	}
	
	/**
	 * 根据Action、Mapping的result获取对应页面位置
	 * @param actionName Action名
	 * @param resultName mapping的result
	 * @return String 页面位置
	 */
	public String findMapping(String actionName, String resultName) {
		// An empty result code gives null, meaning no page.
		if (StringUtil.isEmpty(resultName)) {
			return null;
		}
		if (actions == null || actions.size()== 0) {
			read();
		}
		// Lookup order is the action's own mappings, then a global result keyed by package plus
		// result, then one keyed by the result alone. Example: action "shop/list" returning
		// "SUCCESS" with no own mapping checks "shop/SUCCESS", then "SUCCESS", and gives null if
		// neither exists.
		Map<String, String> mappings = actions.get(actionName).getMappings();
		if(mappings.containsKey(resultName)){
			return mappings.get(resultName);
		}else{
			String packageName = "";
			if (actionName.contains("/")) {
				packageName = actionName.substring(0, actionName.lastIndexOf("/") + 1);
			}
			String key = packageName + resultName;
			if(globalResults.containsKey(key)){
				return globalResults.get(key);
			}else{
				return globalResults.get(resultName);
			}
		}
	}

	/**
	 * 获取常量集合
	 * @return Map<String, String> 常量集合
	 */
	public Map<String, String> getConstants() {
		// Constants are loaded by the same read as actions, so the lazy check is made on the
		// action map.
		if(actions.size() == 0){
			read();
		}
		return constants;
	}

	/**
	 * 设置常量集合
	 * @param constants 常量集合
	 */
	public void setConstants(Map<String, String> constants) {
		// Replaces the map outright; a later read merges into the replacement.
		this.constants = constants;
	}

}
