/*
 * Runs the paged query when the tag opens. A PageInfo built from the request and response does the
 * query, and its result list and pager go into page scope under the default names before the body
 * is evaluated.
 */
package org.garrorel.framework.pagination;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.garrorel.framework.core.CoralConstants;
import org.garrorel.framework.tld.CoralBaseTag;

/**
 * 分页查询标签：根据请求参数pageKey执行分页查询，将结果集和分页对象放入page域，
 * 内部的PageNavigationTag从本标签取得分页信息
 */
public class PageInfoTag extends CoralBaseTag {
	private static final long serialVersionUID = 2071358216451320845L;

	private String formId = CoralConstants.DEFAULT_FORM_NAME; // 分页表单名称
	private PageInfo pageInfo = null;

	@Override
	public int doStartTag() throws JspException {
		initRequest();
		pageInfo = new PageInfo(request, response);
		pageContext.setAttribute(CoralConstants.DEFAULT_DATA_LIST, pageInfo.doPagerQuery());
		pageContext.setAttribute(CoralConstants.DEFAULT_PAGER_OBJECT, pageInfo.getPager());
		// The body is included, so nested tags can read the pager from page scope or through
		// getPageInfo.
		return TagSupport.EVAL_BODY_INCLUDE;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}
}
