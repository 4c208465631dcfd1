/*
 * Records an at-string tied to a user id and to a piece of content, which a content type and a
 * content id identify together, along with a notify flag. Morphia maps it to the cairh_at
 * collection. Setters fill it, initMethod replaces nulls with 0 or an empty string, and the key
 * accessors make id the entity's key. equals, hashCode and toString cover all six fields.
 */
package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_at", noClassnameStored = true)
public class At extends BaseEntity {

	@Property("id")
	private Long id;
	@Property("at_string")
	private String atString;
	@Property("user_id")
	private Long userId;
	/**
	 * contentType and contentId select the content together, so the same contentId under two
	 * contentType values gives two records that equals treats as different.
	 */
	@Property("content_type")
	private Integer contentType;
	@Property("content_id")
	private Long contentId;
	@Property("notify_flag")
	private Integer notifyFlag;

	public At() {
		super();

	}

	public At(Long id) {
		super();
		this.id = id;

	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setAtString(String value) {
		this.atString = value;
	}

	public String getAtString() {
		return this.atString;
	}

	public void setUserId(Long value) {
		this.userId = value;
	}

	public Long getUserId() {
		return this.userId;
	}

	public void setContentType(Integer value) {
		this.contentType = value;
	}

	public Integer getContentType() {
		return this.contentType;
	}

	public void setContentId(Long value) {
		this.contentId = value;
	}

	public Long getContentId() {
		return this.contentId;
	}

	public void setNotifyFlag(Integer value) {
		this.notifyFlag = value;
	}

	public Integer getNotifyFlag() {
		return this.notifyFlag;
	}

	public String toString() {
		return new ToStringBuilder(this).append("Id", getId()).append(
				"AtString", getAtString()).append("UserId", getUserId()).append(
				"ContentType", getContentType()).append("ContentId",
				getContentId()).append("NotifyFlag", getNotifyFlag())
				.toString();
	}

	/**
	 * Built from the same six fields as equals, in the same order, so equal records keep equal
	 * hash codes.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getAtString())
				.append(getUserId()).append(getContentType()).append(
						getContentId()).append(getNotifyFlag()).toHashCode();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof At)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		At rhs = (At) obj;
		return new EqualsBuilder().append(getId(), rhs.getId()).append(
				getAtString(), rhs.getAtString()).append(getUserId(),
				rhs.getUserId()).append(getContentType(), rhs.getContentType())
				.append(getContentId(), rhs.getContentId()).append(
						getNotifyFlag(), rhs.getNotifyFlag()).isEquals();
	}

	/**
	 * For example, an At with only atString set keeps that string, and id, userId, contentType,
	 * contentId and notifyFlag all become 0.
	 */
	protected void initMethod() {
		if (id == null) {
			id = 0L;
		}
		if (atString == null) {
			atString = "";
		}
		if (userId == null) {
			userId = 0L;
		}
		if (contentType == null) {
			contentType = 0;
		}
		if (contentId == null) {
			contentId = 0L;
		}
		if (notifyFlag == null) {
			notifyFlag = 0;
		}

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
	public void setKeyValue(Long id) {
		this.id = id;
	}

	/**
	 * Returns true for every At, whatever its fields hold.
	 */
	@Override
	public boolean isIncrementId() {
		return true;
	}
}
