/*
 * Maps one recommendation of a comment in the Morphia collection cairh_comment_recommend. It links
 * the recommended comment to the user who recommended it, together with the time, source type,
 * area and IP. The key overrides hand recommendId to BaseEntity. There are no equals, hashCode,
 * toString or null defaults, so instances compare by identity and unset fields stay null.
 */
package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

/**
 * noClassnameStored keeps the className entry out of the saved recommendation documents.
 */
@Entity(value = "cairh_comment_recommend", noClassnameStored = true)
public class MiniblogCommentRecommend extends BaseEntity {

	// 推荐评论ID
	@Property(value = "recommend_id")
	private Long recommendId;

	// 评论ID
	@Property(value = "recommend_comment_id")
	private Long recommendCommentId;

	// 推荐人ID
	@Property(value = "recommend_author_id")
	private Long recommendAuthorId;

	// 推荐时间
	@Property(value = "post_time")
	private Integer postTime;

	// 推荐来源类型
	@Property(value = "post_type")
	private String postType;

	@Property(value = "recommend_author_area")
	private String recommendAuthorArea;

	@Property(value = "recommend_author_ip")
	private String recommendAuthorIp;

	public Long getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(Long recommendId) {
		this.recommendId = recommendId;
	}

	public Long getRecommendCommentId() {
		return recommendCommentId;
	}

	public void setRecommendCommentId(Long recommendCommentId) {
		this.recommendCommentId = recommendCommentId;
	}

	public Long getRecommendAuthorId() {
		return recommendAuthorId;
	}

	public void setRecommendAuthorId(Long recommendAuthorId) {
		this.recommendAuthorId = recommendAuthorId;
	}

	public Integer getPostTime() {
		return postTime;
	}

	public void setPostTime(Integer postTime) {
		this.postTime = postTime;
	}

	public String getPostType() {
		return postType;
	}

	/**
	 * postType is a String here, while Miniblog keeps it as an Integer.
	 */
	public void setPostType(String postType) {
		this.postType = postType;
	}

	@Override
	public String getKeyName() {
		return "recommendId";
	}

	/**
	 * Writes the same field as setRecommendId.
	 */
	@Override
	public void setKeyValue(Long id) {
		this.recommendId = id;
	}

	@Override
	public Long getKeyValue() {
		return recommendId;
	}

	public String getRecommendAuthorArea() {
		return recommendAuthorArea;
	}

	public void setRecommendAuthorArea(String recommendAuthorArea) {
		this.recommendAuthorArea = recommendAuthorArea;
	}

	public String getRecommendAuthorIp() {
		return recommendAuthorIp;
	}

	public void setRecommendAuthorIp(String recommendAuthorIp) {
		this.recommendAuthorIp = recommendAuthorIp;
	}

	/**
	 * Returns true for every instance.
	 */
	@Override
	public boolean isIncrementId() {
		return true;
	}

}
