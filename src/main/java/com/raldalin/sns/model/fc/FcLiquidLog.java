/*
 * Morphia entity for the cairh_fc_liquid_log collection holding a Long business key and a clearing
 * date. It reports "id" as its key name, reads and writes that key through getKeyValue and
 * setKeyValue, and returns true from isIncrementId.
 */
package com.raldalin.sns.model.fc;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

/**
 * 清算日志：每个交易日一条，liquidDate 为 yyyyMMdd
 */
@Entity(value = "cairh_fc_liquid_log", noClassnameStored = true)
public class FcLiquidLog extends BaseEntity {

	/**
	 * Same field as getKeyValue; separate from the inherited ObjectId _id.
	 */
	@Property("id")
	private Long id;

	//清算日期 yyyyMMdd
	@Property("liquid_date")
	private Integer liquidDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getLiquidDate() {
		return liquidDate;
	}

	public void setLiquidDate(Integer liquidDate) {
		this.liquidDate = liquidDate;
	}

	@Override
	public String getKeyName() {
		return "id";
	}

	@Override
	public Long getKeyValue() {
		return id;
	}

	@Override
	public void setKeyValue(Long id) {
		this.id = id;
	}

	@Override
	public boolean isIncrementId() {
		return true;
	}
}
