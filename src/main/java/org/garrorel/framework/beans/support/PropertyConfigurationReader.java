/*
 * Reads the property child elements of one bean element into a list of Property objects, in
 * document order. Each takes its name, ref and value from attributes, and may replace the value
 * with a nested value element or collect entries from a nested list element.
 */
package org.garrorel.framework.beans.support;

import java.util.ArrayList;
import java.util.List;

import org.garrorel.framework.beans.Bean;
import org.garrorel.framework.beans.Property;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PropertyConfigurationReader {
	private List<Property> properties = new ArrayList<Property>();

	public PropertyConfigurationReader(Node node, Bean bean) {
		NodeList nodeList = node.getChildNodes();
		if(nodeList != null) {
			for(int index = 0; index < nodeList.getLength(); index++) {
				Node childNode = nodeList.item(index);
				if(childNode.getNodeType() == Node.ELEMENT_NODE) {
					// Only direct children are read; property elements deeper down are ignored.
					if("property".equals(childNode.getNodeName())) {
						Property property = new Property();
						for(int i = 0; i < childNode.getAttributes().getLength(); i++) {
							Node attributeNode = childNode.getAttributes().item(i);
							String nodeName = attributeNode.getNodeName();
							if("name".equals(nodeName)) {
								property.setName(attributeNode.getNodeValue());
							} else if("ref".equals(nodeName)) {
								property.setRef(attributeNode.getNodeValue());
							} else if("value".equals(nodeName)) {
								property.setValue(attributeNode.getNodeValue());
							}
						}
						// Attributes are read first, so a nested value element replaces a value
						// attribute, and among several value elements the last one wins.
						NodeList valueNodes = childNode.getChildNodes();
						if(valueNodes != null) {
							for(int i = 0; i < valueNodes.getLength(); i ++) {
								Node valueNode = valueNodes.item(i);
								if(valueNode != null) {
									String nodeName = valueNode.getNodeName();
									// No node-type check is needed, since text and comment nodes
									// have names such as #text that never equal value.
									if("value".equals(nodeName)) {
										Node textNode = valueNode.getFirstChild();
										// Only the first child is taken; for example,
										// <value>a<!--c-->b</value> yields "a", and <value/> yields "".
										if(textNode == null) {
											property.setValue("");
										} else if(textNode.getNodeType() == Node.TEXT_NODE) {
											property.setValue(textNode.getNodeValue());
										}
									} else if("list".equals(nodeName)) {
										NodeList listNodes = valueNode.getChildNodes();
										if(listNodes != null) {
											for(int j = 0; j < listNodes.getLength(); j++) {
												Node listNode = listNodes.item(j);
												// Same first-child rule as a single value: <value/>
												// adds "", while an entry whose first child is a
												// comment adds nothing and the list gets shorter.
												if(Node.ELEMENT_NODE == listNode.getNodeType() && "value".equals(listNode.getNodeName())) {
													Node textNode = listNode.getFirstChild();
													if(textNode == null) {
														property.addValue("");
													} else if(textNode.getNodeType() == Node.TEXT_NODE) {
														property.addValue(textNode.getNodeValue());
													}
												}
											}
										}
									}
								}
							}
						}
						// A property element without attributes is still added, with a null name.
						properties.add(property);
					}
				}
			}
		}
	}

	public List<Property> getProperties() {
		return properties;
	}

	public void setProperties(List<Property> properties) {
		this.properties = properties;
	}
	
}
