package org.garrorel.framework.util;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.core.Assert;
import org.garrorel.framework.jdbc.ConnectionHolder;
import org.garrorel.framework.transaction.TransactionSynchronizationManager;

public class DataSourceUtil
{
	private static Logger log = LogManager.getLogger(DataSourceUtil.class);
	public static Connection getConnection(DataSource dataSource) throws SQLException
	{		
		// Defaults to transaction true.
		return getConnection(dataSource, true);
	}
	public static Connection getConnection(DataSource dataSource, boolean transaction) throws SQLException
	{		
		// Defaults to autoConnectionClose false.
		return getConnection(dataSource, transaction, false);
	}
	public static Connection getConnection(DataSource dataSource, boolean transaction, boolean autoConnectionClose) throws SQLException
	{
		return getConnectionHolder(dataSource, transaction, autoConnectionClose).getConnection();
	}

	public static ConnectionHolder getConnectionHolder(DataSource dataSource, boolean transaction, boolean autoConnectionClose) throws SQLException
	{
		Assert.notNull(dataSource, "No DataSource specified");

		ConnectionHolder conHolder = (ConnectionHolder) TransactionSynchronizationManager.getResource(dataSource, transaction);
		
		if (conHolder != null && conHolder.hasConnection())
		{
			// a bound holder with a connection exists -> reuse it
			conHolder.requested();
			// hasConnection is checked again after requested(). If the holder then has no
			// connection, a new one is fetched into the same holder.
			if (!conHolder.hasConnection())
			{
				log.debug("Fetching resumed JDBC Connection from DataSource");
				conHolder.setConnection(dataSource.getConnection());
			}
			return conHolder;
		}
		// no usable bound connection -> fetch new Connection and bind it
		log.debug("Fetching JDBC Connection from DataSource");
		Connection con = dataSource.getConnection();
		
		// A bound holder that has no connection is reused and rebound. Only a newly created holder
		// gets requested() here.
		if (conHolder == null)
		{
			conHolder = new ConnectionHolder(con);
			conHolder.requested();			
		}
		conHolder.setConnection(con);
		// Auto close is enabled only when both transaction and autoConnectionClose are true.
		conHolder.setAutoConnectionClose(transaction && autoConnectionClose);
		TransactionSynchronizationManager.bindResource(dataSource, conHolder, transaction);
		return conHolder;
	}

	/**
	 * Unbind the DataSource's resource and close the given connection.
	 * 
	 * @param con the Connection to close (if this is <code>null</code>, the call will be ignored)
	 * @param dataSource the DataSource that the Connection was obtained from (if this is <code>null</code>, the call will be ignored)
	 */
	public static void releaseConnection(Connection con, DataSource dataSource)
	{
		releaseConnection(con, dataSource, true);
	}
	public static void releaseConnection(Connection con, DataSource dataSource, boolean transaction)
	{
		try
		{
			if (con == null || dataSource == null)
			{
				return;
			}
			// The resource is unbound before close, so it stays unbound even if close throws.
			// Close errors are only logged at debug level and never reach the caller.
			TransactionSynchronizationManager.unbindResource(dataSource, transaction);
			if (con != null)
			{
				con.close();
				con = null;
			}
		}
		catch (SQLException ex)
		{
			log.debug("Could not close JDBC Connection", ex);
		}
		catch (Throwable ex)
		{
			log.debug("Unexpected exception on closing JDBC Connection", ex);
		}
	}
}
