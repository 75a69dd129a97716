/*
 * Runs JDBC transactions on one connection per data source per thread, kept in the transactional
 * map of TransactionSynchronizationManager. getTransaction looks up a bound holder, then doBegin
 * opens a connection if none is bound, turns off autocommit and binds the new holder. Callers then
 * commit or roll back with the returned status and finally call doCleanupAfterCompletion. That
 * call restores autocommit, and it releases and unbinds the connection only when this status bound
 * it. Every method expects a status produced by this manager, since each one casts it to the
 * private transaction object.
 */
package org.garrorel.framework.transaction;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.core.Assert;
import org.garrorel.framework.exception.CoralException;
import org.garrorel.framework.jdbc.ConnectionHolder;
import org.garrorel.framework.util.DataSourceUtil;

public class DataSourceTransactionManager implements PlatformTransactionManager {

    private static final Logger log = LogManager.getLogger(DataSourceTransactionManager.class);

    private DataSource dataSource;

    /**
     * dataSource stays null until setDataSource is called, and every transaction method uses it.
     */
    public DataSourceTransactionManager() {
    }

    public DataSourceTransactionManager(DataSource dataSource) {
        Assert.notNull(dataSource, "Property 'dataSource' is required");
        setDataSource(dataSource);
    }

    /**
     * A holder already bound on this thread is joined and marked not new, so cleanup of this
     * status leaves it bound.
     */
    protected TransactionStatus doGetTransaction() {
        DataSourceTransactionObject txObject = new DataSourceTransactionObject();
        ConnectionHolder conHolder = (ConnectionHolder) TransactionSynchronizationManager.getResource(
                dataSource, true);
        txObject.setConnectionHolder(conHolder, false);
        return txObject;
    }

