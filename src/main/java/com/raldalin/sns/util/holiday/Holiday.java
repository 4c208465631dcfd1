/*
 * Plain holder for one closed date range read from configuration; it exposes setters but no
 * getters.
 */
package com.raldalin.sns.util.holiday;

/**
 * 节假日：Holiday.xml 中一个 day 元素，startTime 至 endTime（yyyyMMdd，含两端）休市
 */
public class Holiday {

	private String startTime;

	private String endTime;

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
