/*
 * Holds one conversation record between an origin id and a destination id, with a message count
 * and the id of the last message. Morphia maps it to the cairh_message_coversation collection.
 * initMethod turns each null field into 0, and the key accessors make id the entity's key. equals,
 * hashCode and toString all use the same five fields, in the same order.
 */
package com.raldalin.sns.model.message;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_message_coversation", noClassnameStored = true)
public class MessageCoversation extends BaseEntity {

	@Property("id")
	private Long id;
	/**
	 * The Java field origId is stored under the key orin_id, so queries against stored documents
	 * must use that key.
	 */
	@Property("orin_id")
	private Long origId;
	@Property("dest_id")
	private Long destId;
	@Property("msg_count")
	private Integer msgCount;
	@Property("last_msg_id")
	private Long lastMsgId;

	public MessageCoversation() {
		super();

	}

	/**
	 * Sets only id; every other field stays null until it is set or filled by initMethod.
	 */
	public MessageCoversation(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setDestId(Long value) {
		this.destId = value;
	}

	public Long getDestId() {
		return this.destId;
	}

	public void setMsgCount(Integer value) {
		this.msgCount = value;
	}

	public Integer getMsgCount() {
		return this.msgCount;
	}

	public void setLastMsgId(Long value) {
		this.lastMsgId = value;
	}

	public Long getLastMsgId() {
		return this.lastMsgId;
	}

	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("origId", getOrigId())
				.append("DestId", getDestId())
				.append("MsgCount", getMsgCount())
				.append("LastMsgId", getLastMsgId()).toString();
	}

	/**
	 * Uses the same five fields as equals, so equal conversations hash equally.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getOrigId())
				.append(getDestId()).append(getMsgCount())
				.append(getLastMsgId()).toHashCode();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof MessageCoversation))
			return false;
		if (this == obj)
			return true;
		MessageCoversation rhs = (MessageCoversation) obj;
		return new EqualsBuilder().append(getId(), rhs.getId())
				.append(getOrigId(), rhs.getOrigId())
				.append(getDestId(), rhs.getDestId())
				.append(getMsgCount(), rhs.getMsgCount())
				.append(getLastMsgId(), rhs.getLastMsgId()).isEquals();
	}

	/**
	 * For example, a conversation created with new MessageCoversation(7L) keeps id 7, and origId,
	 * destId, msgCount and lastMsgId become 0.
	 */
	protected void initMethod() {
		if (id == null) {
			id = 0L;
		}
		if (origId == null) {
			origId = 0L;
		}
		if (destId == null) {
			destId = 0L;
		}
		if (msgCount == null) {
			msgCount = 0;
		}
		if (lastMsgId == null) {
			lastMsgId = 0L;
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

	@Override
	public boolean isIncrementId() {
		return true;
	}

	public Long getOrigId() {
		return origId;
	}

	public void setOrigId(Long origId) {
		this.origId = origId;
	}

}
