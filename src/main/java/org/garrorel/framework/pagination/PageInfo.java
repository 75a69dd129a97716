/*
 * Runs one configured SQL list query for a web request and keeps its rows and paging state.
 * doPagerQuery resolves the request's pageKey to a PageConfig. query() then rewrites that SQL with
 * the request parameters, counts the rows and applies the page size, export flag and current page
 * to the shared Pager. It runs either the paged statement or the full one. toJSONMap and the
 * navigation tag read dataList and the Pager afterwards, so query() has to run before either is
 * used.
 */
package org.garrorel.framework.pagination;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.core.ServiceFactory;
import org.garrorel.framework.jdbc.JdbcQuery;
import org.garrorel.framework.util.JdbcUtil;
import org.garrorel.framework.util.RequestUtil;
import org.garrorel.framework.util.StringUtil;

public class PageInfo {
	private static Logger log = LogManager.getLogger(PageInfo.class);
	private List<Map<String,Object>> dataList = null;
	private PageConfig pageConfig = null;
	private Pager pager = new Pager();
	/**
	 * Built from the request in the constructor; query() reads pageSize, pageExportFlag and
	 * currentPage from it, each cast to String.
	 */
	private Map parameterMap = null;
	private int exportFlag = 0;//1、2:以Excel格式输出 2、4:不分页查询全部数据
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;

	/**
	 * 构造函数
	 * @param request
	 * @param response
	 */
	public PageInfo(HttpServletRequest request,HttpServletResponse response){
		this.request = request;
		this.response = response;
		if(this.parameterMap == null){
			this.parameterMap = RequestUtil.getParameterMap(this.request);
		}
		//Pager类使用contextPath路径
		pager.setContextPath(this.request.getContextPath());
	}
	
	/**
	 * 根据pageKey获取SQL，若获取成功根据request对象中的参数集构产生新的SQL，且查询返回结果，失败则返回空
	 * @return 
	 */
	public List doPagerQuery(){
		// Each failure path logs and returns null without touching dataList or the stored page
		// config.
		if(!parameterMap.containsKey("pageKey")){
			log.error("Parameter [pageKey] can't be found in HttpServletRequest.");
			return null;
		}
		// The value is cast to String, so anything else under pageKey throws ClassCastException.
		String key = (String)parameterMap.get("pageKey");
		if(key == null || "".equals(key.trim())){
			log.error("SQL List key is empty.");
			return null;
		}
		PageConfig pc = SqlListFactory.getInstance().getPageConfig(key);
		if(pc == null){
			log.error(new StringBuilder("SQL List with key [").append(key).append("] can't be found.").toString());
			return null;
		}
		setPageConfig(pc);
		
		return query();
	}
	
