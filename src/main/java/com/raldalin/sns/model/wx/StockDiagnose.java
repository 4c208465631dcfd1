/*
 * Maps one Morphia document in cairh_weixin_stock_diagnose. It holds the weixin id, the from-user
 * id and name, the mo and mt message types, contents and times, the mt user id, status, to-user
 * name, miniblog id and operating user id. toString, hashCode and equals cover only the first
 * eleven fields, and status, toUserName, miniblogId and operatingUserId take part in none of them.
 * initMethod overwrites those same eleven fields with 0 or the empty string and leaves the other
 * four untouched. The key overrides read and write id.
 */
package com.raldalin.sns.model.wx;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_weixin_stock_diagnose", noClassnameStored = true)
public class StockDiagnose extends BaseEntity{

	@Property("id")
	private Long id;

	@Property("weixin_id")
	private Long weixinId;

	@Property("from_user_id")
	private Long fromUserId;

	@Property("from_user_name")
	private String fromUserName;

	@Property("mo_msg_type")
	private Integer moMsgType;

	@Property("mo_msg_content")
	private String moMsgContent;

	@Property("mt_msg_type")
	private Integer mtMsgType;

	@Property("mt_msg_content")
	private String mtMsgContent;

	/**
	 * Stored as Integer, so moTime and mtTime cannot hold values above 2147483647.
	 */
	@Property("mo_time")
	private Integer moTime;

	@Property("mt_time")
	private Integer mtTime;

	@Property("mt_user_id")
	private Long mtUserId;
	
	/**
	 * status, toUserName, miniblogId and operatingUserId get no default in initMethod, so they
	 * stay null on a fresh instance until their setters run.
	 */
	@Property("status")
	private Integer status;
	
	@Property("to_user_name")
	private String toUserName;
	
	@Property("miniblog_id")
	private Long miniblogId;
	
	@Property("operating_user_id")
	private Long operatingUserId;

	public StockDiagnose() {
	}

	/**
	 * Sets only id; every other field, including the boxed numbers, stays null until it is set or
	 * initMethod runs.
	 */
	public StockDiagnose(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setWeixinId(Long value) {
		this.weixinId = value;
	}

	public Long getWeixinId() {
		return this.weixinId;
	}

	public void setFromUserId(Long value) {
		this.fromUserId = value;
	}

	public Long getFromUserId() {
		return this.fromUserId;
	}

	public void setFromUserName(String value) {
		this.fromUserName = value;
	}

	public String getFromUserName() {
		return this.fromUserName;
	}

	public void setMoMsgType(Integer value) {
		this.moMsgType = value;
	}

	public Integer getMoMsgType() {
		return this.moMsgType;
	}

	public void setMoMsgContent(String value) {
		this.moMsgContent = value;
	}

	public String getMoMsgContent() {
		return this.moMsgContent;
	}

	public void setMtMsgType(Integer value) {
		this.mtMsgType = value;
	}

	public Integer getMtMsgType() {
		return this.mtMsgType;
	}

	public void setMtMsgContent(String value) {
		this.mtMsgContent = value;
	}

	public String getMtMsgContent() {
		return this.mtMsgContent;
	}

	public void setMoTime(Integer value) {
		this.moTime = value;
	}

	public Integer getMoTime() {
		return this.moTime;
	}

	public void setMtTime(Integer value) {
		this.mtTime = value;
	}

	public Integer getMtTime() {
		return this.mtTime;
	}

	public void setMtUserId(Long value) {
		this.mtUserId = value;
	}

	public Long getMtUserId() {
		return this.mtUserId;
	}

	/**
	 * Omits the last four fields, so the output shows nothing of status, toUserName, miniblogId or
	 * operatingUserId.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("WeixinId", getWeixinId())
				.append("FromUserId", getFromUserId())
				.append("FromUserName", getFromUserName())
				.append("MoMsgType", getMoMsgType())
				.append("MoMsgContent", getMoMsgContent())
				.append("MtMsgType", getMtMsgType())
				.append("MtMsgContent", getMtMsgContent())
				.append("MoTime", getMoTime()).append("MtTime", getMtTime())
				.append("MtUserId", getMtUserId()).toString();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getWeixinId())
				.append(getFromUserId()).append(getFromUserName()).append(
						getMoMsgType()).append(getMoMsgContent()).append(
						getMtMsgType()).append(getMtMsgContent()).append(
						getMoTime()).append(getMtTime()).append(getMtUserId())
				.toHashCode();
	}

	/**
	 * Two diagnoses that differ only in status or operatingUserId compare equal, because only the
	 * first eleven fields are appended; hashCode uses the same eleven, so equal objects hash
	 * alike.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof StockDiagnose))
			return false;
		if (this == obj)
			return true;
		StockDiagnose rhs = (StockDiagnose) obj;
		return new EqualsBuilder().append(getId(), rhs.getId()).append(
				getWeixinId(), rhs.getWeixinId()).append(getFromUserId(),
				rhs.getFromUserId()).append(getFromUserName(),
				rhs.getFromUserName()).append(getMoMsgType(),
				rhs.getMoMsgType()).append(getMoMsgContent(),
				rhs.getMoMsgContent()).append(getMtMsgType(),
				rhs.getMtMsgType()).append(getMtMsgContent(),
				rhs.getMtMsgContent()).append(getMoTime(), rhs.getMoTime())
				.append(getMtTime(), rhs.getMtTime()).append(getMtUserId(),
						rhs.getMtUserId()).isEquals();
	}

	/**
	 * Overwrites rather than fills, so call it before any setter: a moMsgContent set earlier
	 * becomes empty, while status and the three later fields keep their values.
	 */
	public void initMethod() {
	this.id=0l;
	this.weixinId=0l;
	this.fromUserId=0l;
	this.fromUserName="";
	this.moMsgType=0;
	this.moMsgContent="";
	this.mtMsgType=0;
	this.mtMsgContent="";
	this.moTime=0;
	this.mtTime=0;
	this.mtUserId=0l;
		
	}

	@Override
	public String getKeyName() {
		return "id";
	}

	@Override
	public Long getKeyValue() {
		return this.id;
	}

	@Override
	public boolean isIncrementId() {
		return true;
	}

	/**
	 * Writes the same field that getKeyValue and getId read, so setting the key through either
	 * path updates both.
	 */
	@Override
	public void setKeyValue(Long id) {
		this.id=id;
		
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public Long getMiniblogId() {
		return miniblogId;
	}

	public void setMiniblogId(Long miniblogId) {
		this.miniblogId = miniblogId;
	}

	public Long getOperatingUserId() {
		return operatingUserId;
	}

	public void setOperatingUserId(Long operatingUserId) {
		this.operatingUserId = operatingUserId;
	}
}
