/*
 * Records an invitation sent by email as a Morphia document keyed by id: the address, the send
 * time, the inviting user id and a promotion code. Accessors carry the values. toString, hashCode
 * and equals each use id, email, sendTime and promotionCode. initMethod turns each null field, id
 * included, into 0 or an empty string, and isIncrementId returns true.
 */
package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_invitation_email", noClassnameStored = true)
public class InvitationEmail extends BaseEntity {

	@Property("id")
	private Long id;// id

	@Property("email")
	private String email;// 邮箱

	@Property("send_time")
	private Integer sendTime;// 发送时间

	/**
	 * Its accessors sit at the end of the class, after the key methods.
	 */
	@Property("user_id")
	private Long userId;// 用户id

	@Property("promotion_code")
	private String promotionCode;// 推广码

	public InvitationEmail() {
	}

	/**
	 * Sets only the key; the other four fields stay null.
	 */
	public InvitationEmail(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return id;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public String getEmail() {
		return email;
	}

	public void setSendTime(Integer value) {
		this.sendTime = value;
	}

	public Integer getSendTime() {
		return sendTime;
	}

	public void setPromotionCode(String value) {
		this.promotionCode = value;
	}

	public String getPromotionCode() {
		return promotionCode;
	}

	public String toString() {
		return new ToStringBuilder(this)
				.append("Id", getId())
				.append("Email", getEmail())
				.append("SendTime", getSendTime())
				.append("PromotionCode", getPromotionCode())
				.toString();
	}

	public int hashCode() {
		return new HashCodeBuilder()
				.append(getId())
				.append(getEmail())
				.append(getSendTime())
				.append(getPromotionCode())
				.toHashCode();
	}

	public boolean equals(Object obj) {
		// A null argument fails instanceof and returns false.
		if (!(obj instanceof InvitationEmail)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		InvitationEmail rhs = (InvitationEmail) obj;
		// Compares the four fields in the order hashCode appends them; e.g. equal id and email but
		// sendTime null on one side and 0 on the other gives false.
		return new EqualsBuilder()
				.append(getId(), rhs.getId())
				.append(getEmail(), rhs.getEmail())
				.append(getSendTime(), rhs.getSendTime())
				.append(getPromotionCode(), rhs.getPromotionCode())
				.isEquals();
	}

	/**
	 * Also fills id, so a record built without a key carries 0 as its key after this call.
	 */
	protected void initMethod() {
		// 未赋值的字段置为默认值
		if (this.id == null) {
			this.id = 0l;
		}
		if (this.email == null) {
			this.email = "";
		}
		if (this.sendTime == null) {
			this.sendTime = 0;
		}
		if (this.userId == null) {
			this.userId = 0l;
		}
		if (this.promotionCode == null) {
			this.promotionCode = "";
		}
	}

	public String getKeyName() {
		return "id";
	}

	public Long getKeyValue() {
		return id;
	}

	public void setKeyValue(Long id) {
		this.id = id;
	}

	/**
	 * Returns true, marking id for automatic increment.
	 */
	public boolean isIncrementId() {
		return true;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
