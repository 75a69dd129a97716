/*
 * Parses an action configuration XML document into lookup maps: actions keyed by package-prefixed
 * name, constants, named interceptors and interceptor stacks, global results, and per-package
 * default interceptor references. The constructor loads the root element from the resource. read
 * then walks the root's top-level children once, handing each action's children to
 * resultConfigurationReader for result mappings and interceptor references. Include elements are
 * parsed by a nested reader whose maps are merged into this one's. The maps are filled only after
 * read is called, and the getters return the live maps.
 */
package org.garrorel.framework.web.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garrorel.framework.io.ClassPathResource;
import org.garrorel.framework.io.Resource;
import org.garrorel.framework.io.XmlReader;
import org.garrorel.framework.util.BeanUtil;
import org.garrorel.framework.web.Action;
import org.garrorel.framework.web.interceptor.InterceptorConfig;
import org.garrorel.framework.web.interceptor.InterceptorConfigParam;
import org.garrorel.framework.web.interceptor.InterceptorConfigStack;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActionConfigurationReader {
	/** actionNames到ActionConfig，actionName名字的映射 */
	private Map<String,ActionConfig> actions = new HashMap<String,ActionConfig>();
	/** 常量映射 */
	private Map<String,String> constants = new HashMap<String,String>();
	/** 定义的拦截器或者拦截器栈 */
	private Map<String,InterceptorConfig> definedInterceptors = new HashMap<String, InterceptorConfig>();
	/** 全局结果集 */
	private Map<String,String> globalResults = new HashMap<String,String>();
	/** 包的默认拦截器管理 */
	private Map<String,String> packageInterceptors = new HashMap<String,String>();
	/** 资源 */
	private Resource resource = null;
	/** Xml文档的根目录 */
	private Element root = null;
	
	/**
	 * Parses the document at once; read must be called afterwards to populate the maps.
	 */
	public ActionConfigurationReader(Resource resource){
		this.resource = resource;
		root = new XmlReader(this.resource).getRoot();
	}
	
	/**
	 * 从xml中将配置信息装配到以下几个成员变量中：
	 * 		actions
	 *  	constants
	 * 		definedInterceptors
	 * 		globalResults
	 * 		packageInterceptors
	 */
	public void read(){
		NodeList childNodes = root.getChildNodes();	
		// Children are handled in document order, which matters because a stack can only reference
		// interceptors and stacks that earlier elements defined.
		for(int i =0;i<childNodes.getLength();i++){
			Node childNode = childNodes.item(i);
			String childNodeName = childNode.getNodeName();
			if("package".equals(childNodeName)){
				// Every package needs a name attribute; when it is absent, getNamedItem returns
				// null and the chained getNodeValue call throws a NullPointerException.
				String packageName = childNode.getAttributes().getNamedItem("name").getNodeValue();
				String packagePrefix = "";
				// The package named default adds no prefix. Any other name, e.g. admin, turns
				// action login into admin/login and also keys that package's globals and default
				// interceptor reference under admin/.
				if(!"default".equals(packageName)){
					packagePrefix = new StringBuilder(packageName).append("/").toString();
				}
				
				NodeList actionList =childNode.getChildNodes();
				for(int index = 0;index < actionList.getLength();index++){
					Node actionNode = actionList.item(index);
					NamedNodeMap attributes = actionNode.getAttributes();
					// Text and comment nodes have null attributes, so this skips the whitespace
					// between elements.
					if(attributes!= null){
						String nodeName = actionNode.getNodeName();
						if("action".equals(nodeName)){
							ActionConfig actionConfig = new ActionConfig();
							for(int j=0;j<attributes.getLength();j++){
								Node attribute = attributes.item(j);
								if("name".equals(attribute.getNodeName())){
									String actionName = new StringBuilder(packagePrefix).append(attribute.getNodeValue().trim()).toString(); 
									actionConfig.setActionName(actionName);				
								}else if("class".equals(attribute.getNodeName())){
									actionConfig.setActionClass(attribute.getNodeValue());
								}else if("method".equals(attribute.getNodeName())){
									actionConfig.setMethodName(attribute.getNodeValue().trim());
								}else if("parameter".equals(attribute.getNodeName())){
									actionConfig.setParameter(attribute.getNodeValue().trim());
								}
							}
							
							//resultConfigurationReader Action下的所有子节点的所有内容
							Map<String,String> mappings = new HashMap<String, String>();
							List<String> interceptorNames = new ArrayList<String>();
							resultConfigurationReader(actionNode.getChildNodes(), mappings,interceptorNames);
							
							actionConfig.setMappings(mappings);
							actionConfig.setInterceptorNames(interceptorNames);
							// A later action with the same prefixed name replaces the earlier one
							// in the HashMap.
							actions.put(actionConfig.getActionName(), actionConfig);
							
						}else if("global-results".equals(nodeName)){
							NodeList resultList = actionNode.getChildNodes();
							for(int j=0;j<resultList.getLength();j++){
								Node resultNode = resultList.item(j);
								if(resultNode != null && "result".equals(resultNode.getNodeName())){
									Node resultAttribute = resultNode.getAttributes().getNamedItem("name");
									// A global result without a name attribute defaults to execute
									// here, whereas resultConfigurationReader defaults to success.
									String resultName = "execute";
									if(resultAttribute != null){
										resultName = resultAttribute.getNodeValue();
									}
									// Names whose upper-cased form is a predefined result are
									// stored upper-cased; other names keep their original case.
									if(Action.DEFINED_RESULTS.contains(resultName.toUpperCase())){
										resultName = resultName.toUpperCase();
									}
									Node textNode = resultNode.getFirstChild();
									// Only a text node that is the first child counts, so an empty
									// result element, or one that starts with a comment or child
									// element, is ignored.
									if(textNode!=null&&textNode.getNodeType()==Node.TEXT_NODE){
										String value = textNode.getNodeValue().trim();
										// Keys combine the package prefix and the result name,
										// e.g. admin/ plus login gives admin/login; in the default
										// package the key is the bare name.
										globalResults.put(new StringBuilder(packagePrefix).append(resultName).toString(), value);
									}
								}
							}//end for	
						}else if("default-interceptor-ref".equals(nodeName)){
						    //根据package的定位package的defalut-interceptor-ref
							Node attribute = actionNode.getAttributes().getNamedItem("name");
							// A blank or missing name leaves the package without a default
							// interceptor, and a later default-interceptor-ref in the same package
							// overwrites an earlier one.
							if(attribute != null && !"".equals(attribute.getNodeValue().trim())){
								packageInterceptors.put(packagePrefix, attribute.getNodeValue());
							}
						}						
					}
				}//end for
			}else if("constant".equals(childNodeName)){
				//读取常量配置信息
				NamedNodeMap attributes = childNode.getAttributes();
				if(attributes != null && attributes.getLength() > 0){
					String name = null;
					String value = null;
					for(int index=0;index <attributes.getLength();index++){
						Node attribute = attributes.item(index);
						if("name".equals(attribute.getNodeName())){
							name = attribute.getNodeValue().trim();
						}
						if("value".equals(attribute.getNodeName())){
							value = attribute.getNodeValue().trim();
						}
					}
					// A constant needs a non-blank name; a missing value attribute stores null
					// under that name.
					if(name != null && !"".equals(name)){
						constants.put(name, value);
					}
				}
			}else if("include".equals(childNodeName)){
				//包含其他的配置文件
				Node attribute = childNode.getAttributes().getNamedItem("file");
				if(attribute != null){
					String fileName = attribute.getNodeValue().trim();
					if(fileName != null && !"".equals(fileName)){
						// The included file is resolved on the classpath and parsed recursively,
						// so its own includes are followed too.
						Resource includeResource = new ClassPathResource(fileName);
						ActionConfigurationReader reader = new ActionConfigurationReader(includeResource);
						reader.read();
						// Merging happens before any later sibling element is read, so later
						// elements in this file are processed after the include's contents.
						BeanUtil.addAll(actions, reader.getActions());
						BeanUtil.addAll(constants, reader.getConstants());
						BeanUtil.addAll(definedInterceptors, reader.getDefinedInterceptors());
						BeanUtil.addAll(globalResults, reader.getGlobalResults());
						BeanUtil.addAll(packageInterceptors, reader.getPackageInterceptors());
					}	
				}
			}
			
			//以下读取拦截器相关的配置信息
			else if("interceptor".equals(childNodeName)){
				NamedNodeMap attributes = childNode.getAttributes();
				if(attributes != null && attributes.getLength() > 0){
					InterceptorConfig config = new InterceptorConfig();
					for(int index =0;index < attributes.getLength();index++){
						Node attribute = attributes.item(index);
						if("name".equals(attribute.getNodeName().trim())){
							config.setName(attribute.getNodeValue());
						}else if("class".equals(attribute.getNodeName())){
							config.setClassName(attribute.getNodeValue().trim());
						}
					}
					
					NodeList paramList = childNode.getChildNodes();
					if(paramList != null){
						for(int index = 0; index < paramList.getLength();index++){
							Node paramNode = paramList.item(index);
							// Every element child is treated as a param; only non-element nodes
							// are skipped.
							if(paramNode.getAttributes() != null){
								InterceptorConfigParam param = new InterceptorConfigParam();
								Node paramNameNode = paramNode.getAttributes().getNamedItem("name");
								// A param element without a name attribute throws a
								// NullPointerException here.
								param.setName(paramNameNode.getNodeValue());
								Node paramValueNode = paramNode.getAttributes().getNamedItem("value");
								// A value attribute takes precedence; nested value or list
								// children are read only when the attribute is absent.
								if(paramValueNode != null){
									param.setValue(paramValueNode.getNodeValue());
								}else{
									NodeList valueNodes = paramNode.getChildNodes();
									if(valueNodes != null){
										for(int t=0;t<valueNodes.getLength();t++){
											Node valueNode = valueNodes.item(t);
											if(valueNode != null){
												String nodeName = valueNode.getNodeName();
												if("value".equals(nodeName)){
													Node textNode = valueNode.getFirstChild();
													// an empty value element gives ""
													if(textNode == null){
														param.setValue("");
													}else if(textNode.getNodeType() == Node.TEXT_NODE){
														param.setValue(textNode.getNodeValue());
													}
												}else if("list".equals(nodeName)){
													NodeList listNodes = valueNode.getChildNodes();
													if(listNodes != null){
														for(int j=0;j<listNodes.getLength();j++){
															Node listNode = listNodes.item(j);
															// Only value elements inside the list are collected,
															// in document order, each through addValue; an empty
															// value element adds an empty string.
															if(Node.ELEMENT_NODE == listNode.getNodeType() 
																	&& "value".equals(listNode.getNodeName())){	
																Node textNode = listNode.getFirstChild();
																if(textNode == null){
																	param.addValue("");
																}else if(textNode.getNodeType() == Node.TEXT_NODE){
																	param.addValue(textNode.getNodeValue());
																}
															}
														}
													}
												}
											}
										}
									}
								}
								config.addParam(param);
							}
						}//end for index
					}//end if paramList
					// A later interceptor or stack with the same name replaces this entry.
					definedInterceptors.put(config.getName(), config);
				}//end if 有属性
			}else if("interceptor-stack".equals(childNodeName)){
				NamedNodeMap attributes = childNode.getAttributes();
				if(attributes != null && attributes.getLength() > 0 ){ 
					InterceptorConfigStack stack =new InterceptorConfigStack();
					String name = null;
					// Only the first attribute in the attribute map is checked for name. If it is
					// not name, name stays null and the stack is stored under a null key.
					Node attribute = attributes.item(0);
					if("name".equals(attribute.getNodeName())){
						name = attribute.getNodeValue().trim();
					}
					if(name != null && !"".equals(name)){
						stack.setName(name);
					}
					NodeList refList = childNode.getChildNodes();
					for(int index = 0 ;index < refList.getLength();index++){
						Node refNode = refList.item(index);
						if(refNode.getAttributes() != null){
							Node refNameAttr = refNode.getAttributes().getNamedItem("name");
							if(refNameAttr != null){
								String refName = refNameAttr.getNodeValue().trim();
								// References to unknown names are dropped, so referenced
								// interceptors or stacks must appear earlier in the document.
								stack.addInterceptor(refName, definedInterceptors);
							}
						}			
					}
					definedInterceptors.put(name, stack);
				}//end if 有属性
			}	
		}//end for
		// Runs only after the whole document has been walked; an exception during parsing skips
		// it.
		resource.release();//关闭资源流
	}//end method read
	
	/**
	 * Scans an action's children, putting each result's trimmed text into mappings under its name
	 * and appending each interceptor-ref name to interceptorNames in document order. Both
	 * collections are filled in place for the caller.
	 */
	public void resultConfigurationReader(NodeList resultList,Map<String,String> mappings,List<String> interceptorNames){
		for(int i=0;i<resultList.getLength();i++){
			Node resultNode = resultList.item(i);
			String nodeName = resultNode.getNodeName();
			if("result".equals(nodeName)){
				NamedNodeMap attributes = resultNode.getAttributes();
				String name = null;
				if(attributes != null){
					for(int index=0;index<attributes.getLength();index++){
						Node attribute = attributes.item(index);
						if("name".equals(attribute.getNodeName())){
							name=attribute.getNodeValue();
						}
					}
				}
				// A nameless result maps to success, which is then upper-cased below if its
				// upper-cased form is a predefined result.
				if(name == null)
					name = "success";
				if(Action.DEFINED_RESULTS.contains(name.toUpperCase())){
					name = name.toUpperCase();
				}
				Node textNode = resultNode.getFirstChild();
				if(textNode != null&& textNode.getNodeType()==Node.TEXT_NODE){
					String value = textNode.getNodeValue().trim();
					mappings.put(name, value);
				}		
			}else if("interceptor-ref".equals(nodeName)){
				//读取该Action包含拦截器的信息
				NamedNodeMap attributes = resultNode.getAttributes();
				if(attributes != null && attributes.getLength() > 0){
					// As with stacks, only the first attribute is examined for name, so a ref
					// whose first attribute is something else is ignored.
					Node attribute = attributes.item(0);
					if("name".equals(attribute.getNodeName())){
						String interceptorName = attribute.getNodeValue().trim();
						if(interceptorName != null && !"".equals(interceptorName)){
							interceptorNames.add(interceptorName);
						}
					}
				}
			}
		}
	}

	public Map<String, ActionConfig> getActions() {
		return actions;
	}

	public void setActions(Map<String, ActionConfig> actions) {
		this.actions = actions;
	}

	public Map<String, String> getConstants() {
		return constants;
	}

	public void setConstants(Map<String, String> constants) {
		this.constants = constants;
	}

	public Map<String, InterceptorConfig> getDefinedInterceptors() {
		return definedInterceptors;
	}

	public void setDefinedInterceptors(
			Map<String, InterceptorConfig> definedInterceptors) {
		this.definedInterceptors = definedInterceptors;
	}

	public Map<String, String> getGlobalResults() {
		return globalResults;
	}

	public void setGlobalResults(Map<String, String> globalResults) {
		this.globalResults = globalResults;
	}

	public Map<String, String> getPackageInterceptors() {
		return packageInterceptors;
	}

	public void setPackageInterceptors(Map<String, String> packageInterceptors) {
		this.packageInterceptors = packageInterceptors;
	}
}
