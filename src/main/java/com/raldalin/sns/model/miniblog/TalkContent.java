package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Model class to represent table <B>cairh_talk_content</B><BR>
 * 
 */
@Entity(value = "cairh_talk_content", noClassnameStored = true)
public class TalkContent extends BaseEntity {
	/**
	 * Key field: getId, getKeyValue, setId and setKeyValue all read or write this field.
	 * initMethod never defaults it, so it stays null until one of them assigns it.
	 */
	@Property("id")
	private Long id; // ID

	@Property("display_time")
	private Integer displayTime; // 字幕显示时间

	@Property("content_id")
	private Long contentId; // 来访者提问字幕ID或者记录ID

	@Property("content_type")
	private Integer contentType; // 类型

	/**
	 * Stored as an embedded list inside this document. equals and hashCode compare it as a whole
	 * list, so the same entries in a different order make two instances unequal.
	 */
	@Embedded("answer_id_list")
	private List<AnswerIdList> answerIdList; // 关联回答列表

	@Property("talk_id")
	private Long talkId; // 约谈ID

	@Property("user_id")
	private Long userId; // 用户ID

	@Property("user_type")
	private Integer userType; // 来访者类型

	@Property("post_time")
	private Integer postTime; // 送出时间

	@Property("status")
	private Integer status; // 状态

	/**
	 * Persisted, but left out of toString, hashCode and equals. Two instances that differ only
	 * here or in destUserId compare equal and hash alike.
	 */
	@Property("promotion_flag")
	private Integer promotionFlag; // 是否推广

	@Property("dest_user_id")
	private Long destUserId; // 接收消息者userId

	/**
	 * should use the default constructor to create the new instance and then
	 * call setter method to set members
	 */
	public TalkContent() {
	}

	/**
	 * Creates an instance with the given ID; the ID is not checked.
	 */
	public TalkContent(Long id) {
		this.id = id;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setId(Long value) {
		this.id = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Long getId() {
		return id;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setDisplayTime(Integer value) {
		this.displayTime = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Integer getDisplayTime() {
		return displayTime;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setContentId(Long value) {
		this.contentId = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Long getContentId() {
		return contentId;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setContentType(Integer value) {
		this.contentType = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Integer getContentType() {
		return contentType;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setAnswerIdList(List<AnswerIdList> value) {
		this.answerIdList = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public List<AnswerIdList> getAnswerIdList() {
		return answerIdList;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setTalkId(Long value) {
		this.talkId = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Long getTalkId() {
		return talkId;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setUserId(Long value) {
		this.userId = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Long getUserId() {
		return userId;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setUserType(Integer value) {
		this.userType = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Integer getUserType() {
		return userType;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setPostTime(Integer value) {
		this.postTime = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Integer getPostTime() {
		return postTime;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setStatus(Integer value) {
		this.status = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Integer getStatus() {
		return status;
	}

	/**
	 * String representation for this entity
	 * 
	 * @return String A String object which contain the object's fields in a
	 *         format.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("DisplayTime", getDisplayTime())
				.append("ContentId", getContentId())
				.append("ContentType", getContentType())
				.append("AnswerIdList", getAnswerIdList())
				.append("TalkId", getTalkId()).append("UserId", getUserId())
				.append("UserType", getUserType())
				.append("PostTime", getPostTime())
				.append("Status", getStatus()).toString();
	}

	/**
	 * Generate hash code
	 * 
	 * @return A hash code built from the object's fields
	 */
	@Override
	public int hashCode() {
		// Every field used here has a public setter. Changing one while the instance sits in a
		// hash-based set or map key leaves it under the wrong bucket.
		return new HashCodeBuilder().append(getId()).append(getDisplayTime())
				.append(getContentId()).append(getContentType())
				.append(getAnswerIdList()).append(getTalkId())
				.append(getUserId()).append(getUserType())
				.append(getPostTime()).append(getStatus()).toHashCode();
	}

	/**
	 * Generate default equals
	 * 
	 * @return If two object same return <code>true</code>,otherwise
	 *         <code>false</code>
	 */
	@Override
	public boolean equals(Object obj) {
		// A null argument fails this instanceof test, so equals(null) returns false before the
		// identity shortcut is reached.
		if (!(obj instanceof TalkContent))
			return false;
		if (this == obj)
			return true;
		TalkContent altobj = (TalkContent) obj;
		return new EqualsBuilder().append(getId(), altobj.getId())
				.append(getDisplayTime(), altobj.getDisplayTime())
				.append(getContentId(), altobj.getContentId())
				.append(getContentType(), altobj.getContentType())
				.append(getAnswerIdList(), altobj.getAnswerIdList())
				.append(getTalkId(), altobj.getTalkId())
				.append(getUserId(), altobj.getUserId())
				.append(getUserType(), altobj.getUserType())
				.append(getPostTime(), altobj.getPostTime())
				.append(getStatus(), altobj.getStatus()).isEquals();
	}

	/**
	 * Fills every null field except id: Integer and Long fields become 0 or 0L, and answerIdList
	 * becomes a new empty list. Values already set, including 0, are kept. Because equals tells
	 * null from 0, an instance with nulls is not equal to itself after this call.
	 */
	public void initMethod() {
		if (this.displayTime == null) {
			this.displayTime = 0;
		}
		if (this.contentId == null) {
			this.contentId = 0L;
		}
		if (this.contentType == null) {
			this.contentType = 0;
		}
		if (this.answerIdList == null) {
			this.answerIdList = new ArrayList<AnswerIdList>();
		}
		if (this.talkId == null) {
			this.talkId = 0L;
		}
		if (this.userId == null) {
			this.userId = 0L;
		}
		if (this.userType == null) {
			this.userType = 0;
		}
		if (this.postTime == null) {
			this.postTime = 0;
		}
		if (this.status == null) {
			this.status = 0;
		}
		if (this.promotionFlag == null) {
			this.promotionFlag = 0;
		}
		if (this.destUserId == null) {
			this.destUserId = 0L;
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

	public Integer getPromotionFlag() {
		return promotionFlag;
	}

	public void setPromotionFlag(Integer promotionFlag) {
		this.promotionFlag = promotionFlag;
	}

	public Long getDestUserId() {
		return destUserId;
	}

	public void setDestUserId(Long destUserId) {
		this.destUserId = destUserId;
	}

}
