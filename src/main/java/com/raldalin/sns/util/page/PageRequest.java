/*
 * Fixed parameters for a paged lookup: filters of a caller-chosen type, page number, page size and
 * a sort string. They are set once in the constructor, only read afterwards, and not checked.
 */
package com.raldalin.sns.util.page;

/**
 * 分页查询条件：页码从1开始，filters 的键是 Morphia 的条件串（如 "age >"）
 */
public class PageRequest<T> {

	private int pageNumber;

	private int pageSize;

	private String sortColumns;

	private T filters;

	public PageRequest(T filters, int pageNumber, int pageSize, String sortColumns) {
		this.filters = filters;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.sortColumns = sortColumns;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getSortColumns() {
		return sortColumns;
	}

	public T getFilters() {
		return filters;
	}
}
