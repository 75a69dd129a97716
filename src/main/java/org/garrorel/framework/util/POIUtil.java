/*
 * Copies one row between HSSF (.xls) sheets: each cell's style, value and comment, plus any merged
 * regions that begin on that row. copyRow makes a destination row, or shifts existing rows down to
 * make room, then walks the source cells. For each cell it clones the style into a new style in
 * the destination workbook and passes any comment to setCellComment. setCellComment rebuilds the
 * comment in the destination sheet and re-creates its fonts in the destination workbook, because
 * font indexes read from the source book refer to that book's font table. The two sheets may
 * belong to different workbooks. Every copied cell adds a cell style to the destination book, and
 * every formatting run adds a font.
 */
package org.garrorel.framework.util;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.util.CellRangeAddress;

public class POIUtil {
	
    @SuppressWarnings("deprecation")
	public static void copyRow(HSSFSheet srcSheet,HSSFSheet destSheet,int srcRowNum,int destRowNum){
        HSSFRow destRow = destSheet.getRow(destRowNum);     //得到目标行
        HSSFRow srcRow = srcSheet.getRow(srcRowNum);    //得到参本行
        // When the destination row already exists, rows from destRowNum through the last row are
        // moved down by one before copying.
        if(destRow == null){
          destRow = destSheet.createRow(destRowNum);
         }else{
           destSheet.shiftRows(destRowNum, destSheet.getLastRowNum(), 1);
         }
         // getLastCellNum is one past the last cell index, so i reaches every column up to the
         // last defined cell. srcRowNum must name an existing row, since srcRow is used without a
         // null check.
         for(int i=0;i<srcRow.getLastCellNum();i++){
        	 HSSFCell fromCell = srcRow.getCell(i);//得到要复制的单元格
        	 // A destination cell is created for every column, even where the source cell is
        	 // missing, so such a column ends up as a blank cell.
        	 HSSFCell newCell = destRow.createCell(i);//在新行里面创建单元格
        	 if (fromCell == null) {         
        		 newCell = null;
        	 } else {
        		 // A new style is created in the destination workbook for each cell, and
        		 // cloneStyleFrom copies the source cell's format into it.
        		 HSSFCellStyle newCellStyle = destSheet.getWorkbook().createCellStyle();
            	 newCellStyle.cloneStyleFrom(fromCell.getCellStyle());
            	 newCell.setCellStyle(newCellStyle);
            	 HSSFComment cellComment = srcSheet.getCellComment(srcRowNum, i);
                if (cellComment != null) {      
                	setCellComment(newCell,cellComment,srcSheet.getWorkbook());
                }         
                // The type is set first, and the switch then copies the value with the setter that
                // matches it: a formula cell gets its formula text, not its cached result, and an
                // error cell gets its error code.
                newCell.setCellType(fromCell.getCellType());      
                switch (fromCell.getCellType()) {         
                	case HSSFCell.CELL_TYPE_NUMERIC:                
                		newCell.setCellValue(fromCell.getNumericCellValue());             
                		break;         
                	case HSSFCell.CELL_TYPE_STRING:                
                		newCell.setCellValue(fromCell.getRichStringCellValue());             
                		break;   
                	case HSSFCell.CELL_TYPE_FORMULA:  
                		newCell.setCellFormula(fromCell.getCellFormula());  
                		break;
                	case HSSFCell.CELL_TYPE_BLANK:  
                		newCell.setCellValue(fromCell.getStringCellValue());  
                		break;
                	case HSSFCell.CELL_TYPE_BOOLEAN:                
                		newCell.setCellValue(fromCell.getBooleanCellValue());             
                		break;         
                	case HSSFCell.CELL_TYPE_ERROR:                
                		newCell.setCellErrorValue(fromCell.getErrorCellValue());             
                		break;   
                	default:          
                		break;        
                }     
        	 }
         }
     //合并单元格
         for (int i = 0; i < srcSheet.getNumMergedRegions(); i++) {   
        	 CellRangeAddress cellRangeAddress = srcSheet.getMergedRegion(i);
             // Only regions whose top row is the source row are copied, keeping their columns and
             // height. Example: a region over rows 4–5 and columns 1–3, copied to destination row
             // 10, becomes rows 10–11 and columns 1–3.
             if(cellRangeAddress .getFirstRow() == srcRow.getRowNum()){    
            	 CellRangeAddress newCellRangeAddress = new CellRangeAddress(    
            			 destRow.getRowNum(),
                         (destRow.getRowNum() +     
                                 (cellRangeAddress.getLastRow() -    
                       cellRangeAddress .getFirstRow())),    
                       cellRangeAddress .getFirstColumn(),    
                       cellRangeAddress .getLastColumn());    
                 destSheet.addMergedRegion(newCellRangeAddress);    
             }    
         }
    }
    
