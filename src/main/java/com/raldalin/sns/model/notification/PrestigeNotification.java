/*
 * Embeds a single reference to a prestige log entry, by its Long id, inside a parent document;
 * that one field drives equality, hashing and toString.
 */
package com.raldalin.sns.model.notification;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Embedded
public class PrestigeNotification {
	
	/**
	 * 声望记录ID
	 */
	@Property("prestige_log_id")
	private Long prestigeLogId;
	
	public PrestigeNotification() {}
	
	/**
	 * Sets the class's only field up front, so the instance needs no further setters.
	 */
	public PrestigeNotification(Long prestigeLogId) {
		this.prestigeLogId = prestigeLogId;
	}
	
	/**
	 * 声望记录ID
	 * @param value
	 */
	public void setPrestigeLogId(Long value) {
		this.prestigeLogId = value;
	}
	
	/**
	 * 声望记录ID
	 */
	public Long getPrestigeLogId() {
		return this.prestigeLogId;
	}
	
	/**
	 * 转成字符串，对应数据字段
	 */
	public String toString() {
		return new ToStringBuilder(this)
			.append("PrestigeLogId", getPrestigeLogId())
			.toString();
	}
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getPrestigeLogId())
			.toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PrestigeNotification)) {
			return false;
		}
		
		if (this == obj) {
			return true;
		}
		
		PrestigeNotification other = (PrestigeNotification) obj;
		// Equality is decided by prestigeLogId alone, so two instances whose ids are both null
		// compare equal.
		return new EqualsBuilder()
			.append(getPrestigeLogId(), other.getPrestigeLogId())
			.isEquals();
	}
	
	/**
	 * Turns a null id into 0L; an id that is already set, including 0, is kept.
	 */
	protected void initMethod() {
		
		if (prestigeLogId == null) {
			prestigeLogId = 0L;
		}
		
	}
	
}
