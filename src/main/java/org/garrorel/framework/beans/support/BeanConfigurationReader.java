/*
 * Parses one bean XML resource entirely in its constructor. Each direct bean child of the root
 * becomes a Bean with id, class, init and destroy method names and the properties read by
 * PropertyConfigurationReader, and is added to the caller's map. Other attribute names and deeper
 * elements are ignored.
 */
package org.garrorel.framework.beans.support;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.beans.Bean;
import org.garrorel.framework.beans.Property;
import org.garrorel.framework.io.Resource;
import org.garrorel.framework.io.XmlReader;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BeanConfigurationReader {
	private static Logger log = LogManager.getLogger(BeanConfigurationReader.class);
	
	private Map<String, Bean> beans;
	
	private Element root;

	public BeanConfigurationReader(Resource resource, Map<String, Bean> beans) {
		this.root = new XmlReader(resource).getRoot();
		this.beans = beans;
		
		NodeList nodeList = root.getChildNodes();
		for(int i = 0; i< nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				if("bean".equals(node.getNodeName())) {
					NamedNodeMap attributes = node.getAttributes();
					if(attributes != null) {
						Bean bean = new Bean();
						// Stays null when the element has no id attribute; HashMap accepts that
						// null key, so at most one such bean is kept.
						String key = null;
						for(int j = 0; j< attributes.getLength(); j++) {
							Node attribute = attributes.item(j);
							if("id".equals(attribute.getNodeName())) {
								key = attribute.getNodeValue();
								bean.setId(key);
							} else if("class".equals(attribute.getNodeName())) {
								bean.setClassName(attribute.getNodeValue());
							} else if("destroy-method".equals(attribute.getNodeName())) {
								bean.setDestroyMethodName(attribute.getNodeValue());
							} else if("init-method".equals(attribute.getNodeName())) {
								bean.setInitMethodName(attribute.getNodeValue());
							}
						}
						List<Property> properties = new PropertyConfigurationReader(node, bean).getProperties();
						bean.setProperties(properties);
						// A repeated id keeps the first definition, also across resources sharing
						// one map, and only logs a warning.
						if(this.beans.containsKey(key)) {
							log.warn(new StringBuilder().append("bean ").append(key).append(" wanted to be registered in BeanConfigurableReader has been registered!").toString());
						} else {
							this.beans.put(key, bean);
						}
					}
				}
			}
		}
		// Released once every bean element has been read.
		resource.release();
	}
	
	public BeanConfigurationReader(Resource resource) {
		this(resource, new HashMap<String, Bean>());
	}
	
}
