/*
 * Holds one registration record for a user (registration time, referer URL, entry page URL and IP)
 * and maps it with Morphia to the cairh_user_reg_info collection under snake_case property names.
 * Values pass through plain setters and getters. equals, hashCode and toString are built from the
 * same getters with Commons Lang builders, so they agree on which fields matter. initMethod turns
 * nulls into 0, 0L or "" defaults, and the key methods expose id as the entity key and report it
 * as incrementing.
 */
package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Morphia keeps these documents in cairh_user_reg_info, and noClassnameStored leaves the Java
 * class name out of each stored document.
 */
@Entity(value = "cairh_user_reg_info", noClassnameStored = true)
public class UserRegInfo extends BaseEntity {

	@Property("id")
	private Long				id;

	@Property("user_id")
	private Long			userId;					// 用户ID

	@Property("reg_time")
	private Integer				regTime;				// 注册时间

	@Property("reg_referer_url")
	private String				regRefererUrl;			// 注册来源(referer url)

	@Property("reg_enter_url")
	private String				regEnterUrl;			// 注册入口(用户注册时所在的页面URL）

	@Property("reg_ip")
	private String				regIp;					// 注册用户时所用的IP

	public UserRegInfo() {

	}

	/**
	 * Sets only the key; every other field stays null until a setter or initMethod fills it.
	 */
	public UserRegInfo(Long id) {
		this.id = id;
	}

	/**
	 * Set the Id property: 主键自增.
	 * 
	 * @param value
	 */
	public void setId(Long value) {
		this.id = value;
	}

	/**
	 * Get the Id property: 主键自增
	 * .
	 * 
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * Set the UserId property: 用户ID .
	 * 
	 */
	public void setUserId(Long value) {
		this.userId = value;
	}

	/**
	 * Get the UserId property: 用户ID
	 * .
	 * 
	 */
	public Long getUserId() {
		return this.userId;
	}

	/**
	 * Set the RegTime property: 注册时间 .
	 * 
	 */
	public void setRegTime(Integer value) {
		this.regTime = value;
	}

	/**
	 * Get the RegTime property: 注册时间 .
	 * 
	 */
	public Integer getRegTime() {
		return this.regTime;
	}

	/**
	 * Set the RegRefererUrl property: 注册来源(referer url) .
	 * 
	 */
	public void setRegRefererUrl(String value) {
		this.regRefererUrl = value;
	}

	/**
	 * Get the RegRefererUrl property: 注册来源(referer url) .
	 * 
	 */
	public String getRegRefererUrl() {
		return this.regRefererUrl;
	}

	/**
	 * Set the RegEnterUrl property: 注册入口(用户注册时所在的页面URL） .
	 * 
	 */
	public void setRegEnterUrl(String value) {
		this.regEnterUrl = value;
	}

	/**
	 * Get the RegEnterUrl property: 注册入口(用户注册时所在的页面URL） .
	 * 
	 */
	public String getRegEnterUrl() {
		return this.regEnterUrl;
	}

	/**
	 * Set the RegIp property: 注册用户时所用的IP .
	 * 
	 */
	public void setRegIp(String value) {
		this.regIp = value;
	}

	/**
	 * Get the RegIp property: 注册用户时所用的IP .
	 * 
	 */
	public String getRegIp() {
		return this.regIp;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("Id", getId()).append("Id", getId()).append("UserId", getUserId()).append("RegTime", getRegTime()).append("RegRefererUrl", getRegRefererUrl())
					.append("RegEnterUrl", getRegEnterUrl()).append("RegIp", getRegIp()).toString();

	}

	/**
	 * Built from the same getters that equals compares, so objects equal by equals share a hash; a
	 * field added to one of the two methods must be added to the other.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getId()).append(getUserId()).append(getRegTime())
					.append(getRegRefererUrl()).append(getRegEnterUrl()).append(getRegIp()).toHashCode();

	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false here before any cast or
		// getter call.
		if (!(obj instanceof UserRegInfo))
			return false;

		if (this == obj)
			return true;

		UserRegInfo other = (UserRegInfo) obj;
		return new EqualsBuilder().append(getId(), other.getId()).append(getId(), other.getId())
					.append(getUserId(), other.getUserId()).append(getRegTime(), other.getRegTime()).append(getRegRefererUrl(), other.getRegRefererUrl())
					.append(getRegEnterUrl(), other.getRegEnterUrl()).append(getRegIp(), other.getRegIp()).isEquals();

	}

	/**
	 * After this runs, no field is null: ids become 0L, regTime becomes 0 and the three strings
	 * become "". This holds until a setter stores null again, so code that dereferences these
	 * values should run after it.
	 */
	protected void initMethod() {
		if (this.id == null)
			this.id = 0L;
		if (this.userId == null)
			this.userId = 0L;
		if (this.regTime == null)
			this.regTime = 0;
		if (this.regRefererUrl == null)
			this.regRefererUrl = "";
		if (this.regEnterUrl == null)
			this.regEnterUrl = "";
		if (this.regIp == null)
			this.regIp = "";

	}

	/**
	 * These overrides of BaseEntity name the key "id" and read and write it through the same id
	 * field that setId and getId use; isIncrementId returns true.
	 */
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
