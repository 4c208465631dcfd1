/*
 * Maps a cairh_sag_stock document keyed by stockId, which isIncrementId marks as not incrementing,
 * so the key comes from the constructor or a setter. Four Integer flags sit beside the key: two
 * plain and two with a today prefix. Those five fields make up toString, hashCode and equals, and
 * initMethod sets each to 0 when null.
 */
package com.raldalin.sns.model.stock;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

//保证金类证券
@Entity(value = "cairh_sag_stock", noClassnameStored = true)
public class SagStock extends BaseEntity {

	@SuppressWarnings("unused")
	@Property("stock_id")
	private Long stockId;

	@SuppressWarnings("unused")
	@Property("stock_flag")
	private Integer stockFlag;

	@SuppressWarnings("unused")
	@Property("today_stock_flag")
	private Integer todayStockFlag;

	@SuppressWarnings("unused")
	@Property("gage_flag")
	private Integer gageFlag;

	@SuppressWarnings("unused")
	@Property("today_gage_flag")
	private Integer todayGageFlag;
	
	/**
	 * Neither stockCode nor marketType gets a default in initMethod, so both stay null unless set;
	 * their accessors sit at the end of the class.
	 */
	@Property("stock_code")
	private String stockCode;
	
	@Property("market_type")
	private String marketType;
	
	public SagStock() {
		super();
	}

	public SagStock(Long stockId) {
		this.stockId = stockId;
	}

	public void setStockId(Long value) {
		this.stockId = value;
	}

	public Long getStockId() {
		return this.stockId;
	}

	public void setStockFlag(Integer value) {
		this.stockFlag = value;
	}

	public Integer getStockFlag() {
		return this.stockFlag;
	}

	public void setTodayStockFlag(Integer value) {
		this.todayStockFlag = value;
	}

	public Integer getTodayStockFlag() {
		return this.todayStockFlag;
	}

	public void setGageFlag(Integer value) {
		this.gageFlag = value;
	}

	public Integer getGageFlag() {
		return this.gageFlag;
	}

	public void setTodayGageFlag(Integer value) {
		this.todayGageFlag = value;
	}

	public Integer getTodayGageFlag() {
		return this.todayGageFlag;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("StockId", getStockId())
		.append("StockFlag", getStockFlag()).append("TodayStockFlag", getTodayStockFlag())
		.append("GageFlag", getGageFlag()).append("TodayGageFlag", getTodayGageFlag()).toString();
	}

	@Override
	public int hashCode() {
		// Integer.hashCode is the value itself, so a record with stockId 0L and all four flags 0
		// hashes to 17×37^5 = 1178847269, the same as one whose five fields are all null.
		return new HashCodeBuilder()
		.append(getStockId())
		.append(getStockFlag()).append(getTodayStockFlag()).append(getGageFlag())
		.append(getTodayGageFlag()).toHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof SagStock)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		final SagStock other = (SagStock) obj;
		// Pairs are checked in the order shown, stockId first; after the first differing pair the
		// builder compares nothing more.
		return new EqualsBuilder()
		.append(getStockId(), other.getStockId())
		.append(getStockFlag(), other.getStockFlag()).append(getTodayStockFlag(), other.getTodayStockFlag())
		.append(getGageFlag(), other.getGageFlag()).append(getTodayGageFlag(), other.getTodayGageFlag()).isEquals();
	}

	/**
	 * Only null fields change, so calling it again after setters have run leaves their values
	 * intact.
	 */
	protected void initMethod() {
		if (this.stockId == null) {
			this.stockId = 0L;
		}
		if (this.stockFlag == null) {
			this.stockFlag = 0;
		}
		if (this.todayStockFlag == null) {
			this.todayStockFlag = 0;
		}
		if (this.gageFlag == null) {
			this.gageFlag = 0;
		}
		if (this.todayGageFlag == null) {
			this.todayGageFlag = 0;
		}
	}

	@Override
	public String getKeyName() {
		// Same field as getStockId and setStockId; the key is not generated, hence isIncrementId
		// returns false.
		return "stockId";
	}

	@Override
	public Long getKeyValue() {
		return stockId;
	}

	@Override
	public void setKeyValue(Long stockId) {
		this.stockId = stockId;
	}

	@Override
	public boolean isIncrementId() {
		return false;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getMarketType() {
		return marketType;
	}

	public void setMarketType(String marketType) {
		this.marketType = marketType;
	}

}
