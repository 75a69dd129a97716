/*
 * Holds the register form's fields, set through typed setters, and picks the result: execute
 * returns INPUT with an action error when the name is empty, else SUCCESS with a message, while
 * check sets its own message and returns METHOD.
 */
package org.garrorel.example.action;

import java.sql.Date;

import org.garrorel.framework.util.StringUtil;
import org.garrorel.framework.web.ActionSupport;

/**
 * Binds the register form's fields to typed setters.
 */
public class RegisterAction extends ActionSupport {

	private String name;

	private int age;

	private boolean member;

	private Date birthday;

	/**
	 * Starts as an empty array rather than null, so getLanguages gives an array until setLanguages
	 * replaces it.
	 */
	private String[] languages = new String[0];

	private String message;

	@Override
	public String execute() throws Exception {
		// When StringUtil.isEmpty reports the name empty, the action stops with INPUT and message
		// stays unset.
		if (StringUtil.isEmpty(name)) {
			addActionError("Name is required.");
			return INPUT;
		}
		message = "Registered by execute()";
		return SUCCESS;
	}

	/**
	 * Reached through the action's method attribute; METHOD forwards to the result named check.
	 */
	public String check() {
		message = "Checked by check()";
		return METHOD;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public boolean isMember() {
		return member;
	}

	public void setMember(boolean member) {
		this.member = member;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String[] getLanguages() {
		return languages;
	}

	public void setLanguages(String[] languages) {
		this.languages = languages;
	}

	public String getMessage() {
		return message;
	}
}