    /**
     * Commits only the connection, and a holder without one makes this a no-op; the holder itself
     * must be set, which doBegin ensures.
     */
    public void commit(TransactionStatus status) throws CoralException {
        DataSourceTransactionObject txObject = (DataSourceTransactionObject) status;
        Connection con = txObject.getConnectionHolder().getConnection();
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("Committing JDBC transaction on Connection [").append(con)
                    .append("]").toString());
        }
        try {
            if (con != null) {
                con.commit();
            }
        } catch (SQLException ex) {
            throw new CoralException("Could not commit JDBC transaction", ex);
        }
    }

    public TransactionStatus getTransaction() throws CoralException {
        TransactionStatus transaction = doGetTransaction();
        boolean debugEnabled = log.isDebugEnabled();
        if (debugEnabled) {
            log.debug(new StringBuilder("Using transaction object [").append(transaction).append(
                    "]").toString());
        }
        // If opening fails, doBegin throws CoralException and no status is returned.
        doBegin(transaction);
        return transaction;
    }

    public void doBegin(TransactionStatus status) {
        DataSourceTransactionObject txObject = (DataSourceTransactionObject) status;
        Connection con = null;
        try {
            ConnectionHolder conHolder = txObject.getConnectionHolder();
            // Without a usable bound holder, a fresh connection is taken from the data source and
            // this status owns it.
            if (conHolder == null || !conHolder.hasConnection()) {
                Connection newCon = dataSource.getConnection();
                if (log.isDebugEnabled()) {
                    log.debug(new StringBuilder("Acquired Connection [").append(newCon).append(
                            "] for JDBC transaction").toString());
                }
                conHolder = new ConnectionHolder(newCon);
                conHolder.setAutoConnectionClose(true);
                txObject.setNewConnectionHolder(true);
            }
            con = conHolder.getConnection();
            // A joined connection already in manual commit leaves mustRestoreAutoCommit false, so
            // only the status that switched it restores autocommit.
            if (con.getAutoCommit()) {
                // switching to manual commit; the autocommit value is restored
                // in doCleanupAfterCompletion.
                txObject.setMustRestoreAutoCommit(true);
                if (log.isDebugEnabled()) {
                    log.debug(new StringBuilder("Switching JDBC Connection [").append(con).append(
                            "] to manual commit").toString());
                }
                con.setAutoCommit(false);
                conHolder.setConnection(con);
            }
            conHolder.setTransactionActive(true);
            txObject.setConnectionHolder(conHolder);
            // Binding only a new holder lets later getTransaction calls on this thread find and
            // join it.
            if (txObject.isNewConnectionHolder()) {
                TransactionSynchronizationManager.bindResource(getDataSource(), conHolder, true);
            }
        } catch (SQLException e) {
            // con is still null when getConnection itself failed, and set when switching
            // autocommit failed.
            DataSourceUtil.releaseConnection(con, dataSource);
            throw new CoralException("Could not open JDBC Connection for transaction", e);
        }
    }

    public void rollback(TransactionStatus status) throws CoralException {
        DataSourceTransactionObject txObject = (DataSourceTransactionObject) status;
        Connection con = txObject.getConnectionHolder().getConnection();
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("Rollback JDBC transaction on Connection [").append(con)
                    .append("]").toString());
        }
        try {
            // Skipped when the connection is closed or back in autocommit, where there is nothing
            // to roll back.
            if ((con != null) && !con.isClosed() && !con.getAutoCommit()) {
                con.rollback();
            }
        } catch (SQLException ex) {
            throw new CoralException("Could not rollback JDBC transaction", ex);
        }
    }

    /**
     * Call once after commit or rollback.
     */
    public void doCleanupAfterCompletion(TransactionStatus status) {
        DataSourceTransactionObject txObject = (DataSourceTransactionObject) status;
        ConnectionHolder conHolder = txObject.getConnectionHolder();
        Connection con = conHolder.getConnection();

        // The finally block releases and unbinds an owned connection even when restoring
        // autocommit throws.
        try {
            // Restore database connection to non-transactional mode.
            if (txObject.isMustRestoreAutoCommit()) {
				log.debug(new StringBuilder("Restore AutoCommit on Connection [")
						.append(con).append("]").toString());
                con.setAutoCommit(true);
            }
        } catch (SQLException ex) {
            throw new CoralException(new StringBuilder(
                    "Could not restore AutoCommit on Connection [").append(con).append("]")
                    .toString(), ex);
        } finally {
            // Only a holder that this transaction bound is released; one it joined stays bound.
            if (txObject.isNewConnectionHolder()) {
                log.debug(new StringBuilder("Releasing JDBC Connection [").append(con).append(
                        "] after transaction").toString());
                DataSourceUtil.releaseConnection(con, dataSource);
                TransactionSynchronizationManager.unbindResource(dataSource, true);
            }
        }
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Per-transaction state handed back to callers as the TransactionStatus.
     */
    private static class DataSourceTransactionObject implements TransactionStatus {

        /**
         * True when this status bound the holder and so must release it.
         */
        private boolean newConnectionHolder;

        /**
         * True when doBegin turned autocommit off on this status's connection.
         */
        private boolean mustRestoreAutoCommit;

        private ConnectionHolder connectionHolder;

        /**
         * Sets the holder and its ownership together, as doGetTransaction needs.
         */
        public void setConnectionHolder(ConnectionHolder connectionHolder, boolean newConnectionHolder) {
            setConnectionHolder(connectionHolder);
            this.newConnectionHolder = newConnectionHolder;
        }

        public boolean isNewConnectionHolder() {
            return newConnectionHolder;
        }

        /**
         * True once doBegin has marked the holder active.
         */
        public boolean hasTransaction() {
            if (getConnectionHolder() != null && getConnectionHolder().isTransactionActive()) {
                return true;
            }
            return false;
        }

        public void setMustRestoreAutoCommit(boolean mustRestoreAutoCommit) {
            this.mustRestoreAutoCommit = mustRestoreAutoCommit;
        }

        public boolean isMustRestoreAutoCommit() {
            return mustRestoreAutoCommit;
        }

        public ConnectionHolder getConnectionHolder() {
            return connectionHolder;
        }

        public void setConnectionHolder(ConnectionHolder connectionHolder) {
            this.connectionHolder = connectionHolder;
        }

        public void setNewConnectionHolder(boolean newConnectionHolder) {
            this.newConnectionHolder = newConnectionHolder;
        }
    }

}
