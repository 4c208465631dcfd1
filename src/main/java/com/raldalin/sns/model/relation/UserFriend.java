/*
 * Maps one document of the cairh_user_friend collection through Morphia, with id, userId,
 * friendUid, issueTime and categoryId stored under snake_case keys and no class name. All five
 * fields feed equals, hashCode and toString through their getters. initMethod zeroes whichever of
 * them are null. The overridden key accessors are a second path onto the id field.
 */
package com.raldalin.sns.model.relation;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value="cairh_user_friend", noClassnameStored=true)
public class UserFriend extends BaseEntity{

	@Property("id")
	private Long id;

	@Property("user_id")
	private Long userId;
	@Property("friend_uid")
	private Long friendUid;
	@Property("issue_time")
	private Integer issueTime;
	@Property("category_id")
	private Long categoryId;

	public UserFriend() {
	}
	
	public UserFriend(Long id) {
		this.id=id;
	}

	public void setId(Long value) {
		id = value;
	}
	// #以上基础属性和方法,请勿删除#

	public Long getId() {
		return this.id;
	}

	public void setUserId(Long value) {
		userId = value;
	}

	public Long getUserId() {
		return this.userId;
	}

	public void setFriendUid(Long value) {
		friendUid = value;
	}

	public Long getFriendUid() {
		return this.friendUid;
	}

	public void setIssueTime(Integer value) {
		issueTime = value;
	}

	public Integer getIssueTime() {
		return this.issueTime;
	}

	public void setCategoryId(Long value) {
		categoryId = value;
	}

	public Long getCategoryId() {
		return this.categoryId;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("Id", getId()).append(
				"UserId", getUserId()).append("FriendUid", getFriendUid())
				.append("IssueTime", getIssueTime()).append("CategoryId",
						getCategoryId()).toString();
	}

	@Override
	public int hashCode() {
		// Uses the same five getters as equals, so objects that are equal there always hash alike.
		// A field added to one of the two methods must also be added to the other.
		return new HashCodeBuilder().append(getId()).append(getUserId())
				.append(getFriendUid()).append(getIssueTime()).append(
						getCategoryId()).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserFriend))
			return false;
		if (this == obj)
			return true;
		UserFriend other = (UserFriend) obj;
		return new EqualsBuilder().append(getId(), other.getId()).append(
				getUserId(), other.getUserId()).append(getFriendUid(),
				other.getFriendUid()).append(getIssueTime(),
				other.getIssueTime()).append(getCategoryId(),
				other.getCategoryId()).isEquals();
	}

	/**
	 * categoryId is defaulted too, so after this call no field is null. Example: new
	 * UserFriend(9L) ends with userId, friendUid and categoryId at 0L and issueTime at 0.
	 */
	protected void initMethod() {
		if (id == null) {
			id = (long)0;
		}
		if (userId == null) {
			userId = (long)0;
		}
		if (friendUid == null) {
			friendUid = (long)0;
		}
		if (issueTime == null) {
			issueTime = 0;
		}
		if (categoryId == null) {
			categoryId = (long)0;
		}
	}

	@Override
	public String getKeyName() {
		return "id";
	}

	@Override
	public Long getKeyValue() {
		// Returns the same field as getId, so before initMethod it may be null.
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

}
