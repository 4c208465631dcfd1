/*
 * Maps one document of the Morphia collection cairh_prestige_type onto a bean with an id, a
 * caption and an Integer type code, and no class name field is stored. The three fields drive
 * toString, hashCode and equals alike, and initMethod replaces any nulls with 0 or an empty
 * string.
 */
package com.raldalin.sns.model.prestige;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 
* @ClassName: PrestigeType 
* @Description: 威望类型（日威望，月威望，其他威望）
*/ 
@Entity(value = "cairh_prestige_type", noClassnameStored = true)
public class PrestigeType extends BaseEntity {

	/**
	 * ID
	 */
	@Property("id")
	private Long id;

	/**
	 * 威望类型名称(日威望，月威望，其他威望...)
	 */
	@Property("prestige_type_caption")
	private String prestigeTypeCaption;

	/**
	 * 威望类型ID
	 */
	@Property("prestige_type")
	private Integer prestigeType;

	public PrestigeType() {
		super();
	}

	/**
	 * The caption and type code stay null here, so two instances built with the same id compare
	 * equal until one of them is changed.
	 */
	public PrestigeType(Long id) {
		super();
		this.id = id;
	}

	/**
	 * ID
	 */
	public void setId(Long value) {
		this.id = value;
	}

	/**
	 * ID
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * 威望类型名称(日威望，月威望，其他威望...)
	 */
	public void setPrestigeTypeCaption(String value) {
		this.prestigeTypeCaption = value;
	}

	/**
	 * 威望类型名称(日威望，月威望，其他威望...)
	 */
	public String getPrestigeTypeCaption() {
		return this.prestigeTypeCaption;
	}

	/**
	 * 威望类型ID
	 */
	public void setPrestigeType(Integer value) {
		this.prestigeType = value;
	}

	/**
	 * 威望类型ID
	 */
	public Integer getPrestigeType() {
		return this.prestigeType;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("PrestigeTypeCaption", getPrestigeTypeCaption())
				.append("PrestigeType", getPrestigeType()).toString();
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so calling a setter after adding the
		// instance to a hash-based collection changes its hash.
		return new HashCodeBuilder().append(getId())
				.append(getPrestigeTypeCaption()).append(getPrestigeType())
				.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PrestigeType)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		PrestigeType rhs = (PrestigeType) obj;
		return new EqualsBuilder().append(getId(), rhs.getId())
				.append(getPrestigeTypeCaption(), rhs.getPrestigeTypeCaption())
				.append(getPrestigeType(), rhs.getPrestigeType()).isEquals();
	}

	protected void initMethod() {
		// For new PrestigeType(3L), this call keeps id 3, sets the caption to an empty string and
		// sets the type code to 0.
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.prestigeTypeCaption == null) {
			this.prestigeTypeCaption = "";
		}
		if (this.prestigeType == null) {
			this.prestigeType = 0;
		}
	}
	
	@Override
	public String getKeyName() {
		// This key is the same field as getId and setId, under the key name that matches
		// @Property("id").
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