    /**
     * Creates a new comment in the cell's own sheet. It copies the text of a comment that belongs
     * to srcBook, rebuilds the rich formatting run by run, then copies the author and attaches the
     * result to the cell.
     */
    public static void setCellComment(HSSFCell cell,HSSFComment comment,HSSFWorkbook srcBook){
        //获取批注画布
        Drawing drawing = cell.getSheet().createDrawingPatriarch();
        
        HSSFWorkbook destBook = cell.getSheet().getWorkbook();  
        CreationHelper factory = destBook.getCreationHelper();
        //设置批注的显示位置: 批注左上角所在单元格的列，行以及批注右下角所在单元格的列，行
        ClientAnchor anchor = factory.createClientAnchor();
        // The box spans one column and three rows from the cell's corner; for a cell at row 6,
        // column 2, the anchor runs from column 2 to 3 and from row 6 to 9.
        anchor.setCol1(cell.getColumnIndex());
        anchor.setCol2(cell.getColumnIndex() + 1);
        anchor.setRow1(cell.getRowIndex());
        anchor.setRow2(cell.getRowIndex() + 3);
        
        
        Comment newComment = drawing.createCellComment(anchor); 
        HSSFRichTextString oldCommentString = comment.getString();
        HSSFRichTextString newCommentString = new HSSFRichTextString(oldCommentString.getString());
        int lastStartIndex = 0;
        HSSFFont newFont = null;
        int len = oldCommentString.numFormattingRuns();
        // A run starts at its formatting index and lasts until the next run starts, so each font
        // is applied only once the next start is known. At step i, the font built at step i-1
        // covers lastStartIndex up to this run's start. Example: runs starting at 0 and 5 in 12
        // characters apply the first font to 0–5 here and the second to 5–12 after the loop.
        for(int i=0;i<len;i++){
        	int formattingIndex = oldCommentString.getIndexOfFormattingRun(i);
        	if(i>0){
        		newCommentString.applyFont(lastStartIndex,formattingIndex, newFont);
        	}
        	short fontIndex = oldCommentString.getFontOfFormattingRun(i);
        	// The run's font index points into srcBook's font table. The font is read there and
        	// copied field by field into a new destination font, but only bold weight, charset,
        	// height, name, colour and italic carry over.
        	HSSFFont oldFont = srcBook.getFontAt(fontIndex);
        	newFont = destBook.createFont();
        	newFont.setBoldweight(oldFont.getBoldweight());
        	newFont.setCharSet(oldFont.getCharSet());
        	newFont.setFontHeight(oldFont.getFontHeight());
        	newFont.setFontName(oldFont.getFontName());
        	newFont.setColor(oldFont.getColor());
        	newFont.setItalic(oldFont.getItalic());
        	lastStartIndex = formattingIndex;
        }
        //应用最后一段格式
        if(newFont != null && lastStartIndex < newCommentString.length()){
        	newCommentString.applyFont(lastStartIndex, newCommentString.length(), newFont);
        }
        
        newComment.setString(newCommentString);
        newComment.setAuthor(comment.getAuthor());
        cell.setCellComment(newComment);
    }
}
