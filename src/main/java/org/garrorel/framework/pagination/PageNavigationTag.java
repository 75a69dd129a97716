/*
 * JSP tag that renders page navigation for the PageInfo held by an enclosing PageInfoTag, which
 * must be its direct parent because getParent() is cast to that type. doStartTag takes the form id
 * from the parent and reads the Pager's current page, count and window. It writes hidden
 * currentPage and pageExportFlag inputs and the link bar, but only when the export flag is 0.
 * doEndTag then writes the script those links and inputs call, named after gotoFunction and
 * submitting that form.
 */
package org.garrorel.framework.pagination;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PageNavigationTag extends BodyTagSupport {
    private static final long serialVersionUID = 8593397187099608181L;
    private static Logger log = LogManager.getLogger(PageNavigationTag.class);

    /**
     * Size of the page-number window; doStartTag pushes it into the pager before the window bounds
     * are read.
     */
    private int pages = Pager.PAGES_PER_TIME_DEFAULT; // 每分页数目
    /**
     * Replaced in doStartTag by the parent tag's form id, so markup and script target the same
     * form.
     */
    private String formId = "form1"; // 分页表单名称
    /**
     * Used both for the defined script function and in every link's onclick.
     */
    private String gotoFunction = "gotoPage"; // 输入页码跳转函数名称
    private boolean showRowsPerPage = false; // 是否显示每页行数输入框
    private boolean showExport = false;

    @Override
    public int doEndTag() throws JspException {
	StringBuffer buffer = new StringBuffer();
	PageInfoTag parentTag = (PageInfoTag) getParent();

	// 连接URL
	String actionUrl = (String) parentTag.getRequest().getAttribute("ACTION_CURRENT_PAGE");
	if (actionUrl == null) {
	    actionUrl = parentTag.getRequest().getRequestURI();
	    log.trace(actionUrl);
	} else {
	    if (actionUrl.indexOf('?') > 0) {
		actionUrl = actionUrl.substring(0, actionUrl.indexOf('?'));
	    }
	}
	// The URL stands in a quoted script string, so its backslashes, quotes and '<' are escaped.
	actionUrl = actionUrl.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");

	buffer.append("<script type='text/javascript'>");
	// The goto function stores the page in the hidden currentPage input, aims the form at the URL
	// plus a paginationDate timestamp parameter, and submits, so query() sees the new currentPage.
	buffer.append("function ").append(gotoFunction).append("(page){").append("document.getElementById('")
		.append("currentPage").append("').value = page;");
	buffer.append("document.").append(formId).append(".action='").append(actionUrl);
	if (actionUrl.indexOf('?') > 0) {
	    buffer.append("&");
	} else {
	    buffer.append("?");
	}
	buffer.append("paginationDate").append("='+new Date().getTime();");
	buffer.append("document.forms['").append(formId).append("'].submit();}\n");
	// Enter (key code 13) in the goto box jumps to the typed page; Enter in the rows-per-page box
	// submits the form with its new pageSize field.
	buffer.append("function user_goto(event){if(event.keyCode==13){var obj = event.srcElement;")
		.append(gotoFunction).append("(obj.value);}}\n");
	buffer.append("function user_rows_per_page(event){if(event.keyCode==13){var obj = event.srcElement;")
		.append("document.").append(formId).append(".submit();").append("}}\n");
	if (showExport) {
	    // doPageExport submits with the flag into a new window, then restores the flag to '0' and
	    // the target to '_self', so later page links submit normally. showPageExport opens
	    // ExportConfirm.jsp through a ShowDialog function expected on the page.
	    buffer.append("function doPageExport(export_flag){").append("document.getElementById('")
		    .append("pageExportFlag").append("').value = export_flag;")
		    .append("document.").append(formId).append(".target = '_blank';")
		    .append("document.").append(formId).append(".submit();")
		    .append("document.getElementById('").append("pageExportFlag")
		    .append("').value = '0';")
		    .append("document.").append(formId).append(".target = '_self';}\n")
		    .append("function showPageExport(){ShowDialog({title:\"导出...\",")
		    .append("href:\"").append(parentTag.getRequest().getContextPath())
		    .append("/public/ExportConfirm.jsp\"")
		    .append(",width:200,height:150,modelable:true});}");
	}
	buffer.append("</script>");

	try {
	    pageContext.getOut().write(buffer.toString());
	} catch (IOException e) {
	    e.printStackTrace();
	    throw new JspException(e);
	}

	// EVAL_PAGE属性会继续执行页面其余部分
	return EVAL_PAGE;
    }

    @Override
    public int doStartTag() throws JspException {
	PageInfoTag parentTag = (PageInfoTag) getParent();

	PageInfo pageInfo = parentTag.getPageInfo();
	formId = parentTag.getFormId();

	Pager pager = pageInfo.getPager();
	// Must precede the getStartPage and getEndPage calls below, which read pagesPerTime.
	pager.setPagesPerTime(pages);

	long curPage = pager.getCurrent();
	// Reads the stored count set when query() called getPageCount(totalSize); without that call it
	// stays 1.
	long pageCount = pager.getPageCount();

	StringBuffer buffer = new StringBuffer();
	// 添加当前页
	buffer.append("<input type='hidden' id='").append("currentPage").append("' name='")
		.append("currentPage").append("' value='").append(curPage).append("' />\n");

	// 追加页面导出标志
	buffer.append("<input type='hidden' name='").append("pageExportFlag")
		.append("' id='").append("pageExportFlag").append("' value='0' />\n");

	buffer.append("<div class='pagination'><div class='page-bottom'>");
	// The previous link shows only after page 1 and the next link only before the last page, so a
	// single page shows neither.
	if (curPage > 1) {
	    buffer.append("<a href='javascript:void(0);' class='page-prev' onclick='javascript:").append(gotoFunction)
		    .append("(\"").append(curPage - 1).append("\")'>上一页</a>");
	}
	// 显示周围指定页码
	for (long i = pager.getStartPage(); i <= pager.getEndPage(); i++) {
	    // With 10 per window, page 17 of 20 loops over 11..20; the current page is a plain span,
	    // the others are links.
	    if (i == curPage) {
		buffer.append("<span class='page-cur'>").append(i).append("</span>");
	    } else {
		buffer.append("<a href='javascript:void(0);' onclick='javascript:").append(gotoFunction).append("(\"")
			.append(i).append("\")'>").append(i).append("</a>");
	    }
	}
	if (curPage < pageCount) {
	    buffer.append("<a href='javascript:void(0);' class='page-next' onclick='javascript:").append(gotoFunction)
		    .append("(\"").append(curPage + 1).append("\")'>下一页</a>");
	}
	buffer.append("<span class='page-skip'>").append(curPage).append("/").append(pageCount).append("页");
	// Prefilled with the next page, or with the last page when already there: page 3 of 5 shows 4,
	// page 5 of 5 shows 5.
	buffer.append("&nbsp;到第<input type='text' size='4' name='gotopage' value='")
		.append((curPage == pageCount) ? pageCount : (curPage + 1))
		.append("' onkeydown='user_goto(event)'/>页");

	if (showRowsPerPage) {
	    buffer.append("&nbsp;每页<input type='text' size='4' name='").append("pageSize")
		    .append("' value='").append(pager.getPageSize())
		    .append("' onkeydown='user_rows_per_page(event)'/>").append("条");
	}
	buffer.append("&nbsp;共").append(pager.getTotalSize()).append("条");

	if (showExport) {
	    buffer.append("&nbsp;<input type='button' class='button' value='导出'")
		    .append(" onclick='showPageExport();'/>");
	}
	buffer.append("</span></div></div>\n");

	// Nothing is written while exporting, though doEndTag's script still is.
	if (pageInfo.getExportFlag() == 0) { // 仅在非导出状态输出分页信息
	    try {
		pageContext.getOut().write(buffer.toString());
	    } catch (IOException e) {
		e.printStackTrace();
		throw new JspException(e);
	    }
	}

	// 当返回EVAL_BODY_INCLUDE属性时将会执行标签间已有其他子标签和文本内容
	return EVAL_BODY_INCLUDE;
    }

    public int getPages() {
	return pages;
    }

    public void setPages(int pages) {
	this.pages = pages;
    }

    public String getGotoFunction() {
	return gotoFunction;
    }

    public void setGotoFunction(String gotoFunction) {
	this.gotoFunction = gotoFunction;
    }

    public boolean isShowExport() {
	return showExport;
    }

    public void setShowExport(boolean showExport) {
	this.showExport = showExport;
    }

    public boolean isShowRowsPerPage() {
	return showRowsPerPage;
    }

    public void setShowRowsPerPage(boolean showRowsPerPage) {
	this.showRowsPerPage = showRowsPerPage;
    }
}
