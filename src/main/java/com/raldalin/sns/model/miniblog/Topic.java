package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Model class to represent table <B>cairh_topic</B><BR>
 * 
 */
@Entity(value = "cairh_topic", noClassnameStored = true)
public class Topic extends BaseEntity {

	/**
	 * Key field, shared by getId, setId, getKeyValue and setKeyValue.
	 */
	@Property("id")
	private Long id; // ID

	@Property("topic_caption")
	private String topicCaption; // 标题

	@Property("owner_id")
	private Long ownerId; // 建立人ID

	@Property("create_time")
	private Integer createTime; // 建立时间

	@Property("update_time")
	private Integer updateTime; // 更新时间

	@Property("comment")
	private String comment; // 公告文字

	@Property("comment_update_time")
	private Integer commentUpdateTime; // 公告更新时间

	@Property("miniblog_id")
	private Long miniblogId; // 微博ID

	@Property("enlist_count")
	private Integer enlistCount; // 加入人数

	@Property("page_view")
	private Long pageView; // 论坛点阅数

	/**
	 * Persisted, but left out of toString, hashCode, equals and initMethod. Instances that differ
	 * only in status are equal, and a null status survives initMethod.
	 */
	@Property("topic_status")
	private Integer topicStatus; // 论坛状态

	@Property("promotion_flag")
	private Integer promotionFlag; // 推广论坛

	@Property("promotion_display_no")
	private Integer promotionDisplayNo; // 推广论坛显示顺序

	public Topic() {
	}

	/**
	 * Creates an instance with the given ID; the ID is not checked.
	 */
	public Topic(Long id) {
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
	public void setTopicCaption(String value) {
		this.topicCaption = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public String getTopicCaption() {
		return topicCaption;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setOwnerId(Long value) {
		this.ownerId = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Long getOwnerId() {
		return ownerId;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setCreateTime(Integer value) {
		this.createTime = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Integer getCreateTime() {
		return createTime;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setUpdateTime(Integer value) {
		this.updateTime = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Integer getUpdateTime() {
		return updateTime;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setComment(String value) {
		this.comment = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setCommentUpdateTime(Integer value) {
		this.commentUpdateTime = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Integer getCommentUpdateTime() {
		return commentUpdateTime;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setMiniblogId(Long value) {
		this.miniblogId = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Long getMiniblogId() {
		return miniblogId;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setEnlistCount(Integer value) {
		this.enlistCount = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Integer getEnlistCount() {
		return enlistCount;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setPageView(Long value) {
		this.pageView = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Long getPageView() {
		return pageView;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setPromotionFlag(Integer value) {
		this.promotionFlag = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Integer getPromotionFlag() {
		return promotionFlag;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setPromotionDisplayNo(Integer value) {
		this.promotionDisplayNo = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Integer getPromotionDisplayNo() {
		return promotionDisplayNo;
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
				.append("TopicCaption", getTopicCaption())
				.append("OwnerId", getOwnerId())
				.append("CreateTime", getCreateTime())
				.append("UpdateTime", getUpdateTime())
				.append("Comment", getComment())
				.append("CommentUpdateTime", getCommentUpdateTime())
				.append("MiniblogId", getMiniblogId())
				.append("EnlistCount", getEnlistCount())
				.append("PageView", getPageView())
				.append("PromotionFlag", getPromotionFlag())
				.append("PromotionDisplayNo", getPromotionDisplayNo())
				.toString();
	}

	/**
	 * Generate hash code
	 * 
	 * @return A hash code built from the object's fields
	 */
	@Override
	public int hashCode() {
		// Built from every mutable field except topicStatus. Changing any of them while the
		// instance is held in a hash-based collection makes it unfindable there.
		return new HashCodeBuilder().append(getId()).append(getTopicCaption())
				.append(getOwnerId()).append(getCreateTime())
				.append(getUpdateTime()).append(getComment())
				.append(getCommentUpdateTime()).append(getMiniblogId())
				.append(getEnlistCount()).append(getPageView())
				.append(getPromotionFlag()).append(getPromotionDisplayNo())
				.toHashCode();
	}

	/**
	 * Generate default equals
	 */
	@Override
	public boolean equals(Object obj) {
		// A null argument fails this instanceof test and returns false.
		if (!(obj instanceof Topic)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		Topic altobj = (Topic) obj;
		return new EqualsBuilder().append(getId(), altobj.getId())
				.append(getTopicCaption(), altobj.getTopicCaption())
				.append(getOwnerId(), altobj.getOwnerId())
				.append(getCreateTime(), altobj.getCreateTime())
				.append(getUpdateTime(), altobj.getUpdateTime())
				.append(getComment(), altobj.getComment())
				.append(getCommentUpdateTime(), altobj.getCommentUpdateTime())
				.append(getMiniblogId(), altobj.getMiniblogId())
				.append(getEnlistCount(), altobj.getEnlistCount())
				.append(getPageView(), altobj.getPageView())
				.append(getPromotionFlag(), altobj.getPromotionFlag())
				.append(getPromotionDisplayNo(), altobj.getPromotionDisplayNo())
				.isEquals();
	}

	/**
	 * Replaces nulls with 0, 0L or an empty string, id included. After this call getKeyValue
	 * returns 0 instead of null for a new topic. Values already set are kept, and topicStatus is
	 * not touched.
	 */
	protected void initMethod() {
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.topicCaption == null) {
			this.topicCaption = "";
		}
		if (this.ownerId == null) {
			this.ownerId = 0L;
		}
		if (this.createTime == null) {
			this.createTime = 0;
		}
		if (this.updateTime == null) {
			this.updateTime = 0;
		}
		if (this.comment == null) {
			this.comment = "";
		}
		if (this.commentUpdateTime == null) {
			this.commentUpdateTime = 0;
		}
		if (this.miniblogId == null) {
			this.miniblogId = 0L;
		}
		if (this.enlistCount == null) {
			this.enlistCount = 0;
		}
		if (this.pageView == null) {
			this.pageView = 0L;
		}
		if (this.promotionFlag == null) {
			this.promotionFlag = 0;
		}
		if (this.promotionDisplayNo == null) {
			this.promotionDisplayNo = 0;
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

	/**
	 * @return the topicStatus
	 */
	public Integer getTopicStatus() {
		return topicStatus;
	}

	/**
	 * @param topicStatus
	 *            the topicStatus to set
	 */
	public void setTopicStatus(Integer topicStatus) {
		this.topicStatus = topicStatus;
	}

}
