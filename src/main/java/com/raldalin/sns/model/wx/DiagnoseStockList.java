/*
 * Maps one Morphia document in cairh_weixin_diagnose_stocklist that pairs a diagnose_id with a
 * stock_market_type and a stock_code. equals and hashCode rest on the market type and stock code
 * alone, while toString shows all four fields. initMethod overwrites every field with 0 or the
 * empty string.
 */
package com.raldalin.sns.model.wx;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_weixin_diagnose_stocklist", noClassnameStored = true)
public class DiagnoseStockList extends BaseEntity{

	@Property("id")
	private Long id;

	@Property("diagnose_id")
	private Long diagnoseId;

	@Property("stock_market_type")
	private Integer stockMarketType;

	@Property("stock_code")
	private String stockCode;

	public DiagnoseStockList() {
	}

	public DiagnoseStockList(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setDiagnoseId(Long value) {
		this.diagnoseId = value;
	}

	public Long getDiagnoseId() {
		return this.diagnoseId;
	}

	public void setStockMarketType(Integer value) {
		this.stockMarketType = value;
	}

	public Integer getStockMarketType() {
		return this.stockMarketType;
	}

	public void setStockCode(String value) {
		this.stockCode = value;
	}

	public String getStockCode() {
		return this.stockCode;
	}

	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("DiagnoseId", getDiagnoseId())
				.append("StockMarketType", getStockMarketType())
				.append("StockCode", getStockCode()).toString();
	}

	/**
	 * Only the market type and stock code feed the hash, matching equals.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(getStockMarketType()).append(
				getStockCode()).toHashCode();
	}

	/**
	 * id and diagnoseId are ignored here: rows with ids 1 and 2 that hold the same market type and
	 * code are equal, so a HashSet keeps only the first one added.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof DiagnoseStockList))
			return false;
		if (this == obj)
			return true;
		DiagnoseStockList rhs = (DiagnoseStockList) obj;
		return new EqualsBuilder().append(getStockMarketType(),
				rhs.getStockMarketType()).append(getStockCode(),
				rhs.getStockCode()).isEquals();
	}

	/**
	 * Clears values already set, so it must be called before the setters.
	 */
	public void initMethod() {
		this.id=0l;
		this.diagnoseId=0l;
		this.stockMarketType=0;
		this.stockCode="";
		
	}

	@Override
	public String getKeyName() {
		return "id";
	}

	@Override
	public Long getKeyValue() {
		return this.id;
	}

	@Override
	public boolean isIncrementId() {
		return true;
	}

	@Override
	public void setKeyValue(Long id) {
		this.id=id;
		
	}
}
