/*
 * Greets a name and reports a version string; GreetingServiceImpl implements it.
 */
package org.garrorel.example.service;

public interface GreetingService {

	String greet(String name);

	String version();
}
