/*
 * Maps one document of the Morphia collection cairh_user_prestige onto a bean that holds an id, a
 * user id, a prestige id, an Integer value and an Integer last issue time, and no class name field
 * is stored. All five fields feed toString, hashCode and equals in one order. initMethod sets each
 * null to 0, so no field is null after it runs.
 */
package com.raldalin.sns.model.prestige;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 
* @ClassName: UserPrestige 
* @Description: 用户威望（主要记录用户威望值，并非用户每次获取威望log）
*/ 
@Entity(value = "cairh_user_prestige", noClassnameStored = true)
public class UserPrestige extends BaseEntity {

	/**
	 * ID
	 */
	@Property("id")
	private Long id;

	/**
	 * 用户ID
	 */
	@Property("user_id")
	private Long userId;

	/**
	 * 威望种类ID
	 */
	@Property("prestige_id")
	private Long prestigeId;

	/**
	 * 威望值
	 */
	@Property("prestige_value")
	private Integer prestigeValue;

	/**
	 * 最近一次发放时间
	 */
	@Property("last_issue_time")
	private Integer lastIssueTime;

	/**
	 * Morphia needs this constructor to build instances from stored documents, and all fields
	 * start null.
	 */
	public UserPrestige() {
		super();
	}

	/**
	 * The other four fields stay null, and EqualsBuilder counts null as equal only to null.
	 */
	public UserPrestige(Long id) {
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
	 * 用户ID
	 */
	public void setUserId(Long value) {
		this.userId = value;
	}

	/**
	 * 用户ID
	 */
	public Long getUserId() {
		return this.userId;
	}

	/**
	 * 威望种类ID
	 */
	public void setPrestigeId(Long value) {
		this.prestigeId = value;
	}

	/**
	 * 威望种类ID
	 */
	public Long getPrestigeId() {
		return this.prestigeId;
	}

	/**
	 * 威望值
	 */
	public void setPrestigeValue(Integer value) {
		this.prestigeValue = value;
	}

	/**
	 * 威望值
	 */
	public Integer getPrestigeValue() {
		return this.prestigeValue;
	}

	/**
	 * 最近一次发放时间
	 */
	public void setLastIssueTime(Integer value) {
		this.lastIssueTime = value;
	}

	/**
	 * 最近一次发放时间
	 */
	public Integer getLastIssueTime() {
		return this.lastIssueTime;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("UserId", getUserId())
				.append("PrestigeId", getPrestigeId())
				.append("PrestigeValue", getPrestigeValue())
				.append("LastIssueTime", getLastIssueTime()).toString();
	}

	@Override
	public int hashCode() {
		// Any change to the value or the last issue time alters the hash, so remove an instance
		// from hash-based collections before updating it.
		return new HashCodeBuilder().append(getId()).append(getUserId())
				.append(getPrestigeId()).append(getPrestigeValue())
				.append(getLastIssueTime()).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument fails the instanceof test and returns false.
		if (!(obj instanceof UserPrestige)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		UserPrestige rhs = (UserPrestige) obj;
		return new EqualsBuilder().append(getId(), rhs.getId())
				.append(getUserId(), rhs.getUserId())
				.append(getPrestigeId(), rhs.getPrestigeId())
				.append(getPrestigeValue(), rhs.getPrestigeValue())
				.append(getLastIssueTime(), rhs.getLastIssueTime()).isEquals();
	}

	protected void initMethod() {
		// An instance with userId 7 and prestigeId 2 keeps 7 and 2, and ends with id 0, value 0
		// and last issue time 0.
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.userId == null) {
			this.userId = 0L;
		}
		if (this.prestigeId == null) {
			this.prestigeId = 0L;
		}
		if (this.prestigeValue == null) {
			this.prestigeValue = 0;
		}
		if (this.lastIssueTime == null) {
			this.lastIssueTime = 0;
		}
	}
	
	@Override
	public String getKeyName() {
		// Agrees with @Property("id"), and getKeyValue and setKeyValue share the id field with
		// getId and setId.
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
