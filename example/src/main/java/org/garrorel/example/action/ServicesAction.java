/*
 * Looks up services in ServiceFactory by id and returns their output with the lines TraceAdvice
 * recorded on this thread during the call. greet and report each clear the trace first, then call
 * the service, then copy the trace into the trace field.
 */
package org.garrorel.example.action;

import java.util.List;

import org.garrorel.example.aop.TraceAdvice;
import org.garrorel.example.service.DirectoryService;
import org.garrorel.example.service.GreetingService;
import org.garrorel.example.service.ReportService;
import org.garrorel.framework.core.ServiceFactory;
import org.garrorel.framework.web.ActionSupport;

/**
 * Calls the services from the bean container; op=greet or op=report picks the method.
 */
public class ServicesAction extends ActionSupport {

	private String name = "World";

	private String result;

	private List<String> trace;

	public String greet() {
		// Clearing first keeps lines left by an earlier call on this thread out of this call's
		// trace.
		TraceAdvice.clear();
		GreetingService service = (GreetingService) ServiceFactory.getInstance().getService("greetingService");
		result = service.greet(name) + " / " + service.version();
		trace = TraceAdvice.getTrace();
		return SUCCESS;
	}

	public String report() {
		TraceAdvice.clear();
		ReportService service = (ReportService) ServiceFactory.getInstance().getService("reportService");
		// The department list comes from the directory bean, so the summary's count follows that
		// bean's configured list.
		result = service.summary(getDirectory().getDepartments());
		trace = TraceAdvice.getTrace();
		return SUCCESS;
	}

	public DirectoryService getDirectory() {
		return (DirectoryService) ServiceFactory.getInstance().getService("directory");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResult() {
		return result;
	}

	public List<String> getTrace() {
		return trace;
	}
}
