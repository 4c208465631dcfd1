/*
 * Holds one message sent from a caller id to a callee id, mapped by Morphia to the cairh_messages
 * collection, with each field stored under the key named in its @Property annotation. Callers fill
 * it through setters, and initMethod replaces any field that is still null with 0 or an empty
 * string. The key accessors expose id as the entity's key. equals, hashCode and toString all cover
 * the same eight fields, so two messages match only when every field matches.
 */
package com.raldalin.sns.model.message;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * noClassnameStored stops Morphia from writing the Java class name into each stored document, so a
 * document holds only the mapped fields.
 */
@Entity(value = "cairh_messages", noClassnameStored = true)
public class Message extends BaseEntity {

	@Property("id")
	private Long id;
	@Property("caller_id")
	private Long callerId;
	@Property("callee_id")
	private Long calleeId;
	@Property("msg_content")
	private String msgContent;
	@Property("issue_time")
	private Integer issueTime;
	@Property("notify_flag")
	private Integer notifyFlag;
	@Property("caller_del_flag")
	private Integer callerDelFlag;
	@Property("callee_del_flag")
	private Integer calleeDelFlag;

	public Message() {
		super();

	}

	public Message(Long id) {
		super();
		this.id = id;

	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setCallerId(Long value) {
		this.callerId = value;
	}

	public Long getCallerId() {
		return this.callerId;
	}

	public void setCalleeId(Long value) {
		this.calleeId = value;
	}

	public Long getCalleeId() {
		return this.calleeId;
	}

	public void setMsgContent(String value) {
		this.msgContent = value;
	}

	public String getMsgContent() {
		return this.msgContent;
	}

	public void setIssueTime(Integer value) {
		this.issueTime = value;
	}

	public Integer getIssueTime() {
		return this.issueTime;
	}

	public void setNotifyFlag(Integer value) {
		this.notifyFlag = value;
	}

	public Integer getNotifyFlag() {
		return this.notifyFlag;
	}

	public void setCallerDelFlag(Integer value) {
		this.callerDelFlag = value;
	}

	public Integer getCallerDelFlag() {
		return this.callerDelFlag;
	}

	public void setCalleeDelFlag(Integer value) {
		this.calleeDelFlag = value;
	}

	public Integer getCalleeDelFlag() {
		return this.calleeDelFlag;
	}

	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("CallerId", getCallerId())
				.append("CalleeId", getCalleeId())
				.append("MsgContent", getMsgContent())
				.append("IssueTime", getIssueTime())
				.append("NotifyFlag", getNotifyFlag())
				.append("CallerDelFlag", getCallerDelFlag())
				.append("CalleeDelFlag", getCalleeDelFlag()).toString();
	}

	/**
	 * Appends the same fields as equals, in the same order, so equal messages give equal hash
	 * codes. Every field has a setter, so changing one after the message is placed in a hash-based
	 * set or map changes its hash.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getCallerId())
				.append(getCalleeId()).append(getMsgContent())
				.append(getIssueTime()).append(getNotifyFlag())
				.append(getCallerDelFlag()).append(getCalleeDelFlag())
				.toHashCode();
	}

	public boolean equals(Object obj) {
		// The instanceof test also returns false for null, before any cast is tried.
		if (!(obj instanceof Message)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		Message rhs = (Message) obj;
		return new EqualsBuilder().append(getId(), rhs.getId())
				.append(getCallerId(), rhs.getCallerId())
				.append(getCalleeId(), rhs.getCalleeId())
				.append(getMsgContent(), rhs.getMsgContent())
				.append(getIssueTime(), rhs.getIssueTime())
				.append(getNotifyFlag(), rhs.getNotifyFlag())
				.append(getCallerDelFlag(), rhs.getCallerDelFlag())
				.append(getCalleeDelFlag(), rhs.getCalleeDelFlag()).isEquals();
	}

	/**
	 * Fills only the fields that are null and leaves set values alone. For example, a message with
	 * only callerId 5 keeps callerId 5; id, calleeId, issueTime and every flag become 0, and
	 * msgContent becomes an empty string.
	 */
	protected void initMethod() {
		if (id == null) {
			id = 0L;
		}
		if (callerId == null) {
			callerId = 0L;
		}
		if (calleeId == null) {
			calleeId = 0L;
		}
		if (msgContent == null) {
			msgContent = "";
		}
		if (issueTime == null) {
			issueTime = 0;
		}
		if (notifyFlag == null) {
			notifyFlag = 0;
		}
		if (callerDelFlag == null) {
			callerDelFlag = 0;
		}
		if (calleeDelFlag == null) {
			calleeDelFlag = 0;
		}

	}

	/**
	 * Names the Java field id as the key; getKeyValue and setKeyValue read and write that same
	 * field.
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
