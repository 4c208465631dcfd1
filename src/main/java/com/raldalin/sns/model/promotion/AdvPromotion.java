/*
 * Maps one advertising promotion record to the cairh_adv_promotion collection through Morphia,
 * with each stored name given by its @Property. Callers fill it through setters, and initMethod
 * then replaces nulls with 0 or an empty string in seven fields: id, idCode, promotionName, image,
 * linkUrl, hint and updateTime. The BaseEntity key methods expose the id field under the key name
 * "id". equals and hashCode are built with Commons Lang over those same seven fields, so the two
 * stay consistent.
 */
package com.raldalin.sns.model.promotion;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * noClassnameStored = true keeps Morphia from writing the Java class name into each stored
 * document, so documents hold only the mapped properties.
 */
@Entity(value = "cairh_adv_promotion", noClassnameStored = true)
public class AdvPromotion extends BaseEntity {

	/**
	 * The record key; getId, getKeyValue and both setters all read and write this one field.
	 */
	@Property("id")
	private Long id;
	@Property("id_code")
	private String idCode;
	@Property("promotion_name")
	private String promotionName;
	@Property("image")
	private String image;
	@Property("link_url")
	private String linkUrl;
	@Property("original_url")
	private String originalUrl;
	@Property("hint")
	private String hint;
	@Property("update_time")
	private Integer updateTime;
	/**
	 * Held as a String here, while CoorperationMechanism, FriendLink and Promotion store
	 * display_no as an Integer.
	 */
	@Property("display_no")
	private String displayNo;

	// Constructors

	/** default constructor */
	public AdvPromotion() {
	}

	/** constructor with id */
	public AdvPromotion(Long id) {
		this.id = id;
	}

	/** setter and getter */

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setIdCode(String value) {
		this.idCode = value;
	}

	public String getIdCode() {
		return this.idCode;
	}

	public void setPromotionName(String value) {
		this.promotionName = value;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public String getDisplayNo() {
		return displayNo;
	}

	public void setDisplayNo(String displayNo) {
		this.displayNo = displayNo;
	}

	public String getPromotionName() {
		return this.promotionName;
	}

	public void setImage(String value) {
		this.image = value;
	}

	public String getImage() {
		return this.image;
	}

	public void setHint(String value) {
		this.hint = value;
	}

	public String getHint() {
		return this.hint;
	}

	public void setUpdateTime(Integer value) {
		this.updateTime = value;
	}

	public Integer getUpdateTime() {
		return this.updateTime;
	}

	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("IdCode", getIdCode())
				.append("PromotionName", getPromotionName())
				.append("Image", getImage()).append("linkUrl", getLinkUrl())
				.append("Hint", getHint())
				.append("UpdateTime", getUpdateTime()).toString();
	}

	/**
	 * Appends the same fields, in the same order, that equals compares, so equal instances give
	 * equal hash codes; HashCodeBuilder counts a null field as zero.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getIdCode())
				.append(getPromotionName()).append(getImage())
				.append(getLinkUrl()).append(getHint())
				.append(getUpdateTime()).toHashCode();
	}

	public boolean equals(final Object other) {
		// This runs before the cast, so a null argument or an object of another type returns false
		// instead of throwing ClassCastException.
		if (!(other instanceof AdvPromotion))
			return false;
		if (this == other)
			return true;
		AdvPromotion castOther = (AdvPromotion) other;
		// EqualsBuilder treats two null values as equal, so two records that have not been through
		// initMethod still match when both sides hold nulls in the same fields.
		return new EqualsBuilder().append(this.getId(), castOther.getId())
				.append(this.getIdCode(), castOther.getIdCode())
				.append(this.getPromotionName(), castOther.getPromotionName())
				.append(this.getImage(), castOther.getImage())
				.append(this.getLinkUrl(), castOther.getLinkUrl())
				.append(this.getHint(), castOther.getHint())
				.append(this.getUpdateTime(), castOther.getUpdateTime())
				.isEquals();
	}

	// init method
	protected void initMethod() {
		// Each check fills a field only while it is null and leaves set values alone, so a second
		// call changes nothing.
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.idCode == null) {
			this.idCode = "";
		}

		if (this.promotionName == null) {
			this.promotionName = "";
		}

		if (this.image == null) {
			this.image = "";
		}

		if (this.linkUrl == null) {
			this.linkUrl = "";
		}

		if (this.hint == null) {
			this.hint = "";
		}

		if (this.updateTime == null) {
			this.updateTime = 0;
		}
	}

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
