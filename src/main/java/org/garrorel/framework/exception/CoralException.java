/*
 * An unchecked exception that carries a message and, optionally, a cause, so callers need not
 * declare it.
 */
package org.garrorel.framework.exception;

/**
 * <p>
 * 运行时exception
 * 
 */
public class CoralException extends RuntimeException {
    
    private static final long serialVersionUID = 1009062777090436569L;
    
    public CoralException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
    public CoralException(String message) {
        super(message);
    }
    
}
