/*
 * Maps one document of the cairh_ghost_relation collection through Morphia, each field stored
 * under its snake_case key and with no class name written. The fields are nullable wrappers until
 * initMethod replaces each null with zero. equals, hashCode and toString all read the same four
 * fields through their getters. The key accessors share the id field with getId and setId.
 */
package com.raldalin.sns.model.relation;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value="cairh_ghost_relation", noClassnameStored=true)
public class GhostRelation extends BaseEntity{
	
	@Property("id")
	private Long id;
	// #以上基础属性,请勿删除#

	@Property("lord_id")
	private Long lordId;
	@Property("ghost_id")
	private Long ghostId;
	@Property("issue_time")
	private Integer issueTime;

	public GhostRelation() {
		
	}
	
	public GhostRelation(Long id) {
		this.id=id;
	}

	public void setId(Long value) {
		id = value;
	}
	// #以上基础属性和方法,请勿删除#

	public Long getLordId() {
		return this.lordId;
	}

	public void setLordId(Long lordId) {
		this.lordId = lordId;
	}

	public Long getGhostId() {
		return this.ghostId;
	}

	public void setGhostId(Long ghostId) {
		this.ghostId = ghostId;
	}

	public Integer getIssueTime() {
		return this.issueTime;
	}

	public void setIssueTime(Integer issueTime) {
		this.issueTime = issueTime;
	}
	
	public Long getId() {
		return id;
	}
	
	@Override
	public String toString() {
		return new ToStringBuilder(this).append("Id", getId()).append(
				"LordId", getLordId()).append("GhostId", getGhostId()).append(
				"IssueTime", getIssueTime()).toString();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getLordId())
				.append(getGhostId()).append(getIssueTime()).toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GhostRelation))
			return false;
		if (this == obj)
			return true;
		GhostRelation other = (GhostRelation) obj;
		// Every field takes part, id included, matching the fields hashCode uses. A null on both
		// sides counts as equal.
		return new EqualsBuilder().append(getId(), other.getId()).append(
				getLordId(), other.getLordId()).append(getGhostId(),
				other.getGhostId()).append(getIssueTime(),
				other.getIssueTime()).isEquals();
	}

	/**
	 * Example: two new GhostRelation(7L) objects are equal, but once this runs on only one of
	 * them, its lordId is 0 while the other's is still null, so they no longer are.
	 */
	protected void initMethod() {
		if (id == null) {
			id = (long)0;
		}
		if (lordId == null) {
			lordId = (long)0;
		}
		if (ghostId == null) {
			ghostId = (long)0;
		}
		if (issueTime == null) {
			issueTime = 0;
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

	/**
	 * Writes the same field as setId, so either path changes the key.
	 */
	@Override
	public void setKeyValue(Long id) {
		this.id=id;
	}

	@Override
	public boolean isIncrementId() {
		return true;
	}

}
