/*
 * Maps one block profile document in cairh_block_profile, keyed by an incrementing Long id. Three
 * text fields and two numeric ones, parentId and updateTime, sit alongside the key. All six fields
 * feed toString, hashCode and equals in the same order. initMethod gives each null number 0 and
 * each null string "".
 */
package com.raldalin.sns.model.stock;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 
 *板块对象
 */
@Entity(value = "cairh_block_profile", noClassnameStored = true)
public class BlockProfile extends BaseEntity {

	@SuppressWarnings("unused")
	@Property("id")
	private Long id;

	@SuppressWarnings("unused")
	@Property("block_type")
	private String blockType;

	@SuppressWarnings("unused")
	@Property("block_code")
	private String blockCode;

	@SuppressWarnings("unused")
	@Property("block_name")
	private String blockName;

	@SuppressWarnings("unused")
	@Property("parent_id")
	private Long parentId;

	@SuppressWarnings("unused")
	@Property("update_time")
	private Integer updateTime;
	
	public BlockProfile() {
		super();
	}

	/**
	 * The implicit super() still runs first; only the key is set here.
	 */
	public BlockProfile(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setBlockType(String value) {
		this.blockType = value;
	}

	public String getBlockType() {
		return this.blockType;
	}

	public void setBlockCode(String value) {
		this.blockCode = value;
	}

	public String getBlockCode() {
		return this.blockCode;
	}

	public void setBlockName(String value) {
		this.blockName = value;
	}

	public String getBlockName() {
		return this.blockName;
	}

	public void setParentId(Long value) {
		this.parentId = value;
	}

	public Long getParentId() {
		return this.parentId;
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
		.append("BlockType", getBlockType()).append("BlockCode", getBlockCode()).append("BlockName", getBlockName())
		.append("ParentId", getParentId()).append("UpdateTime", getUpdateTime()).toString();
	}

	@Override
	public int hashCode() {
		// A parentId of null and a parentId of 0L add the same amount, since Long.hashCode(0) is 0
		// and HashCodeBuilder counts null as 0; equals still tells the two apart.
		return new HashCodeBuilder()
		.append(getId())
		.append(getBlockType()).append(getBlockCode()).append(getBlockName())
		.append(getParentId()).append(getUpdateTime()).toHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		// Null and non-BlockProfile arguments fail the instanceof test and return false before the
		// cast.
		if (!(obj instanceof BlockProfile)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		final BlockProfile other = (BlockProfile) obj;
		return new EqualsBuilder()
		.append(getId(), other.getId())
		.append(getBlockType(), other.getBlockType()).append(getBlockCode(), other.getBlockCode()).append(getBlockName(), other.getBlockName())
		.append(getParentId(), other.getParentId()).append(getUpdateTime(), other.getUpdateTime()).isEquals();
	}

	/**
	 * After this runs, an unset parentId or updateTime reads 0 rather than null, and an unset name
	 * or code reads as an empty string.
	 */
	protected void initMethod() {
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.blockType == null) {
			this.blockType = "";
		}
		if (this.blockCode == null) {
			this.blockCode = "";
		}
		if (this.blockName == null) {
			this.blockName = "";
		}
		if (this.parentId == null) {
			this.parentId = 0L;
		}
		if (this.updateTime == null) {
			this.updateTime = 0;
		}
	}

	@Override
	public String getKeyName() {
		// "id" matches the @Property name; getKeyValue and setKeyValue share the id field with
		// getId and setId.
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
		return true;
	}

}
