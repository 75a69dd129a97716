package org.garrorel.framework.io;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.garrorel.framework.exception.CoralException;
import org.w3c.dom.Element;

/**
 * Parses the XML of one Resource with the JAXP DOM parser.
 */
public class XmlReader {

	private Element root = null;

	/**
	 * The document is parsed at once; a read or parse failure is thrown as CoralException.
	 */
	public XmlReader(Resource resource) {
		try {
			InputStream in = resource.getInputStream();
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new CoralException(new StringBuilder("Cannot read XML from [").append(resource.getFilename())
					.append("]").toString(), e);
		} finally {
			resource.release();
		}
	}

	/**
	 * @return the document element
	 */
	public Element getRoot() {
		return root;
	}
}
