package org.garrorel.framework.transaction;

/**
 * Marker with no methods; each manager's implementation holds its own transaction state.
 */
public interface TransactionStatus {

}
