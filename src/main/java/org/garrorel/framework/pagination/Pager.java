/*
 * Holds the paging arithmetic for one result set and derives the page-number window for navigation
 * and index ranges for slicing an in-memory list. getPageCount(long) stores its result in
 * pageCount, and the window methods read that stored value, so the count must be computed first.
 */
package org.garrorel.framework.pagination;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Pager {
	public static int PAGE_SIZE_DEFAULT = 15;//默认每页行数
	public static int PAGES_PER_TIME_DEFAULT = 10;//默认每页列表中最多页码
	
	private long pageSize = PAGE_SIZE_DEFAULT; // 每页多少条
	private long pagesPerTime = PAGES_PER_TIME_DEFAULT; // 页码列条数
	private long totalSize = 0; // 记录总数
	private List collection = null; // 当前页结果集
	private long current = 1; // 当前页，以1开始
	private long pageCount = 1; // 总页数，以1开始
	
	private long startPage = 1; //开始页码
	private long endPage = 1; //结束页码
	private String contextPath = null; //上下文路径

	public long getPageCount(long totalSize) {
		// Ceiling division: 31 rows at 15 gives (30/15)+1 = 3, and 0 rows gives (-1/15)+1 = 1,
		// since integer division truncates toward zero.
		pageCount = ((totalSize - 1) / pageSize) + 1;
		return pageCount;
	}
	
	/**
	 * 取得分页导航的开始页
	 * 
	 * @return long
	 */
	public long getStartPage() {
		// 如果是最后几页，修正开始页码位置
		if (current >= pageCount - (getPagesPerTime() / 2)) {
			// With 10 per window, page 17 of 20 pins to the end, 11..20, while page 8 centres,
			// 3..12. Page 1 of 4 gives -5, raised to 1.
			startPage = pageCount - getPagesPerTime() + 1;
		} else {
			startPage = current - (getPagesPerTime() / 2);
		}
		if (startPage < 1) {
			startPage = 1;
		}
		return startPage;
	}

	/**
	 * 取得分页导航的结束页
	 * 
	 * @return long
	 */
	public long getEndPage() {
		// Capped at pageCount: page 1 of 4 gives 1..4.
		endPage = getStartPage() + getPagesPerTime() - 1;
		if (endPage > pageCount) {
			endPage = pageCount;
		}
		return endPage;
	}
	
    public boolean hasNext()
    {
        if(current <= getTotal())
            return true;
        else
            return false;
    }

	@SuppressWarnings("rawtypes")
    public List next()
    {
        // Copies the current page's slice of the collection and then advances current;
        // setCollection must come first.
        List retList = new ArrayList();
        for(long i = getStartIndex(); i <= getEndIndex(); i++)
            retList.add(collection.get((int)i));

        current++;
        return retList;
    }

    public long getStartIndex()
    {
        // Zero-based range: page 3 of 40 rows at size 15 spans 30..39, the end capped at totalSize
        // - 1.
        return (current - 1) * pageSize;
    }

    public long getEndIndex()
    {
        long index = current * pageSize - 1;
        if(index > totalSize - 1)
            index = totalSize - 1;
        return index;
    }

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public long getPagesPerTime() {
		return pagesPerTime;
	}

	public void setPagesPerTime(long pagesPerTime) {
		this.pagesPerTime = pagesPerTime;
	}

	public Collection getCollection() {
		return collection;
	}

	public void setCollection(List collection) {
		this.collection = collection;
		// A null list leaves totalSize unchanged.
		if(this.collection != null){
			totalSize = this.collection.size();
		}
	}

	public long getCurrent() {
		return current;
	}

	public void setCurrent(long current) {
		this.current = current;
	}
	
	public long getTotal(){
		return getPageCount(totalSize);
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getPageCount() {
		return pageCount;
	}

	public void setPageCount(long pageCount) {
		this.pageCount = pageCount;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}
}
