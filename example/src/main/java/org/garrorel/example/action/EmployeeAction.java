package org.garrorel.example.action;

import java.sql.Date;
import java.sql.SQLException;

import org.garrorel.framework.jdbc.JdbcExecutor;
import org.garrorel.framework.web.ActionSupport;

/**
 * Saves an employee row through JdbcExecutor; the admin package runs it under the transaction
 * stack.
 */
public class EmployeeAction extends ActionSupport {

	private String name;

	private String dept;

	private int age;

	private Date hired;

	private long id;

	public String save() throws SQLException {
		JdbcExecutor executor = new JdbcExecutor();
		executor.addParameter(name);
		executor.addParameter(dept);
		executor.addParameter(age);
		executor.addParameter(hired, Date.class);
		id = executor.insert("insert into employee (name, dept, age, hired) values (?, ?, ?, ?)");
		return SUCCESS;
	}

	/**
	 * Inserts the row, then fails, so the transaction interceptor rolls the insert back.
	 */
	public String saveAndFail() throws SQLException {
		save();
		throw new IllegalStateException("Save failed after the insert of row " + id + ", rolled back.");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public Date getHired() {
		return hired;
	}

	public void setHired(Date hired) {
		this.hired = hired;
	}

	public long getId() {
		return id;
	}
}
