/*
 * Tests paging end to end: PageInfo reads pageKey and other values from a built request, runs the
 * named query with the optional fragments those values fill, counts the rows and cuts out the
 * current page. The JSP tags publish and render that page, the export action fills an Excel
 * template, and TextManipulator and Pager are checked alone.
 */
package org.garrorel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.garrorel.framework.pagination.PageInfo;
import org.garrorel.framework.pagination.PageInfoTag;
import org.garrorel.framework.pagination.PageNavigationTag;
import org.garrorel.framework.pagination.Pager;
import org.garrorel.framework.pagination.PaginationExportAction;
import org.garrorel.framework.pagination.TextManipulator;
import org.garrorel.framework.tld.CoralResourceTag;
import org.garrorel.framework.tld.CoralTextTag;
import org.garrorel.framework.util.JdbcUtil;
import org.garrorel.framework.web.ActionFactory;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Paged queries from the SQL file, the JSP tags and the Excel export. */
public class PaginationTest {

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.start();
	}

	@Before
	public void reset() throws Exception {
		// The asserts treat each row's qty as its id, 1 for apple up to 10 for grape.
		TestSupport.resetItems("apple", "apricot", "banana", "blueberry", "cherry", "cranberry", "date", "elder", "fig", "grape");
	}

	/**
	 * Builds a POST to /list.do from name/value pairs with a mock response and runs the paged
	 * query; results land in the pager and data list.
	 */
	private PageInfo query(String... params) {
		PageInfo info = new PageInfo(TestSupport.request("POST", "/list.do", null, params), mock(HttpServletResponse.class));
		info.doPagerQuery();
		return info;
	}

	private List<Object> names(PageInfo info) {
		List<Object> names = new ArrayList<Object>();
		for (Map<String, Object> row : info.getDataList()) {
			names.add(row.get("name"));
		}
		return names;
	}

	@Test
	public void pageInfoCountsAndCutsThePage() throws Exception {
		PageInfo info = query("pageKey", "items");
		assertEquals(10, info.getPager().getTotalSize());
		// The first page holds four of ten rows, so with no pageSize the page size comes out as 4.
		assertEquals("[apple, apricot, banana, blueberry]", names(info).toString());

		// the current page is held to the page count, the page size comes from the request
		info = query("pageKey", "items", "name", "b", "currentPage", "9", "pageSize", "1");
		assertEquals(2, info.getPager().getTotalSize());
		// name=b matches banana and blueberry; at one row per page there are two pages, so page 9
		// is held to 2, showing blueberry.
		assertEquals(2, info.getPager().getCurrent());
		assertEquals("[blueberry]", names(info).toString());

		// Page 3 of size 4 gives offset (3 - 1) * 4 = 8 and length 4.
		assertEquals("select 1 limit 8,4", JdbcUtil.getPagerSql("select 1", 10, 3, 4, TestSupport.dataSource()));
	}

	@Test
	public void fragmentsFollowTheRequestValues() {
		// ids 4 to 7 are blueberry to date, and minQty 5 drops blueberry, whose qty is 4.
		assertEquals("[cherry, cranberry, date]",
				names(query("pageKey", "items", "minQty", "5", "ids", "4", "ids", "5", "ids", "6", "ids", "7")).toString());
		// Rows come back in id order, not the order the names were given.
		assertEquals("[banana, fig]", names(query("pageKey", "items", "names", "fig", "names", "banana")).toString());
		assertEquals("[fig]", names(query("pageKey", "items", "names", "fig", "names", "it's")).toString());
		// 10 gt 5 by value
		assertEquals("[cranberry, date, elder, fig]", names(query("pageKey", "items", "big", "10")).toString());
		// big 1 fails the comparison and an empty name adds no filter, so the first four of all
		// ten rows come back.
		assertEquals("[apple, apricot, banana, blueberry]", names(query("pageKey", "items", "big", "1", "name", "")).toString());
	}

	@Test
	public void exportFlagsReturnAllRows() {
		// Flag 1 still returns one page; flag 2 returns all ten rows and sets the Excel content
		// type; flag 4 also returns all ten.
		assertEquals(4, query("pageKey", "items", "pageExportFlag", "1").getDataList().size());
		HttpServletResponse response = mock(HttpServletResponse.class);
		PageInfo info = new PageInfo(TestSupport.request("POST", "/list.do", null, "pageKey", "items", "pageExportFlag", "2"), response);
		assertEquals(10, info.doPagerQuery().size());
		verify(response).setContentType("application/vnd.ms-excel");
		assertEquals(10, query("pageKey", "items", "pageExportFlag", "4").getDataList().size());
	}

	/**
	 * Mock page context whose writer appends each write(String) to out and whose setAttribute
	 * stores into attributes, so output and published values can be read back.
	 */
	private PageContext pageContext(HttpServletRequest request, StringBuilder out, Map<String, Object> attributes) throws Exception {
		PageContext pageContext = mock(PageContext.class);
		JspWriter writer = mock(JspWriter.class);
		doAnswer(i -> out.append((String) i.getArgument(0))).when(writer).write(anyString());
		when(pageContext.getOut()).thenReturn(writer);
		when(pageContext.getRequest()).thenReturn(request);
		when(pageContext.getResponse()).thenReturn(mock(HttpServletResponse.class));
		doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(pageContext).setAttribute(anyString(), org.mockito.ArgumentMatchers.any());
		return pageContext;
	}

	@Test
	public void pageTagsWriteRowsAndNavigation() throws Exception {
		StringBuilder out = new StringBuilder();
		Map<String, Object> attributes = new HashMap<String, Object>();
		PageContext pageContext = pageContext(TestSupport.request("POST", "/Bob's.do", null, "pageKey", "items", "currentPage", "2"), out, attributes);
		PageInfoTag pageInfoTag = new PageInfoTag();
		pageInfoTag.setPageContext(pageContext);
		pageInfoTag.setFormId("f1");
		// The tag queries page 2, publishes dataList and pager, and lets its body render.
		assertEquals(TagSupport.EVAL_BODY_INCLUDE, pageInfoTag.doStartTag());
		assertEquals(4, ((List<?>) attributes.get("dataList")).size());
		assertEquals(2, ((Pager) attributes.get("pager")).getCurrent());

		PageNavigationTag navigation = new PageNavigationTag();
		navigation.setPageContext(pageContext);
		navigation.setParent(pageInfoTag);
		navigation.doStartTag();
		navigation.doEndTag();
		assertTrue(out.toString().contains("class='page-prev' onclick='javascript:gotoPage(\"1\")'"));
		assertTrue(out.toString().contains("<span class='page-cur'>2</span>"));
		// Ten rows at four per page make three pages, shown as 2/3, with the previous link on page
		// 1.
		assertTrue(out.toString().contains("2/3页"));
		// The action URL sits inside a single-quoted script string, so the apostrophe in the path
		// is written escaped.
		assertTrue(out.toString().contains("document.f1.action='/app/Bob\\'s.do?"));
	}

	private String text() throws Exception {
		StringBuilder out = new StringBuilder();
		CoralTextTag tag = new CoralTextTag();
		tag.setPageContext(pageContext(TestSupport.request("GET", "/x.jsp", null), out, new HashMap<String, Object>()));
		tag.setKey("welcome");
		tag.doStartTag();
		return out.toString();
	}

	@Test
	public void textAndResourceTags() throws Exception {
		// The default encoding constant gives the Chinese text; en_US gives the English one, and
		// the finally restores the constants for other tests.
		assertEquals("欢迎", text());
		Map<String, String> constants = ActionFactory.getInstance().getConstants();
		try {
			Map<String, String> english = new HashMap<String, String>(constants);
			english.put("web.i18n.encoding", "en_US");
			ActionFactory.getInstance().setConstants(english);
			assertEquals("Welcome", text());
		} finally {
			ActionFactory.getInstance().setConstants(constants);
		}

		StringBuilder out = new StringBuilder();
		CoralResourceTag tag = new CoralResourceTag();
		tag.setPageContext(pageContext(TestSupport.request("GET", "/x.jsp", null), out, new HashMap<String, Object>()));
		tag.setResource("css/a.css");
		tag.doStartTag();
		tag.setResource("js/b.JS");
		tag.doStartTag();
		// .css becomes a stylesheet link and .JS a script tag, so the extension check ignores
		// case.
		assertEquals("<link  rel='stylesheet' type='text/css' href='css/a.css'><script type='text/javascript' src='js/b.JS'></script>", out.toString());
	}

	@Test
	public void exportFillsTheTemplate() throws Exception {
		HSSFWorkbook template = new HSSFWorkbook();
		HSSFSheet sheet = template.createSheet();
		sheet.createRow(0).createCell(0).setCellValue("Items");
		HSSFRow header = sheet.createRow(1);
		header.createCell(0).setCellValue("Qty");
		header.createCell(1).setCellValue("Name");
		HSSFRow data = sheet.createRow(2);
		data.createCell(0).setCellValue("${qty}");
		data.createCell(1).setCellValue("${name}");
		// Writes a template with a title, a header and a marker row as template/items.xls under
		// the web root, matching pageKey items.
		new File(TestSupport.webRoot, "template").mkdir();
		try (FileOutputStream file = new FileOutputStream(new File(TestSupport.webRoot, "template/items.xls"))) {
			template.write(file);
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		HttpServletResponse response = mock(HttpServletResponse.class);
		when(response.getOutputStream()).thenReturn(new ServletOutputStream() {
			public void write(int b) { bytes.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener listener) { }
		});
		PaginationExportAction action = new PaginationExportAction();
		action.setRequest(TestSupport.request("POST", "/export.do", null, "pageKey", "items", "name", "a", "pageExportFlag", "4"));
		action.setResponse(response);
		action.setContext(TestSupport.context);
		action.execute();

		HSSFSheet exported = new HSSFWorkbook(new ByteArrayInputStream(bytes.toByteArray())).getSheetAt(0);
		assertEquals("Items", exported.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Name", exported.getRow(1).getCell(1).getStringCellValue());
		// name=a matches apple and apricot; the marker row is filled once per row, so the last row
		// index is 3, and qty is written as text.
		assertEquals(3, exported.getLastRowNum());
		assertEquals("1", exported.getRow(2).getCell(0).getStringCellValue());
		assertEquals("apple", exported.getRow(2).getCell(1).getStringCellValue());
		assertEquals("apricot", exported.getRow(3).getCell(1).getStringCellValue());
	}

	@Test
	public void conditionsCompareLeftToRight() {
		TextManipulator manipulator = new TextManipulator();
		assertTrue(manipulator.doExpression(5, 3, "gt"));
		assertFalse(manipulator.doExpression(3, 5, "gt"));
		assertTrue(manipulator.doExpression(3, 3, "ge"));
		assertTrue(manipulator.doExpression(3, 5, "lt"));
		assertFalse(manipulator.doExpression(5, 3, "le"));
		assertTrue(manipulator.doExpression("a", "a", "eq"));
		assertTrue(manipulator.doExpression("a", "b", "ne"));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("empty", new String[] { "", null });
		params.put("q", "it's");
		// The empty fragment, whose array holds only "" and null, is dropped; the q fragment
		// stays, with the quote removed from it's.
		assertEquals("x   and q='its'", manipulator.manipulate("x /~empty: and e in (${array}) ~/ /~q: and q='${string}'~/", params, null));
		// an unknown name stays, and the names after it are still filled
		assertEquals("x  and r=${other} and q='its'", manipulator.manipulate("x /~q: and r=${other} and q='${string}'~/", params, null));
	}

	@Test
	public void pagerWindowFollowsTheCurrentPage() {
		Pager pager = new Pager();
		pager.setPageSize(10);
		assertEquals(1, pager.getPageCount(0));
		assertEquals(2, pager.getPageCount(20));
		assertEquals(30, pager.getPageCount(300));
		pager.setCurrent(15);
		assertEquals(10, pager.getStartPage());
		assertEquals(19, pager.getEndPage());
		pager.setCurrent(29);
		assertEquals(21, pager.getStartPage());
		assertEquals(30, pager.getEndPage());
		pager.setCurrent(2);
		assertEquals(1, pager.getStartPage());
		assertEquals(10, pager.getEndPage());
	}
}
