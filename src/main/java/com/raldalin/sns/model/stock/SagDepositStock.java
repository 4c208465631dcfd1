/*
 * Maps a cairh_sag_deposit_stock document keyed by stockId rather than a generated id.
 * isIncrementId therefore returns false, and the caller supplies the key through the constructor,
 * setStockId or setKeyValue. toString, hashCode and equals use only stockId and discountRate.
 */
package com.raldalin.sns.model.stock;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

//质押类证券
@Entity(value = "cairh_sag_deposit_stock", noClassnameStored = true)
public class SagDepositStock extends BaseEntity {

	@SuppressWarnings("unused")
	@Property("stock_id")
	private Long stockId;

	@SuppressWarnings("unused")
	@Property("discount_rate")
	private Float discountRate;
	
	@Property("stock_code")
	private String stockCode;
	
	/**
	 * stockCode and marketType get no default in initMethod and stay null unless set.
	 */
	@Property("market_type")
	private String marketType;
	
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

	public SagDepositStock() {
		super();
	}

	public SagDepositStock(Long stockId) {
		this.stockId = stockId;
	}

	public void setStockId(Long value) {
		this.stockId = value;
	}

	public Long getStockId() {
		return this.stockId;
	}

	public void setDiscountRate(Float value) {
		this.discountRate = value;
	}

	public Float getDiscountRate() {
		return this.discountRate;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("StockId", getStockId())
		.append("DiscountRate", getDiscountRate()).toString();
	}

	@Override
	public int hashCode() {
		// Worked example: with both fields null the builder goes 17, 17×37 = 629, 629×37 = 23273;
		// stockId 0L with discountRate 0F gives the same 23273, because both hash to 0.
		return new HashCodeBuilder()
		.append(getStockId())
		.append(getDiscountRate()).toHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof SagDepositStock)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		final SagDepositStock other = (SagDepositStock) obj;
		// discountRate is compared with Float.equals, so NaN matches NaN but 0.0F does not match
		// -0.0F.
		return new EqualsBuilder()
		.append(getStockId(), other.getStockId())
		.append(getDiscountRate(), other.getDiscountRate()).isEquals();
	}

	protected void initMethod() {
		if (this.stockId == null) {
			this.stockId = 0L;
		}
		if (this.discountRate == null) {
			this.discountRate = 0F;
		}
	}

	@Override
	public String getKeyName() {
		// Names stockId as the key; getKeyValue and setKeyValue touch the same field as getStockId
		// and setStockId.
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

}
