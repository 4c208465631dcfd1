/*
 * Embeds a system notice into a parent document: text, a link and a time window given by integer
 * start and end times. All four fields take part in equality, hashing and toString, and initMethod
 * fills nulls with empty strings or zero.
 */
package com.raldalin.sns.model.notification;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Embedded
public class SystemNotification {
	
	/**
	 * 通知文字内容
	 */
	@Property("content")
	private String content;
	/**
	 * 链接地址
	 */
	@Property("content_url")
	private String contentUrl;
	/**
	 * 开始时间
	 */
	@Property("start_time")
	private Integer startTime;
	/**
	 * 结束时间
	 */
	@Property("end_time")
	private Integer endTime;
	
	public SystemNotification() {}
	
	/**
	 * Sets only the text; the link and times stay null until they are set or defaulted.
	 */
	public SystemNotification(String content) {
		this.content = content;
	}
	
	/**
	 * 通知文字内容
	 * @param value
	 */
	public void setContent(String value) {
		this.content = value;
	}
	
	/**
	 * 通知文字内容
	 */
	public String getContent() {
		return this.content;
	}
	
	/**
	 * 链接地址
	 * @param value
	 */
	public void setContentUrl(String value) {
		this.contentUrl = value;
	}
	
	/**
	 * 链接地址
	 */
	public String getContentUrl() {
		return this.contentUrl;
	}
	
	/**
	 * 开始时间
	 * @param value
	 */
	public void setStartTime(Integer value) {
		// No ordering is enforced between startTime and endTime; either setter accepts any
		// Integer, null included.
		this.startTime = value;
	}
	
	/**
	 * 开始时间
	 */
	public Integer getStartTime() {
		return this.startTime;
	}
	
	/**
	 * 结束时间
	 * @param value
	 */
	public void setEndTime(Integer value) {
		this.endTime = value;
	}
	
	/**
	 * 结束时间
	 */
	public Integer getEndTime() {
		return this.endTime;
	}
	
	/**
	 * 转成字符串，对应数据字段
	 */
	public String toString() {
		return new ToStringBuilder(this)
			.append("Content", getContent())
			.append("ContentUrl", getContentUrl())
			.append("StartTime", getStartTime())
			.append("EndTime", getEndTime())
			.toString();
	}
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getContent())
			.append(getContentUrl())
			.append(getStartTime())
			.append(getEndTime())
			.toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		// A null argument or any other type is rejected here, before the cast below.
		if (!(obj instanceof SystemNotification)) {
			return false;
		}
		
		if (this == obj) {
			return true;
		}
		
		SystemNotification other = (SystemNotification) obj;
		// Compares text, link and both times in that order; the builder stops comparing once one
		// pair differs.
		return new EqualsBuilder()
			.append(getContent(), other.getContent())
			.append(getContentUrl(), other.getContentUrl())
			.append(getStartTime(), other.getStartTime())
			.append(getEndTime(), other.getEndTime())
			.isEquals();
	}
	
	/**
	 * After this runs, a notice built as new SystemNotification("x") has content "x", contentUrl
	 * "", startTime 0 and endTime 0.
	 */
	protected void initMethod() {
		
		if (content == null) {
			content = "";
		}
		
		if (contentUrl == null) {
			contentUrl = "";
		}
		
		if (startTime == null) {
			startTime = 0;
		}
		
		if (endTime == null) {
			endTime = 0;
		}
		
	}
	
}
