/*
 * Parses one XML resource of paged SQL definitions into PageConfig objects keyed by name. The
 * constructor loads the document root; read() walks the root's "map" children, fills the map that
 * getPageConfigs returns, and releases the resource.
 */
package org.garrorel.framework.pagination;

import java.util.HashMap;
import java.util.Map;

import org.garrorel.framework.io.Resource;
import org.garrorel.framework.io.XmlReader;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SqlConfigurationReader {
	private Element root = null;
	private Map<String, PageConfig> pageConfigs = new HashMap<String, PageConfig>();
	private Resource resource = null;

	public SqlConfigurationReader(Resource resource) {
		this.resource = resource;
		XmlReader reader = new XmlReader(resource);
		this.root = reader.getRoot();
	}

	public void read() {
		// Any other root element yields no configs.
		if (!"pager-list".equals(root.getNodeName())) {
			return;
		}

		NodeList childNodes = root.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			String childNodeName = childNode.getNodeName();
			if ("map".equals(childNodeName) && childNode.getAttributes() != null) {
				Node keyNode = childNode.getAttributes().getNamedItem("key");
				// Maps without a non-blank key attribute are skipped; a later map with the same
				// key replaces the earlier one.
				if (keyNode == null) {
					continue;
				}
				String key = keyNode.getNodeValue();
				if (key == null || "".equals(key.trim())) {
					continue;
				}

				PageConfig config = new PageConfig();
				config.setKey(key);

				NodeList paramList = childNode.getChildNodes();
				for (int index = 0; index < paramList.getLength(); index++) {
					Node paramNode = paramList.item(index);
					String paramName = paramNode.getNodeName();
					Node textNode = paramNode.getFirstChild();
					// Only children whose first child is a text node count, so whitespace nodes
					// and elements starting with a comment or CDATA are skipped.
					if (textNode == null || Node.TEXT_NODE != textNode.getNodeType()) {
						continue;
					}

					if ("pageSize".equals(paramName)) {
						String strPageSize = textNode.getNodeValue().trim();
						// A non-numeric value throws NumberFormatException out of read().
						config.setPageSize(Integer.parseInt(strPageSize));
					} else if ("dataSource".equals(paramName)) {
						config.setDataSource(textNode.getNodeValue().trim());
					} else if ("sql".equals(paramName)) {
						String text = textNode.getNodeValue().trim();
						// Line breaks and tabs become spaces, so the SQL ends up on one line.
						config.setContent(text.replaceAll("\r", " ").replaceAll("\n", " ").replaceAll("\t", " "));
					} else if ("operateType".equals(paramName)) {
						config.setOperateType(textNode.getNodeValue().trim());
					}
				}

				pageConfigs.put(key, config);
			}
		}

		resource.release();
	}

	public Map<String, PageConfig> getPageConfigs() {
		return pageConfigs;
	}

	public void setPageConfigs(Map<String, PageConfig> pageConfigs) {
		this.pageConfigs = pageConfigs;
	}
}
