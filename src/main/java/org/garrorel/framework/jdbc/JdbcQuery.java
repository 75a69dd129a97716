/*
 * Runs SQL queries against a DataSource in two styles that share the resultSet field and the
 * inherited parameter list. One-shot methods (queryForList, queryFirst, findString, findInt,
 * getColumnNameList) prepare the statement, read rows into maps keyed by column name, and release
 * the statement and connection in a finally block. The cursor style keeps the result open instead:
 * set the SQL with createQuery, call executeQuery, call hasNext before each getRow or typed
 * getter, then call close. Every constructor turns the transaction flag off.
 */
package org.garrorel.framework.jdbc;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.core.ServiceFactory;
import org.garrorel.framework.util.DataSourceUtil;
import org.garrorel.framework.util.JdbcUtil;
import org.garrorel.framework.util.StringUtil;

/**
 * 实现JDBC查询功能.<br>
 * 1、提供查询记录的方法，如果要实现对结果集的处理，则提供两套实现方法，且两种实现方法<br>
 * 包括hasNext,next,close()方法<br>
 * 2、仅提供查询记录的方法<br>
 */
public class JdbcQuery extends GenericJdbcSupport {
	private static Logger log = LogManager.getLogger(JdbcQuery.class);

	/**
	 * Shared by both styles; the one-shot methods close it in their finally blocks, while
	 * executeQuery leaves it open so hasNext and the getters can read it.
	 */
	private ResultSet resultSet = null;

	/**
	 * Filled only by executeQuery and read by getRow; it stays null until executeQuery runs, so an
	 * earlier getRow throws NullPointerException.
	 */
	private List<String> columnNameList = null;

	public JdbcQuery() {
		setTransaction(false);
	}

	public JdbcQuery(DataSource dataSource) {
		super(dataSource);
		setTransaction(false);
	}

	public JdbcQuery(String dataSourceName) {
		// The service found under this name is cast to DataSource, so a service of any other type
		// gives a ClassCastException.
		DataSource dataSource = (DataSource) ServiceFactory.getInstance()
				.getService(dataSourceName);
		setDataSource(dataSource);
		setTransaction(false);
	}

	public void createQuery(String sql) {
		// Stores the SQL that the no-argument queryForList, queryFirst, findString, findInt and
		// executeQuery will run.
		setExecuteSql(sql);
	}

	private List<Map<String, Object>> query(String sql,
			List<Parameter> parameters) throws SQLException {
		return query(sql, parameters, 0);
	}

	/**
	 * A fetchRows of zero or less means no limit; queryFirst passes 1.
	 */
	private List<Map<String, Object>> query(String sql,
			List<Parameter> parameters, int fetchRows) throws SQLException {
		List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();
		// 执行查询操作
		try {
			// 将sql语句传递给pstmt
			super.prepare(sql);
			// 设置参数
			setParameters(parameters);
			if (log.isDebugEnabled()) {
				// 输出SQL参数
				super.logParameter();
			}
			// Runs after setParameters so the newly set values are bound to the prepared
			// statement.
			prepareParameters();
			resultSet = pstmt.executeQuery();
			ResultSetMetaData rsmd = resultSet.getMetaData();
			int columnCount = rsmd.getColumnCount();
			// This local list shadows the field, so a one-shot query never changes the column
			// names used by getRow.
			List<String> columnNameList = new ArrayList<String>();
			for (int i = 1; i <= columnCount; i++) {
				columnNameList.add(JdbcUtil.lookupColumnName(rsmd, i));
			}
			if (fetchRows <= 0) {
				fetchRows = Integer.MAX_VALUE;
			}
			int rowCount = 0;
			// With fetchRows 1, the first next() is true and 0 < 1 keeps the row; the second
			// next() is still called before 1 < 1 ends the loop, so the cursor moves one row past
			// the last row kept.
			while (resultSet.next() && rowCount < fetchRows) {
				rowCount++;
				Map<String, Object> map = new HashMap<String, Object>();
				for (int index = 1; index <= columnCount; index++) {
					// Two columns with the same looked-up name share one key, and the later
					// column's value wins.
					map.put(columnNameList.get(index - 1), JdbcUtil
							.getResultSetValue(resultSet, index));
				}
				retList.add(map);
			}
			return retList;
		} catch (SQLException e) {
			// The exception is rethrown unchanged; the finally block still closes everything
			// first.
			throw e;
		} finally {
			// 关闭ResultSet
			JdbcUtil.closeResultSet(resultSet);
			// 关闭PreparedStatement对象
			JdbcUtil.closeStatement(pstmt);
			// 释放数据库连接
			DataSourceUtil.releaseConnection(getConnection(), getDataSource(),
					false);
			// Cleared even when the query fails, so the next query starts with no bound
			// parameters.
			this.parameters.clear();
		}
	}

