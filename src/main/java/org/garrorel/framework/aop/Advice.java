package org.garrorel.framework.aop;

/**
 * Coral Advice.
 *
 */
public interface Advice {
	
}
