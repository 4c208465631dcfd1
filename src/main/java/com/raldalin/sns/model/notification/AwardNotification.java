/*
 * Holds an award notice that is embedded inside a parent Morphia document rather than stored in
 * its own collection. It carries text, a link, a send window given as integer start and end times,
 * a send-status flag and the id of a broadcast miniblog. Equality, hashing, toString and
 * initMethod all cover the same five fields and leave broadcastMiniblog out.
 */
package com.raldalin.sns.model.notification;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Has no key methods and no collection name, so it exists only as a field of another document,
 * such as Notification's awardNotification.
 */
@Embedded
public class AwardNotification {
	
	/**
	 * 通知文字内容
	 */
	@Property("content")
	private String content;
	/**
	 * 广播的微博ID
	 */
	@Property("broadcast_miniblog")
	private String broadcastMiniblog;
	/**
	 * 链接地址
	 */
	@Property("content_url")
	private String contentUrl;
	/**
	 * 发送开始时间
	 */
	@Property("start_time")
	private Integer startTime;
	/**
	 * 发送结束时间
	 */
	@Property("end_time")
	private Integer endTime;
	/**
	 * 是否已经发送，0-未发送，1-发送成功
	 */
	@Property("award_flag")
	private Integer awardFlag;
	
	public AwardNotification() {}
	
	public AwardNotification(String content) {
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
	 * 发送开始时间
	 * @param value
	 */
	public void setStartTime(Integer value) {
		this.startTime = value;
	}
	
	/**
	 * 发送开始时间
	 */
	public Integer getStartTime() {
		return this.startTime;
	}
	
	/**
	 * 发送结束时间
	 * @param value
	 */
	public void setEndTime(Integer value) {
		this.endTime = value;
	}
	
	/**
	 * 发送结束时间
	 */
	public Integer getEndTime() {
		return this.endTime;
	}
	
	/**
	 * 是否已经发送，0-未发送，1-发送成功
	 * @param value
	 */
	public void setAwardFlag(Integer value) {
		// No check is made here, so values other than the documented 0 and 1 are stored as given.
		this.awardFlag = value;
	}
	
	/**
	 * 是否已经发送，0-未发送，1-发送成功
	 */
	public Integer getAwardFlag() {
		return this.awardFlag;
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
			.append("AwardFlag", getAwardFlag())
			.toString();
	}
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getContent())
			.append(getContentUrl())
			.append(getStartTime())
			.append(getEndTime())
			.append(getAwardFlag())
			.toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AwardNotification)) {
			return false;
		}
		
		if (this == obj) {
			return true;
		}
		
		AwardNotification other = (AwardNotification) obj;
		// Compares content, link, both times and the flag. Two awards that differ only in
		// broadcastMiniblog are therefore equal and hash alike.
		return new EqualsBuilder()
			.append(getContent(), other.getContent())
			.append(getContentUrl(), other.getContentUrl())
			.append(getStartTime(), other.getStartTime())
			.append(getEndTime(), other.getEndTime())
			.append(getAwardFlag(), other.getAwardFlag())
			.isEquals();
	}
	
	/**
	 * Fills nulls with defaults: empty text and link, start and end time 0, and awardFlag 0, which
	 * the field comment reads as not sent. broadcastMiniblog is not touched and can remain null.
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
		
		if (awardFlag == null) {
			awardFlag = 0;
		}
		
	}

	public String getBroadcastMiniblog() {
		return broadcastMiniblog;
	}

	/**
	 * Plain setter for the broadcast id, which is a String, unlike the Long miniblog ids in
	 * MiniblogNotification.
	 */
	public void setBroadcastMiniblog(String broadcastMiniblog) {
		this.broadcastMiniblog = broadcastMiniblog;
	}
	
}
