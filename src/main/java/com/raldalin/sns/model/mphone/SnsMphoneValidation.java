/*
 * Maps one record of the cairh_sns_mphone_validation collection through Morphia: a phone number,
 * its issue time and its validation code, under an incrementing numeric id. The key methods at the
 * end tell the shared BaseEntity contract that the key field is "id" and that it increments.
 * Equality, hashing and toString walk the same four fields. initMethod swaps any null field for a
 * zero or empty default.
 */
package com.raldalin.sns.model.mphone;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 数据表 [cairh_sns_mphone_validation：手机校验信息]
 *
 */
@Entity(value = "cairh_sns_mphone_validation", noClassnameStored = true)
public class SnsMphoneValidation extends BaseEntity {
	
	/**
	 * 自增ID
	 */
	@Property("id")
	private Long id;
	/**
	 * 手机号
	 */
	@Property("mphone")
	private String mphone;
	/**
	 * 发送时间
	 */
	@Property("issue_time")
	private Integer issueTime;
	/**
	 * 验证码
	 */
	@Property("validation_code")
	private String validationCode;
	
	public SnsMphoneValidation() {}
	
	/**
	 * Sets only the key; the other three fields stay null until they are set or until initMethod
	 * fills defaults.
	 */
	public SnsMphoneValidation(Long id) {
		this.id = id;
	}
	
	/**
	 * 自增ID
	 * @param value
	 */
	public void setId(Long value) {
		this.id = value;
	}
	
	/**
	 * 自增ID
	 */
	public Long getId() {
		return this.id;
	}
	
	/**
	 * 手机号
	 * @param value
	 */
	public void setMphone(String value) {
		this.mphone = value;
	}
	
	/**
	 * 手机号
	 */
	public String getMphone() {
		return this.mphone;
	}
	
	/**
	 * 发送时间
	 * @param value
	 */
	public void setIssueTime(Integer value) {
		this.issueTime = value;
	}
	
	/**
	 * 发送时间
	 */
	public Integer getIssueTime() {
		return this.issueTime;
	}
	
	/**
	 * 验证码
	 * @param value
	 */
	public void setValidationCode(String value) {
		this.validationCode = value;
	}
	
	/**
	 * 验证码
	 */
	public String getValidationCode() {
		return this.validationCode;
	}
	
	/**
	 * 转成字符串，对应数据字段
	 */
	public String toString() {
		// Fields are appended in declaration order, and a null field is printed by the builder's
		// null marker rather than causing a failure.
		return new ToStringBuilder(this)
			.append("Id", getId())
			.append("Mphone", getMphone())
			.append("IssueTime", getIssueTime())
			.append("ValidationCode", getValidationCode())
			.toString();
	}
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getId())
			.append(getMphone())
			.append(getIssueTime())
			.append(getValidationCode())
			.toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		// A null argument fails the instanceof test, so equals(null) returns false before any
		// cast; an instance of a subclass can pass this test.
		if (!(obj instanceof SnsMphoneValidation)) {
			return false;
		}
		
		if (this == obj) {
			return true;
		}
		
		SnsMphoneValidation other = (SnsMphoneValidation) obj;
		return new EqualsBuilder()
			.append(getId(), other.getId())
			.append(getMphone(), other.getMphone())
			.append(getIssueTime(), other.getIssueTime())
			.append(getValidationCode(), other.getValidationCode())
			.isEquals();
	}
	
	/**
	 * Replaces each null field with a neutral value: numbers become 0 and strings become empty.
	 * For example, new SnsMphoneValidation(7L) ends with mphone "", issueTime 0 and validationCode
	 * "". Fields that already hold a value, including 0 or "", are left alone.
	 */
	protected void initMethod() {
		
		if (id == null) {
			id = 0L;
		}
		
		if (mphone == null) {
			mphone = "";
		}
		
		if (issueTime == null) {
			issueTime = 0;
		}
		
		if (validationCode == null) {
			validationCode = "";
		}
		
	}
	
	@Override
	public String getKeyName() { return "id"; }
	
	@Override
	public Long getKeyValue() { return id; }
	
	@Override
	public void setKeyValue(Long id) { this.id = id; }
	
	/**
	 * Reports that the key named by getKeyName is an incrementing id; setKeyValue writes that same
	 * field, which setId also reaches.
	 */
	@Override
	public boolean isIncrementId() { return true; }
	
}
