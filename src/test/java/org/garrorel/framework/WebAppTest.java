/*
 * Sends requests through the listener-and-servlet start-up that TestSupport performs once per JVM,
 * then checks what the servlet did by reading the request afterwards: the forward path from
 * TestSupport.forward and the action object left in the "form" attribute. The framework, the
 * database and RecordingInterceptor.calls are shared across tests. For that reason, tests that
 * assert on the interceptor list clear it first, and the transaction test resets the item table.
 */
package org.garrorel.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import java.sql.Date;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.garrorel.framework.TestActions.FormAction;
import org.garrorel.framework.TestActions.RecordingInterceptor;
import org.garrorel.framework.core.ServiceFactory;
import org.garrorel.framework.pagination.SqlListFactory;
import org.garrorel.framework.web.ActionFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/** Start-up, requests to actions and interceptors, through the listener and the servlet. */
public class WebAppTest {

	/**
	 * Runs before any test here; TestSupport.start returns at once when another class has already
	 * started the framework.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestSupport.start();
	}

	private HttpServletRequest post(String path, String referer, String... params) throws Exception {
		HttpServletRequest request = TestSupport.request("POST", path, referer, params);
		// The response is a bare mock, so results are read only from the request.
		TestSupport.servlet.doPost(request, mock(HttpServletResponse.class));
		return request;
	}

	@Test
	public void startUpLoadsBeansSqlAndWebConfigWithInclude() {
		// holder stands in config/app-beans.xml, reached through "/config/app-*.xml"
		assertNotNull(ServiceFactory.getInstance().getService("holder"));
		assertNotNull(ServiceFactory.getInstance().getService("transactionManager"));
		assertNotNull(SqlListFactory.getInstance().getPageConfig("items"));
		// The constant is a string; "false" keeps dev mode off, which the GET test below relies
		// on.
		assertEquals("false", ActionFactory.getInstance().getConstants().get("web.devMode"));
		assertNotNull(ActionFactory.getInstance().getAction("admin/item"));
	}

	@Test
	public void postBindsTypedParametersAndForwards() throws Exception {
		// Every value arrives as a string: "41" binds to an int, "on" becomes 1 for flag and true
		// for member, the date text becomes a java.sql.Date, and the repeated tags become an array
		// in order.
		HttpServletRequest request = post("/form.do", null, "name", "Ann", "age", "41", "flag", "on", "member", "on",
				"birthday", "1983-02-03", "tags", "a", "tags", "b");
		assertEquals("/done.jsp", TestSupport.forward(request));
		FormAction form = (FormAction) request.getAttribute("form");
		assertEquals("execute", form.ran);
		assertEquals(41, form.age);
		assertEquals(1, form.flag);
		assertTrue(form.member);
		assertEquals(Date.valueOf("1983-02-03"), form.birthday);
		assertArrayEquals(new String[] { "a", "b" }, form.tags);
	}

	@Test
	public void methodComesFromParameterOrMethodAttribute() throws Exception {
		// The op parameter picks the echo method, which forwards to its own page.
		HttpServletRequest request = post("/form.do", null, "op", "echo");
		assertEquals("echo", ((FormAction) request.getAttribute("form")).ran);
		assertEquals("/echo.jsp", TestSupport.forward(request));

		// This request has no op: the path /formCheck.do alone leads to check.
		request = post("/formCheck.do", null, "name", "x");
		assertEquals("check", ((FormAction) request.getAttribute("form")).ran);
		assertEquals("/check.jsp", TestSupport.forward(request));
	}

	@Test
	public void inputGoesBackToTheReferringPage() throws Exception {
		HttpServletRequest request = post("/form.do", "http://localhost:8080/app/form.jsp?x=1", "name", "");
		assertEquals("/form.jsp?x=1", TestSupport.forward(request));
		assertEquals(Arrays.asList("name is required"), ((FormAction) request.getAttribute("form")).getActionErrors());
	}

	@Test
	public void unknownMethodGivesErrorWithActionError() throws Exception {
		// An op that names no method on the action forwards to the error page, and the first
		// action error quotes that name.
		HttpServletRequest request = post("/form.do", null, "op", "nothing");
		assertEquals("/error.jsp", TestSupport.forward(request));
		assertTrue(((FormAction) request.getAttribute("form")).getActionErrors().get(0).contains("Method:[nothing]"));
	}

	@Test
	public void getIsRefusedOutsideDevMode() throws Exception {
		HttpServletRequest request = TestSupport.request("GET", "/form.do", null, "name", "Ann");
		// With dev mode off a GET is not dispatched: no forward is asked for and no action is
		// stored.
		TestSupport.servlet.doGet(request, mock(HttpServletResponse.class));
		assertNull(TestSupport.forward(request));
		assertNull(request.getAttribute("form"));
	}

	@Test
	public void stackInterceptorsRunInOrderWithTheirParams() throws Exception {
		// The list is static, so entries from earlier requests are cleared before this one.
		RecordingInterceptor.calls.clear();
		post("/form.do", null, "name", "Ann");
		assertEquals(Arrays.asList("first", "second"), RecordingInterceptor.calls);
	}

	@Test
	public void packageDefaultTransactionCommitsOrRollsBack() throws Exception {
		// With no names the table is emptied, so the counts below see only this test's rows.
		TestSupport.resetItems();
		RecordingInterceptor.calls.clear();
		HttpServletRequest request = post("/admin/item.do", null, "op", "save", "name", "kept");
		// the named package's global result
		assertEquals("/admin/saved.jsp", TestSupport.forward(request));
		// the interceptor after the transaction ran, with its empty label
		assertEquals(Arrays.asList(""), RecordingInterceptor.calls);
		// The failing method forwards to the package's own error page, and its insert does not
		// persist, which leaves the single kept row.
		request = post("/admin/item.do", null, "op", "saveAndFail", "name", "dropped");
		assertEquals("/admin/error.jsp", TestSupport.forward(request));
		assertEquals(1, TestSupport.items("1=1").size());
		assertEquals("kept", TestSupport.items("1=1").get(0).get("name"));
	}
}
