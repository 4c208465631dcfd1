/*
 * Describes one numbered period with a caption and start and end dates, embedded in a parent
 * document as four plain properties with getters and setters.
 */
package com.raldalin.sns.model.user;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Property;

@Embedded
public class PeriodSetting {

	@Property("period_no")
	private Integer periodNo;// 期号

	@Property("period_caption")
	private String periodCaption;// 期名称

	/**
	 * Dates are plain strings, and the setters accept any text, so callers must supply the
	 * yyyy-MM-dd form themselves.
	 */
	@Property("period_start_date")
	private String periodStartDate;// 期开始时间 yyyy-MM-dd

	@Property("period_end_date")
	private String periodEndDate;// 期结束时间 yyyy-MM-dd

	public Integer getPeriodNo() {
		return periodNo;
	}

	public void setPeriodNo(Integer periodNo) {
		this.periodNo = periodNo;
	}

	public String getPeriodCaption() {
		return periodCaption;
	}

	public void setPeriodCaption(String periodCaption) {
		this.periodCaption = periodCaption;
	}

	public String getPeriodStartDate() {
		return periodStartDate;
	}

	public void setPeriodStartDate(String periodStartDate) {
		this.periodStartDate = periodStartDate;
	}

	public String getPeriodEndDate() {
		return periodEndDate;
	}

	public void setPeriodEndDate(String periodEndDate) {
		this.periodEndDate = periodEndDate;
	}

	
}
