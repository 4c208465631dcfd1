/*
 * Maps a cairh_stock_block document keyed by an incrementing id. It holds a stockId with its
 * stockCode and marketType, next to a blockId, an updateTime and a blockType. toString, hashCode
 * and equals use id, marketType, stockCode, stockId, blockId and updateTime. initMethod gives
 * those same six 0 or "" when null.
 */
package com.raldalin.sns.model.stock;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 证券板块关系表
 */
@Entity(value = "cairh_stock_block", noClassnameStored = true)
public class StockBlock extends BaseEntity {
	@SuppressWarnings("unused")
	@Property("id")
	private Long id;

	@SuppressWarnings("unused")
	@Property("market_type")
	private String marketType;

	@SuppressWarnings("unused")
	@Property("stock_code")
	private String stockCode;

	@SuppressWarnings("unused")
	@Property("stock_id")
	private Long stockId;

	@SuppressWarnings("unused")
	@Property("block_id")
	private Long blockId;

	@SuppressWarnings("unused")
	@Property("update_time")
	private Integer updateTime;
	
	/**
	 * Accessors sit at the end of the class; initMethod gives no default here, so the value stays
	 * null unless set.
	 */
	@Property("block_type")
	private String blockType;

	public StockBlock() {
		super();
	}

	/**
	 * Sets only the key; setters or initMethod fill in the rest.
	 */
	public StockBlock(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setMarketType(String value) {
		this.marketType = value;
	}

	public String getMarketType() {
		return this.marketType;
	}

	public void setStockCode(String value) {
		this.stockCode = value;
	}

	public String getStockCode() {
		return this.stockCode;
	}

	public void setStockId(Long value) {
		this.stockId = value;
	}

	public Long getStockId() {
		return this.stockId;
	}

	public void setBlockId(Long value) {
		this.blockId = value;
	}

	public Long getBlockId() {
		return this.blockId;
	}

	public void setUpdateTime(Integer value) {
		this.updateTime = value;
	}

	public Integer getUpdateTime() {
		return this.updateTime;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("MarketType", getMarketType())
				.append("StockCode", getStockCode())
				.append("StockId", getStockId()).append("BlockId", getBlockId())
				.append("UpdateTime", getUpdateTime()).toString();
	}

	@Override
	public int hashCode() {
		// Both stockId and stockCode enter the hash, so two records with the same stockCode but
		// different stockId values hash and compare differently.
		return new HashCodeBuilder().append(getId()).append(getMarketType())
				.append(getStockCode()).append(getStockId()).append(getBlockId())
				.append(getUpdateTime()).toHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		// Null and other types fail the instanceof test and return false before the cast.
		if (!(obj instanceof StockBlock)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		final StockBlock other = (StockBlock) obj;
		return new EqualsBuilder()
				.append(getId(), other.getId())
				.append(getMarketType(), other.getMarketType())
				.append(getStockCode(), other.getStockCode())
				.append(getStockId(), other.getStockId())
				.append(getBlockId(), other.getBlockId())
				.append(getUpdateTime(), other.getUpdateTime()).isEquals();
	}

	/**
	 * Text fields default to "" and numeric ones to 0, so after this runs marketType and stockCode
	 * can be compared with equals without a null check.
	 */
	protected void initMethod() {
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.marketType == null) {
			this.marketType = "";
		}
		if (this.stockCode == null) {
			this.stockCode = "";
		}
		if (this.stockId == null) {
			this.stockId = 0L;
		}
		if (this.blockId == null) {
			this.blockId = 0L;
		}
		if (this.updateTime == null) {
			this.updateTime = 0;
		}
	}

	@Override
	public String getKeyName() {
		// "id" matches the @Property name; setKeyValue and setId write the same field.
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
		// Returns true, so only the id key is flagged as incrementing; stockId and blockId are set
		// by callers.
		return true;
	}

	public String getBlockType() {
		return blockType;
	}

	public void setBlockType(String blockType) {
		this.blockType = blockType;
	}

}
