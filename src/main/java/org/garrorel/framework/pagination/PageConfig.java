/*
 * Holds one map element of the SQL configuration file: a key, a page size, a data source name, the
 * SQL text and an operation type, each with a getter and setter. All fields start null, and the
 * page size starts at 0.
 */
package org.garrorel.framework.pagination;

/**
 * 分页SQL配置：SQL配置文件中的一个map元素
 */
public class PageConfig {
	private String key = null; //分页键值
	private int pageSize = 0; //每页行数，0时取Pager的默认值
	private String dataSource = null; //数据源名称
	private String content = null; //SQL内容
	private String operateType = null; //操作类型

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}
}
