/*
 * Writes one include element for the resource path set as the tag's attribute and never evaluates
 * the tag body.
 */
package org.garrorel.framework.tld;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 
 * This class used to load common script resource, such as *.js, *.css
 * 
 */
public class CoralResourceTag extends CoralBaseTag {

	private static final long serialVersionUID = 7091681515394120005L;

	private String resource;

    @Override
    public int doStartTag() throws JspException {
        initRequest();
        // A missing or empty resource writes nothing.
        if (resource == null || "".equals(resource)) {
            return TagSupport.SKIP_BODY;
        }
        StringBuffer buffer = new StringBuffer();
        // The extension test ignores case, so app.CSS still gives a stylesheet link.
        String lowerCaseResource = resource.toLowerCase();
        if (lowerCaseResource.endsWith(".css")) {
            buffer.append("<link  rel='stylesheet' type='text/css' href='");
        } else if (lowerCaseResource.endsWith(".js")) {
            buffer.append("<script type='text/javascript' src='");
        }
        buffer.append(resource);
        // A path ending in neither .css nor .js gets no element start, only the path followed by
        // '>.
        buffer.append("'>");
        if (lowerCaseResource.endsWith(".js")) {
            buffer.append("</script>");
        }
        write(buffer.toString());
        return TagSupport.SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspException {
        // release resets the tag's state before the page continues.
        release();
        return TagSupport.EVAL_PAGE;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

}
