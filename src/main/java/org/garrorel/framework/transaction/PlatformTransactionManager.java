package org.garrorel.framework.transaction;

import org.garrorel.framework.exception.CoralException;

/**
 * Transaction contract: getTransaction starts one and returns its status, which callers commit or
 * roll back and then pass to doCleanupAfterCompletion.
 */
public interface PlatformTransactionManager {

    public TransactionStatus getTransaction() throws CoralException;

    public void commit(TransactionStatus status) throws CoralException;

    public void rollback(TransactionStatus status) throws CoralException;

    public void doCleanupAfterCompletion(TransactionStatus status);
}
