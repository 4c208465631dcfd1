/*
 * Fixed result of one paged query: the page number and size asked for, the total count across all
 * pages and the rows of this page. Nothing is checked or derived here.
 */
package com.raldalin.sns.util.page;

import java.util.List;

/**
 * 一页查询结果
 */
public class Page<T> {

	private int pageNumber;

	private int pageSize;

	private int totalCount;

	private List<T> result;

	public Page(int pageNumber, int pageSize, int totalCount, List<T> result) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.totalCount = totalCount;
		this.result = result;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<T> getResult() {
		return result;
	}
}
