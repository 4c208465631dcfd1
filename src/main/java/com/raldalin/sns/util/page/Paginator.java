/*
 * Page-navigation state for views. Page number, page size and total count are fixed at
 * construction, while the row list may be given then or set later, and the total page count is
 * derived on demand.
 */
package com.raldalin.sns.util.page;

import java.util.List;

/**
 * 页面分页器：当前页、每页条数、总条数和本页数据
 */
public class Paginator<T> {

	private int pageNum;

	private int pageSize;

	private int totalCount;

	private List<T> resultList;

	/**
	 * Leaves resultList null until setResultList is called.
	 */
	public Paginator(int pageNum, int pageSize, int totalCount) {
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.totalCount = totalCount;
	}

	public Paginator(int pageNum, int pageSize, int totalCount, List<T> resultList) {
		this(pageNum, pageSize, totalCount);
		this.resultList = resultList;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * 总页数，没有数据时为0
	 */
	public int getTotalPages() {
		// Ceiling division: 25 rows at 10 per page gives (25 + 9) / 10 = 3; a zero or negative
		// size yields 0 instead of dividing by zero.
		return pageSize <= 0 ? 0 : (totalCount + pageSize - 1) / pageSize;
	}

	public List<T> getResultList() {
		return resultList;
	}

	public void setResultList(List<T> resultList) {
		this.resultList = resultList;
	}
}
