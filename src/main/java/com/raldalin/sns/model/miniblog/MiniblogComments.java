/*
 * Maps one comment document in the Morphia collection cairh_miniblog_comments. It ties the comment
 * to its author, to the post it belongs to and that post's author, and to an earlier comment and
 * an original post together with their authors. Besides the raw text, it keeps a keyword-filtered
 * copy, a status, two notify flags, the source type, area, IP and a recommend count. initMethod
 * fills most nulls with 0, 0L or an empty string. equals and hashCode share one set of 15 fields,
 * and the key overrides hand commentId to BaseEntity.
 */
package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * With noClassnameStored set, no className entry is written into the saved comment documents.
 */
@Entity(value = "cairh_miniblog_comments", noClassnameStored = true)
public class MiniblogComments extends BaseEntity {

	@Property(value = "comment_id")
	private Long commentId;

	@Property(value = "comment_author_id")
	private Long commentAuthorId;

	/**
	 * originCommentId, originCommentAuthorId and originCommentNotifyFlag are not defaulted by
	 * initMethod, so they stay null unless a caller sets them.
	 */
	@Property(value = "origin_comment_id")
	private Long originCommentId;

	@Property(value = "origin_comment_author_id")
	private Long originCommentAuthorId;

	@Property(value = "origin_comment_notify_flag")
	private Integer originCommentNotifyFlag;

	@Property(value = "miniblog_id")
	private Long miniblogId;

	@Property(value = "miniblog_author_id")
	private Long miniblogAuthorId;

	@Property(value = "origin_miniblog_id")
	private Long originMiniblogId;

	@Property(value = "origin_miniblog_author_id")
	private Long originMiniblogAuthorId;

	@Property(value = "miniblog_notify_flag")
	private Integer miniblogNotifyFlag;

	@Property(value = "post_time")
	private Integer postTime;

	@Property(value = "post_type")
	private String postType;

	@Property(value = "comment_content")
	private String commentContent;

	@Property(value = "filter_content")
	private String filterContent;

	@Property(value = "comment_status")
	private Integer commentStatus;

	/**
	 * Area and IP appear in toString but not in equals or hashCode, and initMethod leaves both
	 * null.
	 */
	@Property(value = "comment_author_area")
	private String commentAuthorArea;

	@Property(value = "comment_author_ip")
	private String commentAuthorIp;
	
	/**
	 * initMethod defaults this count to 0, but toString, equals and hashCode all leave it out, so
	 * changing it never alters equality or the hash.
	 */
	@Property(value = "recommend_count")
	private Integer recommendCount;

	public Integer getRecommendCount() {
		return recommendCount;
	}

	public void setRecommendCount(Integer recommendCount) {
		this.recommendCount = recommendCount;
	}

	public String getCommentAuthorArea() {
		return commentAuthorArea;
	}

	public void setCommentAuthorArea(String commentAuthorArea) {
		this.commentAuthorArea = commentAuthorArea;
	}

	public String getCommentAuthorIp() {
		return commentAuthorIp;
	}

	public void setCommentAuthorIp(String commentAuthorIp) {
		this.commentAuthorIp = commentAuthorIp;
	}

	public MiniblogComments() {
	}

	/**
	 * Sets only commentId. Every other field stays null until it is set or initMethod runs.
	 */
	public MiniblogComments(Long commentId) {
		this.commentId = commentId;
	}

	// 微博评论ID
	public void setCommentId(Long value) {
		this.commentId = value;
	}

	public Long getCommentId() {
		return this.commentId;
	}

	// 评论人ID
	public void setCommentAuthorId(Long value) {
		this.commentAuthorId = value;
	}

	public Long getCommentAuthorId() {
		return this.commentAuthorId;
	}

	// 微博ID
	public void setMiniblogId(Long value) {
		this.miniblogId = value;
	}

	public Long getMiniblogId() {
		return this.miniblogId;
	}

	// 微博作者ID
	public void setMiniblogAuthorId(Long value) {
		this.miniblogAuthorId = value;
	}

	public Long getMiniblogAuthorId() {
		return this.miniblogAuthorId;
	}

	// 原始微博ID
	public void setOriginMiniblogId(Long value) {
		this.originMiniblogId = value;
	}

	public Long getOriginMiniblogId() {
		return this.originMiniblogId;
	}

	// 原微博作者ID
	public void setOriginMiniblogAuthorId(Long value) {
		this.originMiniblogAuthorId = value;
	}

	public Long getOriginMiniblogAuthorId() {
		return this.originMiniblogAuthorId;
	}

	public Long getOriginCommentAuthorId() {
		return originCommentAuthorId;
	}

	public void setOriginCommentAuthorId(Long originCommentAuthorId) {
		this.originCommentAuthorId = originCommentAuthorId;
	}

	public Integer getOriginCommentNotifyFlag() {
		return originCommentNotifyFlag;
	}

	public void setOriginCommentNotifyFlag(Integer originCommentNotifyFlag) {
		this.originCommentNotifyFlag = originCommentNotifyFlag;
	}

	public Integer getMiniblogNotifyFlag() {
		return miniblogNotifyFlag;
	}

	public void setMiniblogNotifyFlag(Integer miniblogNotifyFlag) {
		this.miniblogNotifyFlag = miniblogNotifyFlag;
	}

	// 评论时间
	public void setPostTime(Integer value) {
		this.postTime = value;
	}

	public Integer getPostTime() {
		return this.postTime;
	}

	// 评论来源类型
	public void setPostType(String value) {
		this.postType = value;
	}

	public String getPostType() {
		return this.postType;
	}

	// 评论内容
	public void setCommentContent(String value) {
		this.commentContent = value;
	}

	public String getCommentContent() {
		return this.commentContent;
	}

