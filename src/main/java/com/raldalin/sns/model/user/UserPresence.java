/*
 * Holds a set of counters, last-visit values and miniblog ids as a Morphia entity stored in the
 * cairh_user_presence collection. Each value is a boxed field that @Property maps to a snake_case
 * document key, and plain accessors read and write it without validation or defaults. initMethod
 * replaces null in many of these fields with zero or an empty string. equals and hashCode compare
 * fixed field lists through commons-lang builders. The key methods expose the id field as the
 * entity key.
 */
package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The serial warning appears only for serializable types, so the superclass chain makes this class
 * serializable. noClassnameStored keeps Morphia from writing a class-name key into each stored
 * document.
 */
@SuppressWarnings("serial")
@Entity(value = "cairh_user_presence", noClassnameStored=true)
public class UserPresence extends BaseEntity {

	/**
	 * Leaves every field null; callers that need numeric defaults must call initMethod afterwards.
	 */
	public UserPresence() {
	}

	/**
	 * Sets only id, which is the same field returned by getId and getKeyValue, so both report this
	 * value.
	 */
	public UserPresence(Long id) {
		this.id = id;
	}

	public Integer getCommentingCount() {
		return this.commentingCount;
	}

	public void setCommentingCount(Integer value) {
		this.commentingCount = value;
	}

	public Integer getCommentedCount() {
		return this.commentedCount;
	}

	public void setCommentedCount(Integer value) {
		this.commentedCount = value;
	}

	public Integer getNewCommentedCount() {
		return newCommentedCount;
	}

	public void setNewCommentedCount(Integer newCommentedCount) {
		this.newCommentedCount = newCommentedCount;
	}

	public Integer getNewRecommendCount() {
		return newRecommendCount;
	}

	public void setNewRecommendCount(Integer newZSCount) {
		this.newRecommendCount = newZSCount;
	}

	public Integer getNewMsgCount() {
		return newMsgCount;
	}

	public void setNewMsgCount(Integer newMsgCount) {
		this.newMsgCount = newMsgCount;
	}

	public Integer getNewFansCount() {
		return newFansCount;
	}

