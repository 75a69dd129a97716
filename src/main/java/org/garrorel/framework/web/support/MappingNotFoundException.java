/*
 * Unchecked exception carrying only a message, for a missing result or action mapping.
 */
package org.garrorel.framework.web.support;

/**
 * Result配置不存在<br>
 * action-mapping不存在
 */
public class MappingNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 215563886L;
	
	public MappingNotFoundException(String message){
		super(message);
	}
}
