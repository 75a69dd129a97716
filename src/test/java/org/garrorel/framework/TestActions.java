/*
 * Supplies the actions and interceptor named by the test web configuration. FormAction has setters
 * for request values and records in ran which method ran; ItemAction inserts a row through a
 * JdbcExecutor built with no data source; RecordingInterceptor appends its configured label to a
 * static list, then continues the chain.
 */
package org.garrorel.framework;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.garrorel.framework.jdbc.JdbcExecutor;
import org.garrorel.framework.util.StringUtil;
import org.garrorel.framework.web.ActionInvocation;
import org.garrorel.framework.web.ActionSupport;
import org.garrorel.framework.web.interceptor.AbstractInterceptor;

/** The actions and the interceptor that the test web-config.xml names. */
public class TestActions {

	public static class FormAction extends ActionSupport {
		public String name;
		public int age;
		public int flag;
		public boolean member;
		public Date birthday;
		public String[] tags;
		public String ran;

		public String execute() {
			// A blank name returns INPUT with an error before ran is set, so ran stays null on
			// that path.
			if (StringUtil.isEmpty(name)) {
				addActionError("name is required");
				return INPUT;
			}
			ran = "execute";
			return SUCCESS;
		}

		public String echo() {
			ran = "echo";
			return "echo";
		}

		public String check() {
			ran = "check";
			return METHOD;
		}

		public void setName(String name) { this.name = name; }
		public void setAge(int age) { this.age = age; }
		public void setFlag(int flag) { this.flag = flag; }
		public void setMember(boolean member) { this.member = member; }
		public void setBirthday(Date birthday) { this.birthday = birthday; }
		public void setTags(String[] tags) { this.tags = tags; }
	}

	public static class ItemAction extends ActionSupport {
		private String name;

		public String save() throws SQLException {
			JdbcExecutor executor = new JdbcExecutor();
			executor.addParameter(name);
			executor.insert("insert into test_item (name, qty) values (?, 1)");
			return SUCCESS;
		}

		public String saveAndFail() throws SQLException {
			// The insert has already run when this throws, so whether the row stays depends on how
			// the caller handles the failure.
			save();
			throw new IllegalStateException("failed after the insert");
		}

		public void setName(String name) { this.name = name; }
	}

	public static class RecordingInterceptor extends AbstractInterceptor {
		public static final List<String> calls = new ArrayList<String>();
		private String label;

		public String intercept(ActionInvocation invocation) throws Exception {
			calls.add(label);
			return invocation.doChain();
		}

		public void setLabel(String label) { this.label = label; }
	}
}
