/*
 * Plain holder of paging state (page number, page size, page count) with getters and setters only;
 * nothing checks ranges or keeps the three values consistent.
 */
package com.raldalin.sns.base;

/**
 * 页面分页信息：当前页、每页条数、总页数
 */
public class PageObject {

	private int pageNum;

	private int pageSize;

	private int pageSum;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSum() {
		return pageSum;
	}

	public void setPageSum(int pageSum) {
		this.pageSum = pageSum;
	}
}
