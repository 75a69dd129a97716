/*
 * Wraps one JDBC connection with a use count and two flags: whether a transaction is active and
 * whether the connection should be closed automatically. Callers are expected to pair requested
 * with released to track how many users share the connection. Neither method checks bounds, so
 * keeping the count balanced is up to them. hasConnection reports whether the wrapped connection
 * is still open.
 */
package org.garrorel.framework.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * <p>
 *  Connection的持有器，通过ConnectionHolder同一个DataSource获得的是同一个Connection(同一个transaction)
 * 
 */
public class ConnectionHolder {

    private Connection currentConnection;
    
    // 是否是在事务中
    private boolean transactionActive = false;
    
    /** 记录connection被引用的次数 */
    private int referenceCount = 0;
    
    // 是否需要自动关闭connection
    private boolean autoConnectionClose = false;

    
    public ConnectionHolder(Connection connection) {
        currentConnection = connection;
    }
    
    public void requested() {
        referenceCount++;
    }
    
    public void released() {
        referenceCount--;
    }
    
    /**
     * Returns false when no connection is held, when it is closed, or when isClosed itself throws,
     * so a failed check counts as no connection.
     */
    public boolean hasConnection() {
        try {
            if(currentConnection == null || currentConnection.isClosed()) {
                return false;
            }
            return true;
        } catch (SQLException e) {
            return false;
        }
    }
    
    /**
     * Swaps the connection without touching the reference count or the flags.
     */
    public void setConnection(Connection currentConnection) {
        this.currentConnection = currentConnection;
    }

    public Connection getConnection() {
        return currentConnection;
    }

    public int getReferenceCount() {
        return referenceCount;
    }

    /**
     * Overwrites the count directly, bypassing requested and released.
     */
    public void setReferenceCount(int referenceCount) {
        this.referenceCount = referenceCount;
    }
    
    public boolean isTransactionActive() {
        return transactionActive;
    }

    public void setTransactionActive(boolean transactionActive) {
        this.transactionActive = transactionActive;
    }

    public boolean isAutoConnectionClose() {
        return autoConnectionClose;
    }

    public void setAutoConnectionClose(boolean autoConnectionClose) {
        this.autoConnectionClose = autoConnectionClose;
    }
}
