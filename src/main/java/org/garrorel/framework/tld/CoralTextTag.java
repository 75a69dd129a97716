/*
 * Writes the localized text stored under the tag's key in place of its body.
 */
package org.garrorel.framework.tld;

import java.nio.charset.Charset;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.garrorel.framework.cfg.Configuration;
import org.garrorel.framework.core.Internationalization;

/**
 * 
 * This class's funciton is how to read text information and display them.
 * 
 */
public class CoralTextTag extends CoralBaseTag {

	private static final long serialVersionUID = 7093481515394120005L;

	private String key;

    @Override
    public int doStartTag() throws JspException {
        // With a blank key nothing is written and the body is shown instead.
        if (key == null || "".equals(key.trim())) {
            return TagSupport.EVAL_BODY_INCLUDE;
        }
        initRequest();
        Internationalization i18n = Internationalization.getInstance();
		String resource = i18n.getResource();
		// The charset name passed on is the display name of the default charset in the current
		// locale.
		String charsetName = Charset.defaultCharset()
				.displayName(i18n.getLocale());
		String value = Configuration.getProperty(resource, key, charsetName);
        // A key without text writes an empty string.
        if (value == null) {
            value = "";
        }
        write(value);
        return TagSupport.SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspException {
        release();
        return TagSupport.EVAL_PAGE;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
