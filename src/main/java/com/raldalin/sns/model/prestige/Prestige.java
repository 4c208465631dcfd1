/*
 * Maps one document of the Morphia collection cairh_prestige onto a mutable bean whose six
 * nullable fields each name their document key through @Property, and no class name field is
 * stored. toString, hashCode and equals read the same six fields through the getters in the same
 * order, so equal instances hash alike. initMethod swaps nulls for zero or empty-string defaults,
 * and the key overrides expose the id field under the key name "id".
 */
package com.raldalin.sns.model.prestige;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 
* @ClassName: Prestige 
* @Description: 威望实体
*/ 
@Entity(value = "cairh_prestige", noClassnameStored = true)
public class Prestige extends BaseEntity {

	/**
	 * 威望ID
	 */
	@Property("id")
	private Long id;

	/**
	 * 威望种类名称
	 */
	@Property("prestige_caption")
	private String prestigeCaption;

	/**
	 * 威望文件名(用于搜索)
	 */
	@Property("prestige_search_tag")
	private String prestigeSearchTag;

	/**
	 * 威望所属页面类型(用于记载威望种类所属页面，如：帖子，新闻页面)
	 */
	@Property("prestige_variety_type")
	private Integer prestigeVarietyType;

	/**
	 * 威望所属ID(用于记载威望种类所属ID，如：标签ID，新闻分类ID)
	 */
	@Property("prestige_variety_id")
	private Long prestigeVarietyId;

	/**
	 * 启用状态(0,不启用，1，启用)
	 */
	@Property("status")
	private Integer status;

	/**
	 * Morphia creates loaded documents through this no-argument constructor, and every field stays
	 * null until a setter or initMethod assigns it.
	 */
	public Prestige() {
		super();
	}

	/**
	 * Only the id is set, so new Prestige(5L) equals another new Prestige(5L) because their other
	 * five fields are null on both sides.
	 */
	public Prestige(Long id) {
		super();
		this.id = id;
	}

	/**
	 * 威望ID
	 */
	public void setId(Long value) {
		this.id = value;
	}

	/**
	 * 威望ID
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * 威望种类名称
	 */
	public void setPrestigeCaption(String value) {
		this.prestigeCaption = value;
	}

	/**
	 * 威望种类名称
	 */
	public String getPrestigeCaption() {
		return this.prestigeCaption;
	}

	/**
	 * 威望文件名(用于搜索)
	 */
	public void setPrestigeSearchTag(String value) {
		this.prestigeSearchTag = value;
	}

	/**
	 * 威望文件名(用于搜索)
	 */
	public String getPrestigeSearchTag() {
		return this.prestigeSearchTag;
	}

	/**
	 * 威望所属页面类型(用于记载威望种类所属页面，如：帖子，新闻页面)
	 */
	public void setPrestigeVarietyType(Integer value) {
		this.prestigeVarietyType = value;
	}

	/**
	 * 威望所属页面类型(用于记载威望种类所属页面，如：帖子，新闻页面)
	 */
	public Integer getPrestigeVarietyType() {
		return this.prestigeVarietyType;
	}

	/**
	 * 威望所属ID(用于记载威望种类所属ID，如：标签ID，新闻分类ID)
	 */
	public void setPrestigeVarietyId(Long value) {
		this.prestigeVarietyId = value;
	}

	/**
	 * 威望所属ID(用于记载威望种类所属ID，如：标签ID，新闻分类ID)
	 */
	public Long getPrestigeVarietyId() {
		return this.prestigeVarietyId;
	}

	/**
	 * 启用状态(0,不启用，1，启用)
	 */
	public void setStatus(Integer value) {
		this.status = value;
	}

	/**
	 * 启用状态(0,不启用，1，启用)
	 */
	public Integer getStatus() {
		return this.status;
	}

	@Override
	public String toString() {
		// The default ToStringBuilder style prints the class name and identity hash, then each
		// named field, with nulls shown as <null>.
		return new ToStringBuilder(this).append("Id", getId())
				.append("PrestigeCaption", getPrestigeCaption())
				.append("PrestigeSearchTag", getPrestigeSearchTag())
				.append("PrestigeVarietyType", getPrestigeVarietyType())
				.append("PrestigeVarietyId", getPrestigeVarietyId())
				.append("Status", getStatus()).toString();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getId())
				.append(getPrestigeCaption()).append(getPrestigeSearchTag())
				.append(getPrestigeVarietyType()).append(getPrestigeVarietyId())
				.append(getStatus()).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// The instanceof test also rejects null, so equals(null) returns false before the identity
		// shortcut runs.
		if (!(obj instanceof Prestige)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		Prestige rhs = (Prestige) obj;
		return new EqualsBuilder().append(getId(), rhs.getId())
				.append(getPrestigeCaption(), rhs.getPrestigeCaption())
				.append(getPrestigeSearchTag(), rhs.getPrestigeSearchTag())
				.append(getPrestigeVarietyType(), rhs.getPrestigeVarietyType())
				.append(getPrestigeVarietyId(), rhs.getPrestigeVarietyId())
				.append(getStatus(), rhs.getStatus()).isEquals();
	}

	protected void initMethod() {
		// Each field is checked on its own, so values already set are kept: a bean with only a
		// caption ends with id 0, an empty search tag, and a type, variety id and status of 0.
		// EqualsBuilder treats null and 0 as different, so this call can change the result of
		// equals.
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.prestigeCaption == null) {
			this.prestigeCaption = "";
		}
		if (this.prestigeSearchTag == null) {
			this.prestigeSearchTag = "";
		}
		if (this.prestigeVarietyType == null) {
			this.prestigeVarietyType = 0;
		}
		if (this.prestigeVarietyId == null) {
			this.prestigeVarietyId = 0L;
		}
		if (this.status == null) {
			this.status = 0;
		}
	}

	@Override
	public String getKeyName() {
		// Matches the @Property("id") key, and getKeyValue and setKeyValue read and write the same
		// field as getId and setId.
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