	/**
	 * 根据pageConfig属性产生SQL，并执行返回结果
	 * @return
	 */
	public List query(){
		if(pageConfig == null){
			return null;
		}
		
		//获取数据源(DataSource)
		String dataSourceName = pageConfig.getDataSource();
		// A config with no data source name falls back to the service named "dataSource".
		if(StringUtil.isEmpty(dataSourceName)){
			dataSourceName = "dataSource";
		}
		DataSource dataSource = (DataSource)ServiceFactory.getInstance().getService(dataSourceName);
		if(dataSource == null){
			log.error(new StringBuilder("DataSource [").append(dataSourceName).append("] doesn't exists in application context.").toString());
		}
		
		//设置每页大小
		if(0 < pageConfig.getPageSize()){
			// The config's size applies only when positive; a valid pageSize request parameter set
			// below replaces it.
			pager.setPageSize(pageConfig.getPageSize());
		}
		
		//产生SQL
		String sqlContent = pageConfig.getContent();
		
		TextManipulator textManipulator = new TextManipulator();
		// The template is rewritten from both the parsed parameter map and the raw request
		// parameter map before it is counted or paged.
		String executeSql = textManipulator.manipulate(sqlContent, parameterMap, request.getParameterMap());

		JdbcQuery query = new JdbcQuery(dataSource);
		
		try {
			//1.获取记录数
			long totalSize = JdbcUtil.getRowCount(executeSql,query);
			pager.setTotalSize(totalSize);
			
			//2.获取每页大小
			if(parameterMap.containsKey("pageSize")){
				String strPageSize = (String)parameterMap.get("pageSize");
				// Non-integer or non-positive values are ignored, leaving the config size or the
				// default of 15.
				if(StringUtil.isInteger(strPageSize)){
					long pageSize = Long.parseLong(strPageSize);
					if(pageSize > 0){
						pager.setPageSize(pageSize);
					}
				}
			}
			
			//2.获取导出标志
			if(parameterMap.containsKey("pageExportFlag")){
				String strExportFlag = (String)parameterMap.get("pageExportFlag");
				if(StringUtil.isInteger(strExportFlag)){
					// A non-integer flag leaves exportFlag unchanged, 0 on a fresh instance. Flags
					// 1 and 2 switch the response to an Excel content type named export_<key>.xls.
					exportFlag = Integer.parseInt(strExportFlag);
				}
				if(1 == exportFlag || 2 == exportFlag){
					response.setContentType("application/vnd.ms-excel");  
			        response.setHeader("Content-disposition", new StringBuilder("inline;filename=export_").append(pageConfig.getKey()).append(".xls").toString());  
				}
			}
			
			//3.获取当前页
			long pageCount = pager.getPageCount(totalSize);
			// The count computed just above uses the final page size and is also stored in the
			// pager, where getStartPage, getEndPage and the tag read it.
			if(parameterMap.containsKey("currentPage")){
				String strCurPage = (String)parameterMap.get("currentPage");
				if(StringUtil.isInteger(strCurPage)){
					long currPage = Long.parseLong(strCurPage);
					// Clamped to 1..pageCount: with 31 rows at 15 per page there are 3 pages, so
					// currentPage=9 becomes 3 and 0 becomes 1. A missing parameter keeps the
					// pager's current page.
					if(currPage<1){
						currPage = 1;
					}
					if(currPage>pageCount){
						currPage = pageCount;
					}
					pager.setCurrent(currPage);
				}else{ //默认访问第一页数据
					pager.setCurrent(1);
				}
			}
			
			//4.根据分页信息产生SQL语句并执行
			String sql = JdbcUtil.getPagerSql(executeSql, totalSize, pager.getCurrent(), pager.getPageSize(),dataSource);
			
			// Flags 2 and 4 run the rewritten SQL without paging, returning every matching row.
			if(2 == exportFlag || 4 == exportFlag){
				query.createQuery(executeSql);
			}else{
				query.createQuery(sql);
			}
			dataList = query.queryForList();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	public Map toJSONMap(){
		// Reflects the last query(); before one runs, dataList is null and the pager holds its
		// defaults.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("dataList", dataList);
		map.put("pager", pager);
		return map;
	}
	
	/**
	 * 设置当前页
	 * @param curPage
	 */
	public void setCurrentPage(int curPage){
		// query() replaces this only when the request carries a currentPage parameter.
		pager.setCurrent(curPage);
	}
	
	public void setPageSize(int pageSize){
		pager.setPageSize(pageSize);
	}
	
	public void setPagesPerTime(int pagesPerTime){
		pager.setPagesPerTime(pagesPerTime);
	}
	
	public PageConfig getPageConfig() {
		return pageConfig;
	}

	public void setPageConfig(PageConfig pageConfig) {
		this.pageConfig = pageConfig;
	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}

	public Pager getPager() {
		return pager;
	}

	public void setPager(Pager pager) {
		this.pager = pager;
	}

	public int getExportFlag() {
		return exportFlag;
	}

	public void setExportFlag(int exportFlag) {
		this.exportFlag = exportFlag;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public Map getParameterMap() {
		return parameterMap;
	}

	public void setParameterMap(Map parameterMap) {
		this.parameterMap = parameterMap;
	}
}
