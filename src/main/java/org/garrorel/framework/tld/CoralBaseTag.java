/*
 * Base JSP tag whose subclasses call initRequest to pick up the page's request and response, then
 * build markup and send it to the page output through write. doStartTag includes the body, and
 * doEndTag resets the tag through TagSupport.release before the page continues.
 */
package org.garrorel.framework.tld;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * 
 * This class is a base class for other JSP Tag.
 * 
 */
public class CoralBaseTag extends TagSupport {

	private static final long serialVersionUID = -1672737463837284641L;

	protected Logger log = LogManager.getLogger(CoralBaseTag.class);

    protected HttpServletRequest request;

    protected HttpServletResponse response;

    /**
     * Shared text for subclasses; write() with no argument sends its content.
     */
    protected StringBuffer buffer = new StringBuffer();

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    protected JspWriter getOut() throws IOException {
        return pageContext.getOut();
    }

    /**
     * Logs the markup at debug level first; an IOException is printed and not rethrown, so the
     * page keeps rendering.
     */
    protected void write(String html) {
        try {
			log.debug(html);
            getOut().write(html);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void write() {
        write(buffer.toString());
    }

    /**
     * getRequest and getResponse return null until this has run.
     */
    protected void initRequest() {
        request = (HttpServletRequest) pageContext.getRequest();
        response = (HttpServletResponse) pageContext.getResponse();
    }

    public int doStartTag() throws JspException {
        initRequest();
        return TagSupport.EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        super.release();
        return TagSupport.EVAL_PAGE;
    }

}
