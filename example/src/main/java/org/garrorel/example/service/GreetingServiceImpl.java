package org.garrorel.example.service;

/**
 * Implements an interface, so it is proxied through a JDK dynamic proxy.
 */
public class GreetingServiceImpl implements GreetingService {

	public String greet(String name) {
		return "Hello, " + name;
	}

	public String version() {
		return "v1";
	}
}
