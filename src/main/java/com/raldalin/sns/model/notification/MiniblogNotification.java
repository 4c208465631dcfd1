/*
 * Embeds unread-message counts for one miniblog into a parent document: the miniblog id, a recent
 * count and a total count. All three fields feed equality, hashing and toString, and initMethod
 * turns any null among them into zero.
 */
package com.raldalin.sns.model.notification;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Embedded
public class MiniblogNotification {
	
	/**
	 * 微博ID
	 */
	@Property("miniblog_id")
	private Long miniblogId;
	/**
	 * 最近1天共有几条未读消息
	 */
	@Property("recent_count")
	private Integer recentCount;
	/**
	 * 当天共有几条未读消息
	 */
	@Property("total_count")
	private Integer totalCount;
	
	public MiniblogNotification() {}
	
	/**
	 * Starts with only the id set; both counts stay null until they are set or defaulted.
	 */
	public MiniblogNotification(Long miniblogId) {
		this.miniblogId = miniblogId;
	}
	
	/**
	 * 微博ID
	 * @param value
	 */
	public void setMiniblogId(Long value) {
		this.miniblogId = value;
	}
	
	/**
	 * 微博ID
	 */
	public Long getMiniblogId() {
		return this.miniblogId;
	}
	
	/**
	 * 最近1天共有几条未读消息
	 * @param value
	 */
	public void setRecentCount(Integer value) {
		// The setters accept any Integer, including null or negative values; nothing here keeps
		// recentCount and totalCount consistent with each other.
		this.recentCount = value;
	}
	
	/**
	 * 最近1天共有几条未读消息
	 */
	public Integer getRecentCount() {
		return this.recentCount;
	}
	
	/**
	 * 当天共有几条未读消息
	 * @param value
	 */
	public void setTotalCount(Integer value) {
		this.totalCount = value;
	}
	
	/**
	 * 当天共有几条未读消息
	 */
	public Integer getTotalCount() {
		return this.totalCount;
	}
	
	/**
	 * 转成字符串，对应数据字段
	 */
	public String toString() {
		return new ToStringBuilder(this)
			.append("MiniblogId", getMiniblogId())
			.append("RecentCount", getRecentCount())
			.append("TotalCount", getTotalCount())
			.toString();
	}
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getMiniblogId())
			.append(getRecentCount())
			.append(getTotalCount())
			.toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		// A null argument or any other type returns false here, before the identity check and the
		// field-by-field comparison.
		if (!(obj instanceof MiniblogNotification)) {
			return false;
		}
		
		if (this == obj) {
			return true;
		}
		
		MiniblogNotification other = (MiniblogNotification) obj;
		return new EqualsBuilder()
			.append(getMiniblogId(), other.getMiniblogId())
			.append(getRecentCount(), other.getRecentCount())
			.append(getTotalCount(), other.getTotalCount())
			.isEquals();
	}
	
	/**
	 * Defaults each null to zero, so a notice built as new MiniblogNotification(3L) reads
	 * miniblogId 3, recentCount 0 and totalCount 0 after this runs.
	 */
	protected void initMethod() {
		
		if (miniblogId == null) {
			miniblogId = 0L;
		}
		
		if (recentCount == null) {
			recentCount = 0;
		}
		
		if (totalCount == null) {
			totalCount = 0;
		}
		
	}
	
}
