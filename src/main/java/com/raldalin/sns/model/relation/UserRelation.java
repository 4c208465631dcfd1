/*
 * Maps one document of the cairh_user_relation collection through Morphia. Beside the id it
 * carries origId, destId, issueTime, readFlag, commentName, deleteFlag, categoryId, msgCount and
 * lastMsgId, each under its snake_case key with no class name stored. Only id and the six fields
 * from origId to deleteFlag feed toString, hashCode and equals, and only those are defaulted by
 * initMethod. categoryId, msgCount and lastMsgId stay outside all four. The key accessors share
 * the id field with getId and setId.
 */
package com.raldalin.sns.model.relation;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value="cairh_user_relation", noClassnameStored=true)
public class UserRelation extends BaseEntity{
	
	@Property("id")
	private Long id;
	// #以上基础属性,请勿删除#

	@Property("orig_id")
	private Long origId;
	@Property("dest_id")
	private Long destId;
	@Property("issue_time")
	private Integer issueTime;
	@Property("read_flag")
	private Integer readFlag;
	@Property("comment_name")
	private String commentName;
	@Property("delete_flag")
	private Integer deleteFlag;
	@Property("category_id")
	private Long categoryId;
	/**
	 * Stored as msg_count. Like lastMsgId below, it is not part of equals, hashCode, toString or
	 * initMethod, so it stays null unless set.
	 */
	@Property("msg_count")
	private Integer msgCount;
	@Property("last_msg_id")
	private Long lastMsgId;
	
	public Integer getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(Integer msgCount) {
		this.msgCount = msgCount;
	}

	public Long getLastMsgId() {
		return lastMsgId;
	}

	public void setLastMsgId(Long lastMsgId) {
		this.lastMsgId = lastMsgId;
	}

	public UserRelation() {
	}
	
	public UserRelation(Long id) {
		this.id=id;
	}

	public void setId(Long value) {
		id = value;
	}
	// #以上基础属性和方法,请勿删除#

	public Long getId() {
		return this.id;
	}

	public void setOrigId(Long value) {
		origId = value;
	}

	public Long getOrigId() {
		return this.origId;
	}

	public void setDestId(Long value) {
		destId = value;
	}

	public Long getDestId() {
		return this.destId;
	}

	public void setIssueTime(Integer value) {
		issueTime = value;
	}

	public Integer getIssueTime() {
		return this.issueTime;
	}

	public void setReadFlag(Integer value) {
		readFlag = value;
	}

	public Integer getReadFlag() {
		return this.readFlag;
	}

	public void setCommentName(String value) {
		commentName = value;
	}

	public String getCommentName() {
		return this.commentName;
	}

	public void setDeleteFlag(Integer value) {
		deleteFlag = value;
	}

	public Integer getDeleteFlag() {
		return this.deleteFlag;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("Id", getId()).append(
				"OrigId", getOrigId()).append("DestId", getDestId()).append(
				"IssueTime", getIssueTime()).append("ReadFlag",
				getReadFlag()).append("CommentName", getCommentName())
				.append("DeleteFlag", getDeleteFlag()).toString();
	}

	@Override
	public int hashCode() {
		// Hashes the same seven values that equals compares. Two relations that differ only in
		// categoryId, msgCount or lastMsgId therefore get the same code and also compare equal.
		return new HashCodeBuilder().append(getId()).append(getOrigId())
				.append(getDestId()).append(getIssueTime()).append(
						getReadFlag()).append(getCommentName()).append(
						getDeleteFlag()).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserRelation))
			return false;
		if (this == obj)
			return true;
		UserRelation other = (UserRelation) obj;
		// A null on one side and 0 on the other count as different, so compare objects that are in
		// the same state with respect to initMethod.
		return new EqualsBuilder().append(getId(), other.getId()).append(
				getOrigId(), other.getOrigId()).append(getDestId(),
				other.getDestId()).append(getIssueTime(), other.getIssueTime())
				.append(getReadFlag(), other.getReadFlag()).append(
						getCommentName(), other.getCommentName()).append(
						getDeleteFlag(), other.getDeleteFlag()).isEquals();
	}

	/**
	 * Zeroes the numeric fields among the seven compared ones and sets a null commentName to "".
	 * Example: new UserRelation(4L) comes out with origId 0L, readFlag 0 and commentName "", while
	 * categoryId, msgCount and lastMsgId remain null.
	 */
	protected void initMethod() {
		if (id == null) {
			id = (long)0;
		}
		if (origId == null) {
			origId = (long)0;
		}
		if (destId == null) {
			destId = (long)0;
		}
		if (issueTime == null) {
			issueTime = 0;
		}
		if (readFlag == null) {
			readFlag = 0;
		}
		if (commentName == null) {
			commentName = "";
		}
		if (deleteFlag == null) {
			deleteFlag = 0;
		}
	}

	@Override
	public String getKeyName() {
		return "id";
	}

	@Override
	public Long getKeyValue() {
		return id;
	}

	@Override
	public void setKeyValue(Long id) {
		this.id=id;
	}

	@Override
	public boolean isIncrementId() {
		return true;
	}

	/**
	 * Read and written only here; no other method of this class touches categoryId.
	 */
	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

}
