/*
 * Starts the framework a single time and builds request mocks for tests that drive it. start gives
 * a mocked ServletContext an attribute map, runs the context listener on it, then initialises the
 * ActionServlet with the same context, so the servlet can read whatever the listener stored there.
 * The static fields hold that state for every test class in the JVM. dataSource, resetItems and
 * items reach the database through services the listener loaded, so start must run first; request
 * and forward build a mock request and read back where the servlet sent it.
 */
package org.garrorel.framework;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.atMost;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.garrorel.framework.core.ServiceFactory;
import org.garrorel.framework.jdbc.JdbcExecutor;
import org.garrorel.framework.jdbc.JdbcQuery;
import org.garrorel.framework.web.ActionServlet;
import org.garrorel.framework.web.support.ContextLoaderListener;
import org.mockito.ArgumentCaptor;

/**
 * Starts the framework once per JVM as a container does (listener, then servlet), on the test
 * configuration and MariaDB; makes mock requests.
 */
public class TestSupport {
	/**
	 * Set by start when it creates the servlet; start checks it so later calls return at once.
	 */
	public static ActionServlet servlet;
	public static ServletContext context;
	public static File webRoot;

	public static synchronized void start() throws Exception {
		if (servlet != null) {
			return;
		}
		// This temporary directory is returned as the real path of "/", so the framework resolves
		// anything against the web root inside it.
		webRoot = Files.createTempDirectory("webroot").toFile();
		context = mock(ServletContext.class);
		Map<String, Object> attributes = new HashMap<String, Object>();
		// Stores attributes in the local map so getAttribute below returns what the listener or
		// servlet set; without it the mock would return null for every attribute.
		doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(context).setAttribute(anyString(), any());
		when(context.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
		when(context.getRealPath("/")).thenReturn(webRoot.getPath());
		// Two locations in one comma-separated value, the second a wildcard pattern under /config.
		when(context.getInitParameter("applicationConfigLocation")).thenReturn("application-config.xml, /config/app-*.xml");
		when(context.getInitParameter("sqlConfigLocation")).thenReturn("sql-config.xml");
		new ContextLoaderListener().contextInitialized(new ServletContextEvent(context));

		ServletConfig config = mock(ServletConfig.class);
		// thenReturn hands back this one enumeration on every call, so it yields the name only on
		// its first pass.
		when(config.getInitParameterNames()).thenReturn(Collections.enumeration(Arrays.asList("contextConfigLocation")));
		when(config.getInitParameter("contextConfigLocation")).thenReturn("web-config.xml");
		when(config.getServletContext()).thenReturn(context);
		servlet = new ActionServlet();
		servlet.init(config);
	}

	public static DataSource dataSource() {
		return (DataSource) ServiceFactory.getInstance().getService("dataSource");
	}

	/** Empties test_item and inserts one row per name, quantities 1, 2, 3... */
	public static void resetItems(String... names) throws SQLException {
		// One executor runs the truncate and then each insert in turn.
		JdbcExecutor executor = new JdbcExecutor(dataSource());
		executor.prepare("truncate table test_item");
		executor.executeUpdate();
		for (int i = 0; i < names.length; i++) {
			executor.addParameter(names[i]);
			// Quantity is the one-based position: resetItems("a", "b") inserts (a, 1) and (b, 2),
			// and with no names the table is only emptied.
			executor.addParameter(i + 1);
			executor.insert("insert into test_item (name, qty) values (?, ?)");
		}
	}

	public static List<Map<String, Object>> items(String where) throws SQLException {
		// The where text goes into the SQL as given, so callers pass a full condition such as
		// "1=1" for every row.
		return new JdbcQuery(dataSource()).queryForList("select id, name, qty, created, note from test_item where " + where + " order by id");
	}

	/** A request to the servlet path with parameters as name, value pairs; a name may repeat. */
	public static HttpServletRequest request(String method, String servletPath, String referer, String... nameValues) {
		Map<String, String[]> params = new LinkedHashMap<String, String[]>();
		// Walks the varargs two at a time, so an odd count fails on the missing value at i + 1.
		for (int i = 0; i < nameValues.length; i += 2) {
			String[] old = params.get(nameValues[i]);
			// A repeated name grows its array by one: "tags", "a", "tags", "b" ends as tags =
			// {"a", "b"}. The LinkedHashMap keeps names in first-seen order.
			String[] values = old == null ? new String[1] : Arrays.copyOf(old, old.length + 1);
			values[values.length - 1] = nameValues[i + 1];
			params.put(nameValues[i], values);
		}
		Map<String, Object> attributes = new HashMap<String, Object>();
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getMethod()).thenReturn(method);
		when(request.getServletPath()).thenReturn(servletPath);
		when(request.getContextPath()).thenReturn("/app");
		when(request.getRequestURI()).thenReturn("/app" + servletPath);
		// thenAnswer builds a new buffer per call, so a caller appending to it does not change
		// later results.
		when(request.getRequestURL()).thenAnswer(i -> new StringBuffer("http://localhost:8080/app" + servletPath));
		when(request.getScheme()).thenReturn("http");
		when(request.getServerName()).thenReturn("localhost");
		when(request.getServerPort()).thenReturn(8080);
		when(request.getHeader("Referer")).thenReturn(referer);
		// A fresh enumeration per call, so each caller can walk all the names.
		when(request.getParameterNames()).thenAnswer(i -> Collections.enumeration(params.keySet()));
		when(request.getParameterMap()).thenReturn(params);
		when(request.getParameter(anyString())).thenAnswer(i -> {
			String[] values = params.get(i.getArgument(0));
			// For a repeated name only its first value is returned.
			return values == null ? null : values[0];
		});
		when(request.getParameterValues(anyString())).thenAnswer(i -> params.get(i.getArgument(0)));
		doAnswer(i -> attributes.put(i.getArgument(0), i.getArgument(1))).when(request).setAttribute(anyString(), any());
		when(request.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
		// Every path gets the same mock dispatcher, whose forward does nothing; forward below
		// reads the path from this call.
		when(request.getRequestDispatcher(anyString())).thenReturn(mock(RequestDispatcher.class));
		// One mock session, created here, answers every getSession call on this request.
		when(request.getSession()).thenReturn(mock(HttpSession.class));
		return request;
	}

	/** The path the servlet forwarded to, null when it did not forward. */
	public static String forward(HttpServletRequest request) {
		ArgumentCaptor<String> path = ArgumentCaptor.forClass(String.class);
		// Fails the test if a dispatcher was asked for more than once; when it was asked once, the
		// captor holds that path.
		verify(request, atMost(1)).getRequestDispatcher(path.capture());
		return path.getAllValues().isEmpty() ? null : path.getValue();
	}
}