	/**
	 * 查询表字段列表
	 * 
	 * @param schemaName
	 * @param tableName
	 * @return
	 * @throws SQLException
	 */
	public List<String> getColumnNameList(String schemaName, String tableName)
			throws SQLException {
		List<String> retList = new ArrayList<String>();
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ");
		if (!StringUtil.isEmpty(schemaName)) {
			buffer.append(schemaName.trim()).append(".");
		}
		// For schemaName " hr " and tableName EMP this builds "select * from hr.EMP t where 1=2";
		// only the schema is trimmed.
		buffer.append(tableName).append(" t where 1=2");

		try {
			// 将sql语句传递给pstmt
			super.prepare(buffer.toString());
			// The 1=2 condition returns no rows, so only the metadata is read.
			resultSet = pstmt.executeQuery();
			ResultSetMetaData rsmd = resultSet.getMetaData();
			int columnCount = rsmd.getColumnCount();
			for (int i = 1; i <= columnCount; i++) {
				// 添加列名
				retList.add(JdbcUtil.lookupColumnName(rsmd, i));
			}
			return retList;
		} catch (SQLException e) {
			throw e;
		} finally {
			// 关闭ResultSet
			JdbcUtil.closeResultSet(resultSet);
			// 关闭PreparedStatement对象
			JdbcUtil.closeStatement(pstmt);
			// 释放数据库连接
			DataSourceUtil.releaseConnection(getConnection(), getDataSource(),
					false);
		}
	}

	/**
	 * 以前由外部方法提供sql，并对其进行参数设置
	 * 
	 * @throws SQLException
	 * @return
	 */
	public List<Map<String, Object>> queryForList() throws SQLException {
		// Uses the SQL from createQuery and the parameters collected since the last query.
		return query(getExecuteSql(), getParameters());
	}

	public List<Map<String, Object>> queryForList(String sql)
			throws SQLException {
		// Passes an empty parameter list, but the finally block still clears any parameters
		// collected earlier.
		return query(sql, new ArrayList<Parameter>());
	}

