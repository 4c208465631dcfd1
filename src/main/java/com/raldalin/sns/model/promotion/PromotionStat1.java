/*
 * Holds a promotion statistic with an id, promotion name, URL and update time, plus an idCode and
 * a hint, in the cairh_promotion_stat1 collection through Morphia. Setters fill it, and initMethod
 * defaults nulls to 0, 0L or an empty string for the first four fields only. equals, hashCode and
 * toString use those same four fields. Two records that differ only in idCode or hint therefore
 * compare equal and hash alike. The id also serves as the BaseEntity key named "id".
 */
package com.raldalin.sns.model.promotion;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_promotion_stat1", noClassnameStored = true)
public class PromotionStat1 extends BaseEntity {

	private Long id;
	private String promotionName;
	private String url;
	private Integer updateTime;
	@Property("id_code")
	private String idCode;
	@Property("hint")
	private String hint;

	/** default constructor */
	public PromotionStat1() {
	}

	/** constructor with id */
	public PromotionStat1(Long id) {
		this.id = id;
	}

	/** setter and getter */

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setPromotionName(String value) {
		this.promotionName = value;
	}

	public String getPromotionName() {
		return this.promotionName;
	}

	public void setUrl(String value) {
		this.url = value;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUpdateTime(Integer value) {
		this.updateTime = value;
	}

	public Integer getUpdateTime() {
		return this.updateTime;
	}

	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("PromotionName", getPromotionName())
				.append("Url", getUrl())
				.append("UpdateTime", getUpdateTime()).toString();
	}

	/**
	 * Covers id, promotionName, url and updateTime in the same order as equals, so equal instances
	 * share a hash code.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(getId())
				.append(getPromotionName()).append(getUrl())
				.append(getUpdateTime()).toHashCode();
	}

	public boolean equals(final Object other) {
		// Rejects null and other types before the cast. Only the four fields listed below decide
		// equality.
		if (!(other instanceof PromotionStat1))
			return false;
		if (this == other)
			return true;
		PromotionStat1 castOther = (PromotionStat1) other;
		return new EqualsBuilder().append(this.getId(), castOther.getId())
				.append(this.getPromotionName(), castOther.getPromotionName())
				.append(this.getUrl(), castOther.getUrl())
				.append(this.getUpdateTime(), castOther.getUpdateTime())
				.isEquals();
	}

	// init method
	protected void initMethod() {
		// Each field is replaced only while null, so repeated calls leave set values and earlier
		// defaults unchanged.
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.promotionName == null) {
			this.promotionName = "";
		}
		if (this.url == null) {
			this.url = "";
		}
		if (this.updateTime == null) {
			this.updateTime = 0;
		}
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
	public void setKeyValue(Long id) {
		this.id = id;
	}

	@Override
	public boolean isIncrementId() {
		return true;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
}