	public void setNewFansCount(Integer newFansCount) {
		this.newFansCount = newFansCount;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setUserId(Long value) {
		this.userId = value;
	}

	public Long getUserId() {
		return this.userId;
	}

	/**
	 * The time is kept as a raw Integer with no conversion, so callers must agree on its unit.
	 */
	public void setLastVisitTime(Integer value) {
		this.lastVisitTime = value;
	}

	public Integer getLastVisitTime() {
		return this.lastVisitTime;
	}

	public void setLastVisitIp(String value) {
		this.lastVisitIp = value;
	}

	public String getLastVisitIp() {
		return this.lastVisitIp;
	}

	public Long getLastMiniblogId() {
		return lastMiniblogId;
	}

	public void setLastMiniblogId(Long lastMiniblogId) {
		this.lastMiniblogId = lastMiniblogId;
	}

	public void setFollowCount(Integer value) {
		this.followCount = value;
	}

	public Integer getFollowCount() {
		return this.followCount;
	}

	public void setFansCount(Integer value) {
		this.fansCount = value;
	}

	public Integer getFansCount() {
		return this.fansCount;
	}

	public void setMsgCount(Integer value) {
		this.msgCount = value;
	}

	public Integer getMsgCount() {
		return this.msgCount;
	}

	public void setMiniblogCount(Integer value) {
		this.miniblogCount = value;
	}

	public Integer getMiniblogCount() {
		return this.miniblogCount;
	}

	public void setFavCount(Integer value) {
		this.favCount = value;
	}

	public Integer getFavCount() {
		return this.favCount;
	}

	public void setOptionalStockCount(Integer value) {
		this.optionalStockCount = value;
	}

	public Integer getOptionalStockCount() {
		return this.optionalStockCount;
	}

	public String getLastVstockEntrust() {
		return lastVstockEntrust;
	}

	public void setLastVstockEntrust(String lastVstockEntrust) {
		this.lastVstockEntrust = lastVstockEntrust;
	}

	public Integer getLastVstockEntrustTime() {
		return lastVstockEntrustTime;
	}

	public void setLastVstockEntrustTime(Integer lastVstockEntrustTime) {
		this.lastVstockEntrustTime = lastVstockEntrustTime;
	}

	/**
	 * Renders only the appended names, in this order, so fields such as optionalStockCount and
	 * topMiniblogId never show in the output. Null values print as the builder's null text rather
	 * than failing.
	 */
	public String toString() {
		return new ToStringBuilder(this)
				.append("Id", getId())
				.append("UserId", getUserId())
				.append("LastVisitTime", getLastVisitTime())
				.append("LastVisitIp", getLastVisitIp())
				.append("LastMiniblogId", getLastMiniblogId())
				.append("FollowCount", getFollowCount())
				.append("FansCount", getFansCount())
				.append("MsgCount", getMsgCount())
				.append("MiniblogCount", getMiniblogCount())
				.append("blogCount", getBlogCount())
				.append("FavCount", getFavCount())
				.append("CommentedCount", getCommentedCount())
				.append("CommentingCount", getCommentingCount())
				.append("NewCommentedCount", getNewCommentedCount())
				.append("NewMsgCount", getNewMsgCount())
				.append("NewFansCount", getNewFansCount())
				.append("NewAtMeCount", getNewAtMeCount()).toString();
	}

	/**
	 * Hashes seventeen values, all of which equals also compares. Equal objects therefore always
	 * get equal hash codes. Any field added here must also be added to equals, or that rule
	 * breaks.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
				.append(getId())
				.append(getUserId())
				.append(getLastVisitTime())
				.append(getLastVisitIp())
				.append(getLastMiniblogId())
				.append(getFollowCount())
				.append(getFansCount())
				.append(getMsgCount())
				.append(getMiniblogCount())
				.append(getFavCount())
				.append(getOptionalStockCount())
				.append(getCommentedCount())
				.append(getCommentingCount())
				.append(getNewCommentedCount())
				.append(getNewMsgCount())
				.append(getNewFansCount())
				.append(getNewAtMeCount()).toHashCode();
	}

	public boolean equals(Object obj) {
		// instanceof is false for null, so a null argument returns false here before the cast
		// below can fail.
		if (obj instanceof UserPresence == false)
			return false;
		// Identity check after the type check skips the builder for the same instance.
		if (this == obj)
			return true;
		UserPresence other = (UserPresence) obj;
		// EqualsBuilder compares each pair with equals and treats two nulls as equal, so an unset
		// field on both sides matches. Fields not appended, such as friendCount, totalPoint or
		// userType, do not affect the result, so objects differing only there compare equal.
		return new EqualsBuilder()
				.append(getId(), other.getId())
				.append(getUserId(), other.getUserId())
				.append(getLastVisitTime(), other.getLastVisitTime())
				.append(getLastVisitIp(), other.getLastVisitIp())
				.append(getLastMiniblogId(), other.getLastMiniblogId())
				.append(getFollowCount(), other.getFollowCount())
				.append(getFansCount(), other.getFansCount())
				.append(getMsgCount(), other.getMsgCount())
				.append(getMiniblogCount(), other.getMiniblogCount())
				.append(getFavCount(), other.getFavCount())
				.append(getOptionalStockCount(), other.getOptionalStockCount())
				.append(getCommentedCount(), other.getCommentedCount())
				.append(getCommentingCount(), other.getCommentingCount())
				.append(getNewCommentedCount(), other.getNewCommentedCount())
				.append(getNewMsgCount(), other.getNewMsgCount())
				.append(getNewFansCount(), other.getNewFansCount())
				.append(getNewAtMeCount(), other.getNewAtMeCount())
				.append(getBlogCount(), other.getBlogCount()).isEquals();
	}

	/**
	 * Fills only fields that are still null and keeps existing values, so calling it twice changes
	 * nothing. For example, followCount null becomes 0, while followCount 5 stays 5. friendCount,
	 * totalPoint, newNotificationCount, newVseVoteCount, topMiniblogId and both lastVstockEntrust
	 * fields are not touched and may stay null.
	 */
	public void initMethod() {
		if (this.id == null) {
			// An unset id becomes 0L, which is also what getKeyValue then returns.
			this.id = 0L;
		}

		if (this.userId == null) {
			this.userId = 0L;
		}

		if (this.lastVisitTime == null) {
			this.lastVisitTime = 0;
		}

		// The IP defaults to an empty string, not a number, since it is the only String field
		// given a default here.
		if (this.lastVisitIp == null) {
			this.lastVisitIp = "";
		}

		if (this.lastMiniblogId == null) {
			this.lastMiniblogId = 0L;
		}

		if (this.followCount == null) {
			this.followCount = 0;
		}

		if (this.fansCount == null) {
			this.fansCount = 0;
		}

		if (this.msgCount == null) {
			this.msgCount = 0;
		}

		if (this.miniblogCount == null) {
			this.miniblogCount = 0;
		}

		// blogCount is defaulted here and compared in equals, although hashCode leaves it out.
		if (this.blogCount == null) {
			this.blogCount = 0;
		}

		if (this.favCount == null) {
			this.favCount = 0;
		}

		if (this.optionalStockCount == null) {
			this.optionalStockCount = 0;
		}

		if (this.userType == null) {
			this.userType = 0;
		}

		if (this.commentingCount == null) {
			this.commentingCount = 0;
		}

		if (this.commentedCount == null) {
			this.commentedCount = 0;
		}

		if (this.newCommentedCount == null) {
			this.newCommentedCount = 0;
		}

		if (this.newRecommendCount == null) {
			this.newRecommendCount = 0;
		}

		if (this.newMsgCount == null) {
			this.newMsgCount = 0;
		}

		if (this.newFansCount == null) {
			this.newFansCount = 0;
		}

		if (this.newAtMeCount == null) {
			this.newAtMeCount = 0;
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

	/**
	 * Writes the same id field as setId and the Long constructor, so the last of these calls wins.
	 */
	@Override
	public void setKeyValue(Long key) {
		this.id = key;
	}

	/**
	 * Returns false for every instance, whatever value id holds.
	 */
	@Override
	public boolean isIncrementId() {
		return false;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public Integer getNewVseVoteCount() {
		return newVseVoteCount;
	}

	public void setNewVseVoteCount(Integer newVseVoteCount) {
		this.newVseVoteCount = newVseVoteCount;
	}

	public Integer getNewAtMeCount() {
		return newAtMeCount;
	}

	public void setNewAtMeCount(Integer newAtMeCount) {
		this.newAtMeCount = newAtMeCount;
	}

	public Integer getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(Integer friendCount) {
		this.friendCount = friendCount;
	}

	public Integer getTotalPoint() {
		return totalPoint;
	}

	public void setTotalPoint(Integer totalPoint) {
		this.totalPoint = totalPoint;
	}

	public Integer getNewNotificationCount() {
		return newNotificationCount;
	}

	public void setNewNotificationCount(Integer newNotigicationCount) {
		this.newNotificationCount = newNotigicationCount;
	}

	public Integer getBlogCount() {
		return blogCount;
	}

	public void setBlogCount(Integer blogCount) {
		this.blogCount = blogCount;
	}

	public Long getTopMiniblogId() {
		return topMiniblogId;
	}

	public void setTopMiniblogId(Long topMiniblogId) {
		this.topMiniblogId = topMiniblogId;
	}

	@Property("id")
	private Long id;

	@Property("user_id")
	private Long userId;

	@Property("last_visit_time")
	private Integer lastVisitTime;

	@Property("last_visit_ip")
	private String lastVisitIp;

	@Property("last_miniblog_id")
	private Long lastMiniblogId;

	@Property("follow_count")
	private Integer followCount;

	@Property("fans_count")
	private Integer fansCount;

	@Property("friend_count")
	private Integer friendCount;

	@Property("msg_count")
	private Integer msgCount;

	@Property("miniblog_count")
	private Integer miniblogCount;

	@Property("blog_count")
	private Integer blogCount;

	@Property("fav_count")
	private Integer favCount;

	@Property("optional_stock_count")
	private Integer optionalStockCount;

	/**
	 * Stored as a String, and it is not defaulted by initMethod, so it stays null unless set.
	 */
	@Property("last_vstock_entrust")
	private String lastVstockEntrust;

	/**
	 * Left out of initMethod, equals, hashCode and toString, so it only round-trips through its
	 * accessors.
	 */
	@Property("new_vse_vote_count")
	private Integer newVseVoteCount;

	@Property("user_type")
	private Integer userType;

	@Property("commenting_count")
	private Integer commentingCount;

	@Property("commented_count")
	private Integer commentedCount;

	@Property("new_commented_count")
	private Integer newCommentedCount;

	@Property("new_recommend_count")
	private Integer newRecommendCount;

	@Property("new_msg_count")
	private Integer newMsgCount;

	@Property("new_fans_count")
	private Integer newFansCount;
	
	@Property("new_notification_count")
	private Integer newNotificationCount;

	@Property("total_point")
	private Integer totalPoint;
	
	/**
	 * Included in toString, hashCode and equals, and defaulted to 0 by initMethod.
	 */
	@Property("new_atme_count")
	private Integer newAtMeCount;
	
	/**
	 * An Integer time like lastVisitTime, but with no default in initMethod.
	 */
	@Property("last_vstock_entrust_time")
	private Integer lastVstockEntrustTime;
	
	/**
	 * Not included in toString, equals or hashCode, so two objects that differ only in this id
	 * compare equal and hash the same.
	 */
	@Property("top_miniblog_id")
	private Long topMiniblogId;

}
