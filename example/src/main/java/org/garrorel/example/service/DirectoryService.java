/*
 * Holds a title, a DataSource and a department list, each set by its setter. start and stop flip
 * the started flag and log, with start logging the title and departments.
 */
package org.garrorel.example.service;

import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Set through a value, a ref and a list, with an init and a destroy method.
 */
public class DirectoryService {
	private static Logger log = LogManager.getLogger(DirectoryService.class);

	private String title;

	private DataSource dataSource;

	private List<String> departments;

	private boolean started = false;

	public void start() {
		started = true;
		// Logs whatever title and departments hold at call time, so the setters must run before
		// start for them to appear.
		log.info("Directory service started: " + title + " " + departments);
	}

	public void stop() {
		started = false;
		log.info("Directory service stopped.");
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public List<String> getDepartments() {
		return departments;
	}

	public void setDepartments(List<String> departments) {
		this.departments = departments;
	}

	public boolean isStarted() {
		return started;
	}
}
