/*
 * Describes one stock as a Morphia document in its own collection: market, name, code, phonetic
 * spelling, type, delisting flag, alias, business scope and main products, plus a user id. Fields
 * are set and read through accessors. toString, hashCode and equals each go through the same
 * eleven getters. initMethod replaces null with 0 or an empty string for every field except id.
 * isIncrementId returns true, so id is the one value this class leaves unset.
 */
package com.raldalin.sns.model.stock;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_stock_profile", noClassnameStored = true)
public class StockProfile extends BaseEntity {

	@Property("id")
	private Long id;// id

	@Property("user_id")
	private Long userId;// 用户id

	@Property("market_type")
	private String marketType;// 市场类别

	@Property("stock_name")
	private String stockName;// 股票名称

	@Property("stock_code")
	private String stockCode;// 股票代码

	@Property("stock_phonetic")
	private String stockPhonetic;// 股票拼音

	@Property("stock_type")
	private Integer stockType;// 股票类别

	@Property("delisting_flag")
	private Integer delistingFlag;// 退市标识

	@Property("stock_alias")
	private String stockAlias;// 股票别名

	/**
	 * The Java name differs from the stored name: businessScope is saved under
	 * stock_business_scope, so queries on the document must use the stored name.
	 */
	@Property("stock_business_scope")
	private String businessScope;// 经营范围

	/**
	 * Likewise businessProduct is saved under stock_business_product.
	 */
	@Property("stock_business_product")
	private String businessProduct;// 主要产品

	public StockProfile() {
	}

	/**
	 * Sets only the key; the other fields stay null until set or until initMethod runs.
	 */
	public StockProfile(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return id;
	}

	public void setUserId(Long value) {
		this.userId = value;
	}

	public Long getUserId() {
		return userId;
	}

	public void setMarketType(String value) {
		this.marketType = value;
	}

	public String getMarketType() {
		return marketType;
	}

	public void setStockName(String value) {
		this.stockName = value;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockCode(String value) {
		this.stockCode = value;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockPhonetic(String value) {
		this.stockPhonetic = value;
	}

	public String getStockPhonetic() {
		return stockPhonetic;
	}

	public void setStockType(Integer value) {
		this.stockType = value;
	}

	public Integer getStockType() {
		return stockType;
	}

	public void setDelistingFlag(Integer value) {
		this.delistingFlag = value;
	}

	public Integer getDelistingFlag() {
		return delistingFlag;
	}

	public void setStockAlias(String value) {
		this.stockAlias = value;
	}

	public String getStockAlias() {
		return stockAlias;
	}

	/**
	 * Includes businessScope and businessProduct, whose accessors sit at the end of the class.
	 */
	public String toString() {
		return new ToStringBuilder(this)
				.append("Id", getId())
				.append("UserId", getUserId())
				.append("MarketType", getMarketType())
				.append("StockName", getStockName())
				.append("StockCode", getStockCode())
				.append("StockPhonetic", getStockPhonetic())
				.append("StockType", getStockType())
				.append("DelistingFlag", getDelistingFlag())
				.append("StockAlias", getStockAlias())
                .append("BusinessScope", getBusinessScope())
                .append("BusinessProduct", getBusinessProduct())
				.toString();
	}

	/**
	 * Uses the same eleven values, in the same order, as equals, keeping equal profiles on equal
	 * hashes.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
				.append(getId())
				.append(getUserId())
				.append(getMarketType())
				.append(getStockName())
				.append(getStockCode())
				.append(getStockPhonetic())
				.append(getStockType())
				.append(getDelistingFlag())
				.append(getStockAlias())
                .append(getBusinessScope())
                .append(getBusinessProduct())
				.toHashCode();
	}

	public boolean equals(Object obj) {
		// A null argument fails instanceof and returns false here.
		if (!(obj instanceof StockProfile)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		StockProfile rhs = (StockProfile) obj;
		// Null and "" compare as different, so a profile with a missing alias and one with an
		// empty alias are unequal until initMethod has run on both.
		return new EqualsBuilder()
				.append(getId(), rhs.getId())
				.append(getUserId(), rhs.getUserId())
				.append(getMarketType(), rhs.getMarketType())
				.append(getStockName(), rhs.getStockName())
				.append(getStockCode(), rhs.getStockCode())
				.append(getStockPhonetic(), rhs.getStockPhonetic())
				.append(getStockType(), rhs.getStockType())
				.append(getDelistingFlag(), rhs.getDelistingFlag())
				.append(getStockAlias(), rhs.getStockAlias())
                .append(getBusinessScope(), rhs.getBusinessScope())
                .append(getBusinessProduct(), rhs.getBusinessProduct())
				.isEquals();
	}

	/**
	 * Leaves id alone, so an unsaved profile keeps a null key; each other null string becomes ""
	 * and each other null number becomes 0.
	 */
	protected void initMethod() {
		// 未赋值的字段置为默认值
		if (this.userId == null) {
			// Long literal, since a plain int 0 cannot be autoboxed into a Long.
			this.userId = 0l;
		}
		if (this.marketType == null) {
			this.marketType = "";
		}
		if (this.stockName == null) {
			this.stockName = "";
		}
		if (this.stockCode == null) {
			this.stockCode = "";
		}
		if (this.stockPhonetic == null) {
			this.stockPhonetic = "";
		}
		if (this.stockType == null) {
			this.stockType = 0;
		}
		if (this.delistingFlag == null) {
			this.delistingFlag = 0;
		}
		if (this.stockAlias == null) {
			this.stockAlias = "";
		}
        if (this.businessScope == null) {
            this.businessScope = "";
        }
        if (this.businessProduct == null) {
            this.businessProduct = "";
        }
	}

	public String getKeyName() {
		return "id";
	}

	public Long getKeyValue() {
		return id;
	}

	public void setKeyValue(Long id) {
		this.id = id;
	}

	/**
	 * Returns true, the opposite of StockPresence, marking this key for automatic increment.
	 */
	public boolean isIncrementId() {
		return true;
	}

	public String getBusinessScope() {
		return businessScope;
	}

	/**
	 * The parameter shares the field's name, so this. is needed to assign the field rather than
	 * the parameter.
	 */
	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}

	public String getBusinessProduct() {
		return businessProduct;
	}

	public void setBusinessProduct(String businessProduct) {
		this.businessProduct = businessProduct;
	}
}
