/*
 * Holds one promotion statistic, made of an id, a promotion name, a URL and an update time, in the
 * cairh_promotion_stat collection through Morphia. Setters fill it, and initMethod then replaces
 * nulls with 0, 0L or an empty string in all four fields. The id doubles as the BaseEntity key
 * named "id". equals, hashCode and toString are built with Commons Lang over all four fields.
 */
package com.raldalin.sns.model.promotion;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_promotion_stat", noClassnameStored = true)
public class PromotionStat extends BaseEntity {

	private Long id;
	private String promotionName;
	private String url;
	private Integer updateTime;

	/** default constructor */
	public PromotionStat() {
	}

	/** constructor with id */
	public PromotionStat(Long id) {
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
	 * Hashes the four fields in the same order that equals compares them, keeping the two
	 * consistent.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(getId())
				.append(getPromotionName()).append(getUrl())
				.append(getUpdateTime()).toHashCode();
	}

	public boolean equals(final Object other) {
		// Null or a different type fails here and returns false before the cast.
		if (!(other instanceof PromotionStat))
			return false;
		if (this == other)
			return true;
		PromotionStat castOther = (PromotionStat) other;
		return new EqualsBuilder().append(this.getId(), castOther.getId())
				.append(this.getPromotionName(), castOther.getPromotionName())
				.append(this.getUrl(), castOther.getUrl())
				.append(this.getUpdateTime(), castOther.getUpdateTime())
				.isEquals();
	}

	// init method
	protected void initMethod() {
		// Fills only fields still null. A statistic with just url set ends with id 0,
		// promotionName "" and updateTime 0.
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
}
