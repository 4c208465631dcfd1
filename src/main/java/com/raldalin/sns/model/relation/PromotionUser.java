/*
 * Maps one document of the cairh_promotion_user collection through Morphia, keeping a Long id, a
 * Long promotionUserId and a String promotionDescription under snake_case keys, with no class name
 * stored. equals, hashCode and toString cover all three fields. The key accessors read and write
 * the same id as getId and setId.
 */
package com.raldalin.sns.model.relation;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value="cairh_promotion_user", noClassnameStored=true)
public class PromotionUser extends BaseEntity {

	@Property("id")
	private Long id;
	// #以上基础属性,请勿删除#

	@Property("promotion_user_id")
	private Long promotionUserId;
	@Property("promotion_description")
	private String promotionDescription;

	public PromotionUser() {
	}

	public PromotionUser(Long id) {
		this.id=id;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPromotionUserId() {
		return this.promotionUserId;
	}

	public void setPromotionUserId(Long promotionUserId) {
		this.promotionUserId = promotionUserId;
	}

	public String getPromotionDescription() {
		return this.promotionDescription;
	}

	public void setPromotionDescription(String promotionDescription) {
		this.promotionDescription = promotionDescription;
	}	
	
	@Override
	public String toString() {
		return new ToStringBuilder(this).append("Id", getId()).append(
				"PromotionUserId", getPromotionUserId()).append(
				"PromotionDescription", getPromotionDescription()).toString();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(
				getPromotionUserId()).append(getPromotionDescription())
				.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Because instanceof is tested before identity, a null or differently typed argument
		// returns false.
		if (!(obj instanceof PromotionUser))
			return false;
		if (this == obj)
			return true;
		PromotionUser other = (PromotionUser) obj;
		// The description is compared with String equality, so two users that differ only in
		// description text are unequal, and so are a null description and an empty one.
		return new EqualsBuilder().append(getId(), other.getId()).append(
				getPromotionUserId(), other.getPromotionUserId()).append(
				getPromotionDescription(), other.getPromotionDescription())
				.isEquals();
	}

	/**
	 * Unlike the numeric fields, a null description becomes the empty string. Example: new
	 * PromotionUser(3L) gets promotionUserId 0 and description "" while its id stays 3.
	 */
	protected void initMethod() {
		if (id == null) {
			id = (long)0;
		}
		if (promotionUserId == null) {
			promotionUserId = (long)0;
		}
		if (promotionDescription == null) {
			promotionDescription = "";
		}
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
	public boolean isIncrementId() {
		return true;
	}

	@Override
	public void setKeyValue(Long id) {
		this.id=id;
	}

}
