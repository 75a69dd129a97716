package org.garrorel.example.service;

import java.util.List;

/**
 * Implements no interface, so it is proxied through CGLIB.
 */
public class ReportService {

	public String summary(List<String> departments) {
		return departments.size() + " departments: " + departments;
	}
}
