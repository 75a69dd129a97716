/*
 * Builds an Excel download from a paged query and an .xls template. It runs doPagerQuery on the
 * current request and opens template/<key>.xls under the context base path. It copies the first
 * sheet's rows up to the first row containing "${" and collects names from cells that are exactly
 * "${name}". It then appends one row per result map, with cells in that name order. The finally
 * block resets the response and sends the workbook when one was built.
 */
package org.garrorel.framework.pagination;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.garrorel.framework.util.POIUtil;
import org.garrorel.framework.web.ActionSupport;

/**
 * 根据模版内容导出数据Action
 */
public class PaginationExportAction extends ActionSupport{

	@Override
	@SuppressWarnings("unchecked")
	public String execute() throws Exception {
		log.info("Do Pagination Action.");
		
		PageInfo pageInfo = new PageInfo(request,response);
		
		//1. 读取分页数据
		List<Map> dataList = pageInfo.doPagerQuery();
		
		//2. 利用POI读取原模版内容，复制数据行之前的部分
        //读取文件内容
        String key = pageInfo.getPageConfig().getKey();
        String contextBasePath = (String)getContext().getAttribute("CONTEXT_BASE_PATH");
        // getRealPath("/") ends with a separator in some containers and not in others
        String templateFilePath = new File(String.valueOf(contextBasePath), new StringBuilder("template/")
        		.append(key).append(".xls").toString()).getPath();
        File templateFile = new File(templateFilePath);
        if(!templateFile.exists()){
        	log.error("Template file not exists.");
        	return null;
        }
        
        FileInputStream fileIn = null;
        HSSFWorkbook newBook = null;
        try {
        	fileIn = new FileInputStream(templateFilePath);
        	
			HSSFWorkbook fromBook = new HSSFWorkbook(fileIn);
			HSSFSheet fromSheet = fromBook.getSheetAt(0);
			
			newBook = new HSSFWorkbook();
	        HSSFSheet newSheet = newBook.createSheet();
	        
	        // Once set the flag stays set, so the placeholder row and all later rows are not
	        // copied, though names are still collected from them.
	        boolean bDataRow = false;
	        List<String> keyList = new ArrayList<String>();
			for (int row = fromSheet.getFirstRowNum(); row <= fromSheet.getLastRowNum(); row++) {
				HSSFRow fromRow = fromSheet.getRow(row);
				if (fromRow == null){
					continue;
				}
				
				for (int col = 0; col < fromRow.getLastCellNum(); col++) {
					HSSFCell fromCell = fromRow.getCell(col);
					if(fromCell == null){
						continue;
					}
					if(HSSFCell.CELL_TYPE_STRING == fromCell.getCellType()){
						String cellValue = fromCell.getStringCellValue();
						if(cellValue != null){
							if(cellValue.contains("${")){
								bDataRow = true;
							}
							
							if(cellValue.startsWith("${") && cellValue.endsWith("}")){
								// "${name}" yields "name"; a cell like "Total ${x}" only marks the
								// row and adds no name.
								keyList.add(cellValue.substring(2,cellValue.length()-1));
							}
						}
					}
				}
				if(!bDataRow){
					POIUtil.copyRow(fromSheet,newSheet,row,row);
				}
			}
			
			//3. 根据模版中${key}的顺序填写导出后的数据
			int startRow = newSheet.getLastRowNum() + 1;
			// Data rows follow the last copied row; column i holds the value under the i-th
			// collected name, or an empty string when it is null or missing.
			for (int index = 0; index < dataList.size(); index++) {
				Map<String,Object> map = dataList.get(index);
				HSSFRow newRow = newSheet.createRow(index + startRow);
				for(int i = 0 ; i < keyList.size() ; i++){
					String dataKey = keyList.get(i);
					HSSFCell newCell = newRow.createCell(i);
					newCell.setCellType(HSSFCell.CELL_TYPE_STRING);
					
					Object value = map.get(dataKey);
					newCell.setCellValue(value == null ? "" : value.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// no workbook is sent; the error goes to the caller
			newBook = null;
			// With newBook cleared, finally still resets the response but writes no workbook
			// before the exception propagates.
			throw e;
		}finally{
	        if(fileIn != null){
				fileIn.close();
				fileIn = null;
	        }
	        // Clears any headers set earlier, such as the Excel ones query() sets for flags 1 and
	        // 2, before the octet-stream headers.
	        response.reset();
	        response.setContentType("application/octet-stream");
	        response.setHeader("Content-disposition", new StringBuilder("inline;filename=export_").append(key).append(".xls").toString());
	        if(newBook != null){
	        	newBook.write(response.getOutputStream());
	        }
		}
        
        return null;
	}
}
