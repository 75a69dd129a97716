package org.garrorel.framework.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.jdbc.JdbcQuery;
import org.garrorel.framework.jdbc.JdbcTemplate;

/**
 * JDBC工具类
 */
public class JdbcUtil
{
	private static Logger log = LogManager.getLogger(JdbcUtil.class);

	/** The database type of each DataSource that a paged query has run on. */
	private static Map<DataSource, String> databaseTypes = Collections.synchronizedMap(new WeakHashMap<DataSource, String>());

	/**
	 * The column's label (its alias), else its name.
	 */
	public static String lookupColumnName(ResultSetMetaData rsmd, int index) throws SQLException
	{
		String name = rsmd.getColumnLabel(index);
		if (StringUtil.isEmpty(name))
		{
			name = rsmd.getColumnName(index);
		}
		return name;
	}

	public static Object getResultSetValue(ResultSet rs, int index) throws SQLException
	{
		return rs.getObject(index);
	}

	public static void closeResultSet(ResultSet rs)
	{
		if (rs != null)
		{
			try
			{
				rs.close();
			}
			catch (SQLException e)
			{
				log.debug("Could not close JDBC ResultSet", e);
			}
		}
	}

	public static void closeStatement(Statement stmt)
	{
		if (stmt != null)
		{
			try
			{
				stmt.close();
			}
			catch (SQLException e)
			{
				log.debug("Could not close JDBC Statement", e);
			}
		}
	}

	/**
	 * The number of rows the SQL returns, counted by the database.
	 */
	public static long getRowCount(String sql, JdbcQuery query) throws SQLException
	{
		String count = query.findString(new StringBuilder("select count(*) from (").append(sql)
				.append(") row_count_").toString());
		return count == null ? 0L : Long.parseLong(count);
	}

	/**
	 * The SQL cut to page current (from 1) of pageSize rows, in the form of the database behind the
	 * DataSource; SQL of any other database is returned as it is.
	 */
	public static String getPagerSql(String sql, long totalSize, long current, long pageSize, DataSource dataSource)
			throws SQLException
	{
		long start = Math.max(current - 1, 0) * pageSize;
		long end = start + pageSize;
		String dbType = getDatabaseType(dataSource);
		StringBuilder buffer = new StringBuilder();
		if (JdbcTemplate.DB_TYPE_MYSQL.equals(dbType))
		{
			buffer.append(sql).append(" limit ").append(start).append(",").append(pageSize);
		}
		else if (JdbcTemplate.DB_TYPE_ORACLE.equals(dbType))
		{
			buffer.append("select * from (select row_.*, rownum rownum_ from (").append(sql)
					.append(") row_ where rownum <= ").append(end).append(") where rownum_ > ").append(start);
		}
		else if (JdbcTemplate.DB_TYPE_DB2.equals(dbType))
		{
			buffer.append("select * from (select row_.*, rownumber() over() as rownumber_ from (").append(sql)
					.append(") as row_) as temp_ where rownumber_ > ").append(start).append(" and rownumber_ <= ")
					.append(end);
		}
		else if (JdbcTemplate.DB_TYPE_SQLSERVER_2005.equals(dbType))
		{
			buffer.append("select * from (select row_.*, row_number() over (order by (select 0)) as rownumber_ from (")
					.append(sql).append(") row_) temp_ where rownumber_ > ").append(start)
					.append(" and rownumber_ <= ").append(end);
		}
		else
		{
			buffer.append(sql);
		}
		return buffer.toString();
	}

	/**
	 * One of JdbcTemplate's DB_TYPE_ names, told once for each DataSource, since the database
	 * behind it stays the same; null for others.
	 */
	private static String getDatabaseType(DataSource dataSource) throws SQLException
	{
		if (!databaseTypes.containsKey(dataSource))
		{
			databaseTypes.put(dataSource, readDatabaseType(dataSource));
		}
		return databaseTypes.get(dataSource);
	}

	/**
	 * The DB_TYPE_ name told from the database product name, on a connection of its own.
	 */
	private static String readDatabaseType(DataSource dataSource) throws SQLException
	{
		Connection con = dataSource.getConnection();
		try
		{
			String productName = con.getMetaData().getDatabaseProductName();
			if (JdbcTemplate.DB_TYPE_MYSQL.equals(productName))
			{
				return JdbcTemplate.DB_TYPE_MYSQL;
			}
			else if (productName.startsWith(JdbcTemplate.DB_TYPE_ORACLE))
			{
				return JdbcTemplate.DB_TYPE_ORACLE;
			}
			else if (productName.startsWith(JdbcTemplate.DB_TYPE_DB2))
			{
				return JdbcTemplate.DB_TYPE_DB2;
			}
			else if (productName.startsWith("Microsoft SQL Server"))
			{
				return JdbcTemplate.DB_TYPE_SQLSERVER_2005;
			}
			return null;
		}
		finally
		{
			con.close();
		}
	}
}