	// 过滤关键字后内容
	public void setFilterContent(String value) {
		this.filterContent = value;
	}

	public String getFilterContent() {
		return this.filterContent;
	}

	// 评论审核状态
	public void setCommentStatus(Integer value) {
		this.commentStatus = value;
	}

	public Integer getCommentStatus() {
		return this.commentStatus;
	}

	public Long getOriginCommentId() {
		return originCommentId;
	}

	public void setOriginCommentId(Long originCommentId) {
		this.originCommentId = originCommentId;
	}

	/**
	 * miniblogNotifyFlag prints under the shorter label NotifyFlag, and recommendCount is not
	 * printed.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this)
				.append("CommentId", getCommentId())
				.append("CommentAuthorId", getCommentAuthorId())
				.append("MiniblogId", getMiniblogId())
				.append("MiniblogAuthorId", getMiniblogAuthorId())
				.append("OriginCommentId", getOriginCommentId())
				.append("OriginCommentAuthorId", getOriginCommentAuthorId())
				.append("OriginCommentNotifyFlag",
						getOriginCommentNotifyFlag())
				.append("OriginMiniblogId", getOriginMiniblogId())
				.append("OriginMiniblogAuthorId", getOriginMiniblogAuthorId())
				.append("NotifyFlag", getMiniblogNotifyFlag())
				.append("PostTime", getPostTime())
				.append("PostType", getPostType())
				.append("CommentContent", getCommentContent())
				.append("FilterContent", getFilterContent())
				.append("CommentStatus", getCommentStatus())
				.append("CommentAuthorArea", getCommentAuthorArea())
				.append("CommentAuthorIp", getCommentAuthorIp()).toString();
	}

	/**
	 * Appends the same 15 fields that equals compares, though in a different order; the order
	 * changes only the hash value, not whether equal comments hash alike. Status and text feed the
	 * hash, so a comment must not have them changed while it is held in a hash-based collection.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getCommentId())
				.append(getCommentAuthorId()).append(getMiniblogId())
				.append(getMiniblogAuthorId()).append(getOriginMiniblogId())
				.append(getOriginCommentId())
				.append(getOriginCommentAuthorId())
				.append(getOriginCommentNotifyFlag())
				.append(getOriginMiniblogAuthorId())
				.append(getMiniblogNotifyFlag()).append(getPostTime())
				.append(getPostType()).append(getCommentContent())
				.append(getFilterContent()).append(getCommentStatus())
				.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {

		// The type check runs before the identity test. null fails instanceof and returns false,
		// and a subclass instance can pass.
		if (!(obj instanceof MiniblogComments)) {
			return false;
		}
		if (this == obj) {
			return true;
		}

		MiniblogComments other = (MiniblogComments) obj;

		// Compares each field with null equal only to null. Two comments whose only difference is
		// commentAuthorIp or recommendCount are equal, while the contents "abc" and "abc " make
		// two comments unequal.
		return new EqualsBuilder()
				.append(getCommentId(), other.getCommentId())
				.append(getCommentAuthorId(), other.getCommentAuthorId())
				.append(getMiniblogId(), other.getMiniblogId())
				.append(getMiniblogAuthorId(), other.getMiniblogAuthorId())
				.append(getOriginCommentId(), other.getOriginCommentId())
				.append(getOriginCommentAuthorId(),
						other.getOriginCommentAuthorId())
				.append(getOriginCommentNotifyFlag(),
						other.getOriginCommentNotifyFlag())
				.append(getOriginMiniblogId(), other.getOriginMiniblogId())
				.append(getOriginMiniblogAuthorId(),
						other.getOriginMiniblogAuthorId())
				.append(getMiniblogNotifyFlag(), other.getMiniblogNotifyFlag())
				.append(getPostTime(), other.getPostTime())
				.append(getPostType(), other.getPostType())
				.append(getCommentContent(), other.getCommentContent())
				.append(getFilterContent(), other.getFilterContent())
				.append(getCommentStatus(), other.getCommentStatus()).isEquals();
	}

	/**
	 * Replaces nulls with 0L for ids, 0 for flags, time, status and the count, and an empty string
	 * for postType, the content and the filtered content; values already set are kept. The origin
	 * comment fields, area and IP are not touched.
	 */
	protected void initMethod() {
		if (commentId == null) {
			commentId = 0L;
		}

		if (commentAuthorId == null) {
			commentAuthorId = 0L;
		}

		if (miniblogId == null) {
			miniblogId = 0L;
		}

		if (miniblogAuthorId == null) {
			miniblogAuthorId = 0L;
		}

		if (originMiniblogId == null) {
			originMiniblogId = 0L;
		}

		if (originMiniblogAuthorId == null) {
			originMiniblogAuthorId = 0L;
		}

		if (miniblogNotifyFlag == null) {
			miniblogNotifyFlag = 0;
		}

		if (postTime == null) {
			postTime = 0;
		}

		if (postType == null) {
			postType = "";
		}

		if (commentContent == null) {
			commentContent = "";
		}

		if (filterContent == null) {
			filterContent = "";
		}

		if (commentStatus == null) {
			commentStatus = 0;
		}
		
		if (recommendCount == null) {
			recommendCount = 0;
		}
	}

	/**
	 * Returns the Java field name commentId, not the stored key comment_id.
	 */
	@Override
	public String getKeyName() {
		return "commentId";
	}

	@Override
	public Long getKeyValue() {
		return commentId;
	}

	/**
	 * Writes the same field as setCommentId and the one-argument constructor.
	 */
	@Override
	public void setKeyValue(Long id) {
		commentId = id;
	}

	/**
	 * Returns true for every instance.
	 */
	@Override
	public boolean isIncrementId() {
		return true;
	}
}