	/**
	 * 查询第一条记录
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Map<String, Object> queryFirst() throws SQLException {
		Map<String, Object> map = new HashMap<String, Object>();
		List<Map<String, Object>> dataList = query(getExecuteSql(), parameters,
				1);
		// Returns an empty map, never null, when no row matches.
		if (!dataList.isEmpty()) {
			map = dataList.get(0);
		}
		return map;
	}

	public Map<String, Object> queryFirst(String sql) throws SQLException {
		// Replaces the stored SQL, so a later no-argument call runs this statement again.
		setExecuteSql(sql);
		return queryFirst();
	}

	/**
	 * 查询后返回字符类型结果，仅用于COLUME不多的情况下
	 * 
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public String findString(String sql) throws SQLException {
		Map<String, Object> map = queryFirst(sql);
		if (map.isEmpty()) {
			return null;
		}
		// HashMap iteration order does not follow column order, so the chosen value is predictable
		// only for a one-column result.
		Iterator<String> iter = map.keySet().iterator();
		Object value = map.get(iter.next());
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	/**
	 * 查询后返回字符类型结果，仅用于COLUME不多的情况下
	 * 
	 * @return
	 * @throws SQLException
	 */
	public String findString() throws SQLException {
		Map<String, Object> map = queryFirst();
		if (map.isEmpty()) {
			return null;
		}
		Iterator<String> iter = map.keySet().iterator();
		Object value = map.get(iter.next());
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	/**
	 * 查询后返回整形结果，仅用于COLUME不多的情况下
	 * 
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public int findInt(String sql) throws SQLException {
		String value = findString(sql);
		// Any value that StringUtil.isInteger rejects gives 0, which cannot be told apart from a
		// real zero.
		if (StringUtil.isInteger(value)) {
			return Integer.parseInt(value);
		}
		return 0;
	}

	/**
	 * 查询后返回整形结果，仅用于COLUME不多的情况下
	 * 
	 * @return
	 * @throws SQLException
	 */
	public int findInt() throws SQLException {
		String value = findString();
		// A null or empty first value gives 0 before the integer check runs.
		if (StringUtil.isEmpty(value)) {
			return 0;
		}
		if (StringUtil.isInteger(value)) {
			return Integer.parseInt(value);
		}
		return 0;
	}

	@Override
	public void close() {
		// 释放数据库连接
		DataSourceUtil.releaseConnection(getConnection(), getDataSource(),
				false);
		clear();
	}

	/************************** 实现同时统计和获取当前记录的方式实现 *****************************/
	public boolean hasNext() throws SQLException {
		if (resultSet == null) {
			// Before executeQuery runs there is no result, so the loop ends at once.
			return false;
		}
		// Each call moves the cursor; calling it twice before getRow skips a row.
		return resultSet.next();
	}

	public void executeQuery() throws SQLException {
		// 将sql语句传递给pstmt
		super.prepare(getExecuteSql());
		if (log.isDebugEnabled()) // 输出SQL参数
		{
			super.logParameter();
		}
		// 准备参数
		super.prepareParameters();
		// 增加Mysql处理大数据集处理
		if ("MySQL".equals(getConnection().getMetaData()
				.getDatabaseProductName())) {
			// In MySQL's driver a fetch size of Integer.MIN_VALUE streams rows one at a time
			// instead of loading the whole result into memory.
			pstmt.setFetchSize(Integer.MIN_VALUE);
		}
		resultSet = pstmt.executeQuery();

		ResultSetMetaData rsmd = resultSet.getMetaData();
		int columnCount = rsmd.getColumnCount();
		// Kept in the field so getRow can build maps for each row without reading the metadata
		// again.
		columnNameList = new ArrayList<String>();
		for (int i = 1; i <= columnCount; i++) {
			columnNameList.add(JdbcUtil.lookupColumnName(rsmd, i));
		}
		// The parameters are used up, so they must be set again before the next executeQuery.
		parameters.clear();
	}

	public Map<String, Object> getRow() throws SQLException {
		Map<String, Object> map = new HashMap<String, Object>();
		// Reads the row at the current cursor, so it must follow a hasNext call that returned
		// true.
		int columnCount = columnNameList.size();
		for (int index = 1; index <= columnCount; index++) {
			map.put(columnNameList.get(index - 1), JdbcUtil.getResultSetValue(
					resultSet, index));
		}
		return map;
	}

	/**
	 * 获取第1个字段的表名
	 * 
	 * @return
	 * @throws SQLException
	 */
	public String getTableName() throws SQLException {
		return getTableName(1);
	}

	/**
	 * 获取指定字段的表名
	 * 
	 * @return
	 * @throws SQLException
	 */
	public String getTableName(int column) throws SQLException {
		// Column numbers start at 1, and the result must still be open.
		return resultSet.getMetaData().getTableName(column);
	}

	/**
	 * 获取第1个字段的模式名
	 * 
	 * @return
	 * @throws SQLException
	 */
	public String getSchemaName() throws SQLException {
		return getSchemaName(1);
	}

	/**
	 * 获取指定字段的模式名
	 * 
	 * @return
	 * @throws SQLException
	 */
	public String getSchemaName(int column) throws SQLException {
		return resultSet.getMetaData().getSchemaName(column);
	}

	/**
	 * 根据字段名返回指定类性的值
	 * 
	 * @param columnLabel
	 * @return
	 * @throws SQLException
	 */
	public String getString(String columnLabel) throws SQLException {
		// These getters read the current row by column label and are valid only after hasNext
		// returns true.
		return resultSet.getString(columnLabel);
	}

	public int getInt(String columnLabel) throws SQLException {
		return resultSet.getInt(columnLabel);
	}

	public byte getByte(String columnLabel) throws SQLException {
		return resultSet.getByte(columnLabel);
	}

	public short getShort(String columnLabel) throws SQLException {
		return resultSet.getShort(columnLabel);
	}

	public long getLong(String columnLabel) throws SQLException {
		return resultSet.getLong(columnLabel);
	}

	public double getDouble(String columnLabel) throws SQLException {
		return resultSet.getDouble(columnLabel);
	}

	public float getFloat(String columnLabel) throws SQLException {
		return resultSet.getFloat(columnLabel);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return resultSet.getBigDecimal(columnLabel);
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return resultSet.getBoolean(columnLabel);
	}

	public java.sql.Date getDate(String columnLabel) throws SQLException {
		return resultSet.getDate(columnLabel);
	}

	public java.sql.Timestamp getTimestamp(String columnLabel)
			throws SQLException {
		return resultSet.getTimestamp(columnLabel);
	}

	public java.sql.Time getTime(String columnLabel) throws SQLException {
		return resultSet.getTime(columnLabel);
	}

	public Object getObject(String columnLabel) throws SQLException {
		return resultSet.getObject(columnLabel);
	}

	/**
	 * These overloads take a column index, which starts at 1.
	 */
	public String getString(int columnIndex) throws SQLException {
		return resultSet.getString(columnIndex);
	}

	public int getInt(int columnIndex) throws SQLException {
		return resultSet.getInt(columnIndex);
	}

	public byte getByte(int columnIndex) throws SQLException {
		return resultSet.getByte(columnIndex);
	}

	public short getShort(int columnIndex) throws SQLException {
		return resultSet.getShort(columnIndex);
	}

	public long getLong(int columnIndex) throws SQLException {
		return resultSet.getLong(columnIndex);
	}

	public double getDouble(int columnIndex) throws SQLException {
		return resultSet.getDouble(columnIndex);
	}

	public float getFloat(int columnIndex) throws SQLException {
		return resultSet.getFloat(columnIndex);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return resultSet.getBigDecimal(columnIndex);
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		return resultSet.getBoolean(columnIndex);
	}

	public java.sql.Date getDate(int columnIndex) throws SQLException {
		return resultSet.getDate(columnIndex);
	}

	public java.sql.Timestamp getTimestamp(int columnIndex)
			throws SQLException {
		return resultSet.getTimestamp(columnIndex);
	}

	public java.sql.Time getTime(int columnIndex) throws SQLException {
		return resultSet.getTime(columnIndex);
	}

	public Object getObject(int columnIndex) throws SQLException {
		return resultSet.getObject(columnIndex);
	}

}
