/*
 * Maps one post document in the Morphia collection cairh_miniblog: the ids that link it to its
 * author, to an original post and to forwarded posts, plus running counters, flags, text and
 * picture paths. Each field has a plain getter and setter. initMethod turns every null scalar into
 * 0, 0L or an empty string, so that afterwards no scalar field reads as null. equals, hashCode and
 * toString all work over the same 26 scalar fields, and the stock tag array, the topic list and
 * both picturePath120 and picturePath442 stay outside all three. The key overrides hand miniblogId
 * to BaseEntity as the entity's key.
 */
package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * With noClassnameStored set, Morphia writes no className entry into the saved post documents.
 */
@Entity(value = "cairh_miniblog", noClassnameStored = true)
public class Miniblog extends BaseEntity {

	/**
	 * Stored under stock_tag_array. initMethod leaves it null if unset, and equals, hashCode and
	 * toString ignore it.
	 */
	@Property(value = "stock_tag_array")
	private String[] stockTagArray;

	/**
	 * Kept as embedded TopicList documents inside the post under topiclist. Like stockTagArray, it
	 * is never defaulted and takes no part in equality, hashing or toString.
	 */
	@Embedded(value = "topiclist")
	private List<TopicList> topicList;

	// 微博ID
	@Property("miniblog_id")
	private Long miniblogId;

	// 原创微博ID
	@Property("blog_id")
	private Long blogId;

	// 作者类型
	@Property(value = "author_type")
	private Integer authorType;

	// 作者ID
	@Property(value = "author_id")
	private Long authorId;

	// 转发微博ID
	@Property(value = "forward_id")
	private Long forwardId;

	// 原始转发微博ID
	@Property(value = "orginal_forward_id")
	private Long orginalForwardId;

	// 转发微博数
	@Property(value = "forward_count")
	private Integer forwardCount;

	// 微博评论数
	@Property(value = "comment_count")
	private Integer commentCount;

	// 评论通知标记
	@Property(value = "comment_notify_flag")
	private Integer commentNotifyFlag;

	// 微博收藏数
	@Property(value = "fav_count")
	private Integer favCount;

	// 原创推荐数
	@Property(value = "recommend_count")
	private Integer recommendCount;

	// 威望推荐数
	@Property(value = "prestige_recommend_count")
	private Integer prestigeRecommendCount;

	// 推荐评分
	@Property(value = "recommend_score")
	private Integer recommendScore;

	// 原创精华标记
	@Property(value = "elite_flag")
	private Integer eliteFlag;

	// 威望精华标记
	@Property(value = "prestige_flag")
	private Integer prestigeFlag;

	// 发表微博来源类型
	@Property(value = "post_type")
	private Integer postType;

	// 微博发表时间
	@Property(value = "post_time")
	private Integer postTime;

	// 微博内容类型
	@Property(value = "content_type")
	private Integer contentType;

	// 微博文本内容
	@Property(value = "miniblog_content")
	private String miniblogContent;

	// 微博图片原始路径
	@Property(value = "original_picture_path")
	private String originalPicturePath;

	/**
	 * initMethod sets this field and picturePath442 to an empty string when they are null. equals,
	 * hashCode and toString skip both, so two posts that differ only in these paths compare equal.
	 */
	@Property(value = "picture_path_120")
	private String picturePath120;

	@Property(value = "picture_path_442")
	private String picturePath442;

	// 微博审核状态
	@Property(value = "miniblog_status")
	private Integer miniblogStatus;

	// 宣传信息标记
	@Property(value = "promo_flag")
	private Integer promoFlag;

	// 来源名称
	@Property("post_type_caption")
	private String postTypeCaption;

	// 来源Url
	@Property("post_type_url")
	private String postTypeUrl;

	// 浏览次数
	@Property("view_count")
	private Integer viewCount;

	// 展示权重
	@Property("display_weight")
	private Integer displayWeight;

	/**
	 * setKeyValue writes this same field, so an id assigned through BaseEntity and one set here
	 * cannot disagree.
	 */
	public void setMiniblogId(Long value) {
		this.miniblogId = value;
	}

	public Long getMiniblogId() {
		return this.miniblogId;
	}

	public void setBlogId(Long value) {
		this.blogId = value;
	}

	public Long getBlogId() {
		return this.blogId;
	}

	public void setAuthorType(Integer value) {
		this.authorType = value;
	}

	public Integer getAuthorType() {
		return this.authorType;
	}

	public void setAuthorId(Long value) {
		this.authorId = value;
	}

	public Long getAuthorId() {
		return this.authorId;
	}

	public void setForwardId(Long value) {
		this.forwardId = value;
	}

	public Long getForwardId() {
		return this.forwardId;
	}

	/**
	 * The stored key orginal_forward_id has the same spelling, and changing that annotation value
	 * would stop existing documents from filling this field.
	 */
	public void setOrginalForwardId(Long value) {
		this.orginalForwardId = value;
	}

	public Long getOrginalForwardId() {
		return this.orginalForwardId;
	}

	public void setForwardCount(Integer value) {
		this.forwardCount = value;
	}

	public Integer getForwardCount() {
		return this.forwardCount;
	}

	public void setCommentCount(Integer value) {
		this.commentCount = value;
	}

	public Integer getCommentCount() {
		return this.commentCount;
	}

	public void setCommentNotifyFlag(Integer value) {
		this.commentNotifyFlag = value;
	}

	public Integer getCommentNotifyFlag() {
		return this.commentNotifyFlag;
	}

	public void setFavCount(Integer value) {
		this.favCount = value;
	}

	public Integer getFavCount() {
		return this.favCount;
	}

	public void setRecommendCount(Integer value) {
		this.recommendCount = value;
	}

	public Integer getRecommendCount() {
		return this.recommendCount;
	}

	public void setPrestigeRecommendCount(Integer value) {
		this.prestigeRecommendCount = value;
	}

	public Integer getPrestigeRecommendCount() {
		return this.prestigeRecommendCount;
	}

	public void setRecommendScore(Integer value) {
		this.recommendScore = value;
	}

	public Integer getRecommendScore() {
		return this.recommendScore;
	}

	public void setEliteFlag(Integer value) {
		this.eliteFlag = value;
	}

	public Integer getEliteFlag() {
		return this.eliteFlag;
	}

	public void setPrestigeFlag(Integer value) {
		this.prestigeFlag = value;
	}

	public Integer getPrestigeFlag() {
		return this.prestigeFlag;
	}

	public void setPostType(Integer value) {
		this.postType = value;
	}

	public Integer getPostType() {
		return this.postType;
	}

	public void setPostTime(Integer value) {
		this.postTime = value;
	}

	public Integer getPostTime() {
		return this.postTime;
	}

	public void setContentType(Integer value) {
		this.contentType = value;
	}

	public Integer getContentType() {
		return this.contentType;
	}

	public void setMiniblogContent(String value) {
		this.miniblogContent = value;
	}

	public String getMiniblogContent() {
		return this.miniblogContent;
	}

	public void setOriginalPicturePath(String value) {
		this.originalPicturePath = value;
	}

	public String getOriginalPicturePath() {
		return this.originalPicturePath;
	}

	public void setMiniblogStatus(Integer value) {
		this.miniblogStatus = value;
	}

	public Integer getMiniblogStatus() {
		return this.miniblogStatus;
	}

	public void setPromoFlag(Integer value) {
		this.promoFlag = value;
	}

	public Integer getPromoFlag() {
		return this.promoFlag;
	}

	/**
	 * Sets only the id. Every other field stays null until a setter or initMethod fills it.
	 */
	public Miniblog(Long miniblogId) {
		this.miniblogId = miniblogId;
	}

	/**
	 * Morphia creates entities through a no-argument constructor when it reads documents back.
	 */
	public Miniblog() {
	}

	/**
	 * Prints the same 26 fields that equals and hashCode use, with the caption under the label
	 * PostTypecaption. A null field prints as <null> in ToStringBuilder's default style.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this)
				.append("MiniblogId", getMiniblogId())
				.append("BlogId", getBlogId())
				.append("AuthorType", getAuthorType())
				.append("AuthorId", getAuthorId())
				.append("ForwardId", getForwardId())
				.append("OrginalForwardId", getOrginalForwardId())
				.append("ForwardCount", getForwardCount())
				.append("CommentCount", getCommentCount())
				.append("CommentNotifyFlag", getCommentNotifyFlag())
				.append("FavCount", getFavCount())
				.append("RecommendCount", getRecommendCount())
				.append("PrestigeRecommendCount", getPrestigeRecommendCount())
				.append("RecommendScore", getRecommendScore())
				.append("EliteFlag", getEliteFlag())
				.append("PrestigeFlag", getPrestigeFlag())
				.append("PostType", getPostType())
				.append("PostTime", getPostTime())
				.append("ContentType", getContentType())
				.append("MiniblogContent", getMiniblogContent())
				.append("OriginalPicturePath", getOriginalPicturePath())
				.append("MiniblogStatus", getMiniblogStatus())
				.append("PromoFlag", getPromoFlag())
				.append("PostTypecaption", getPostTypeCaption())
				.append("PostTypeUrl", getPostTypeUrl())
				.append("ViewCount", getViewCount())
				.append("DisplayWeight", getDisplayWeight()).toString();
	}

	public String getPicturePath120() {
		return picturePath120;
	}

	public void setPicturePath120(String picturePath120) {
		this.picturePath120 = picturePath120;
	}

	public String getPicturePath442() {
		return picturePath442;
	}

	public void setPicturePath442(String picturePath442) {
		this.picturePath442 = picturePath442;
	}

	/**
	 * Appends the same fields, in the same order, that equals compares, so equal posts hash alike.
	 * Counters such as commentCount and viewCount feed the hash, so a post held in a HashSet or
	 * used as a HashMap key must not have them changed while stored there.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getMiniblogId()).append(getBlogId())
				.append(getAuthorType()).append(getAuthorId())
				.append(getForwardId()).append(getOrginalForwardId())
				.append(getForwardCount()).append(getCommentCount())
				.append(getCommentNotifyFlag()).append(getFavCount())
				.append(getRecommendCount())
				.append(getPrestigeRecommendCount()).append(getRecommendScore())
				.append(getEliteFlag()).append(getPrestigeFlag())
				.append(getPostType()).append(getPostTime())
				.append(getContentType()).append(getMiniblogContent())
				.append(getOriginalPicturePath()).append(getMiniblogStatus())
				.append(getPromoFlag()).append(getPostTypeCaption())
				.append(getPostTypeUrl()).append(getViewCount())
				.append(getDisplayWeight()).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {

		// The type check runs before the identity test. A null argument fails instanceof and
		// returns false, and an instance of a subclass can pass.
		if (!(obj instanceof Miniblog)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		Miniblog other = (Miniblog) obj;
		// Compares field by field, and a null is equal only to another null. For example, two
		// posts with miniblogId 7 that differ only in viewCount, 3 against 4, are unequal, while a
		// post with a null viewCount equals one that also has it null.
		return new EqualsBuilder()
				.append(getMiniblogId(), other.getMiniblogId())
				.append(getBlogId(), other.getBlogId())
				.append(getAuthorType(), other.getAuthorType())
				.append(getAuthorId(), other.getAuthorId())
				.append(getForwardId(), other.getForwardId())
				.append(getOrginalForwardId(), other.getOrginalForwardId())
				.append(getForwardCount(), other.getForwardCount())
				.append(getCommentCount(), other.getCommentCount())
				.append(getCommentNotifyFlag(), other.getCommentNotifyFlag())
				.append(getFavCount(), other.getFavCount())
				.append(getRecommendCount(), other.getRecommendCount())
				.append(getPrestigeRecommendCount(),
						other.getPrestigeRecommendCount())
				.append(getRecommendScore(), other.getRecommendScore())
				.append(getEliteFlag(), other.getEliteFlag())
				.append(getPrestigeFlag(), other.getPrestigeFlag())
				.append(getPostType(), other.getPostType())
				.append(getPostTime(), other.getPostTime())
				.append(getContentType(), other.getContentType())
				.append(getMiniblogContent(), other.getMiniblogContent())
				.append(getOriginalPicturePath(),
						other.getOriginalPicturePath())
				.append(getMiniblogStatus(), other.getMiniblogStatus())
				.append(getPromoFlag(), other.getPromoFlag())
				.append(getPostTypeCaption(), other.getPostTypeCaption())
				.append(getPostTypeUrl(), other.getPostTypeUrl())
				.append(getViewCount(), other.getViewCount())
				.append(getDisplayWeight(), other.getDisplayWeight()).isEquals();
	}

	/**
	 * Fills each null id with 0L, each null counter, flag or time with 0, and each null text or
	 * path with an empty string. Values already set are kept, including an explicit 0. A second
	 * call therefore changes nothing, and stockTagArray and topicList are never touched.
	 */
	protected void initMethod() {
		if (miniblogId == null) {
			miniblogId = 0L;
		}

		if (blogId == null) {
			blogId = 0L;
		}

		if (authorType == null) {
			authorType = 0;
		}

		if (authorId == null) {
			authorId = 0L;
		}

		if (forwardId == null) {
			forwardId = 0L;
		}

		if (orginalForwardId == null) {
			orginalForwardId = 0L;
		}

		if (forwardCount == null) {
			forwardCount = 0;
		}

		if (commentCount == null) {
			commentCount = 0;
		}

		if (commentNotifyFlag == null) {
			commentNotifyFlag = 0;
		}

		if (favCount == null) {
			favCount = 0;
		}

		if (recommendCount == null) {
			recommendCount = 0;
		}

		if (prestigeRecommendCount == null) {
			prestigeRecommendCount = 0;
		}

		if (recommendScore == null) {
			recommendScore = 0;
		}

		if (eliteFlag == null) {
			eliteFlag = 0;
		}

		if (prestigeFlag == null) {
			prestigeFlag = 0;
		}

		if (postType == null) {
			postType = 0;
		}

		if (postTime == null) {
			postTime = 0;
		}

		if (contentType == null) {
			contentType = 0;
		}

		if (miniblogContent == null) {
			miniblogContent = "";
		}

		if (originalPicturePath == null) {
			originalPicturePath = "";
		}

		if (picturePath120 == null) {
			picturePath120 = "";
		}

		if (picturePath442 == null) {
			picturePath442 = "";
		}

		if (miniblogStatus == null) {
			miniblogStatus = 0;
		}

		if (promoFlag == null) {
			promoFlag = 0;
		}

		if (postTypeCaption == null) {
			postTypeCaption = "";
		}

		if (postTypeUrl == null) {
			postTypeUrl = "";
		}

		if (viewCount == null) {
			viewCount = 0;
		}

		if (displayWeight == null) {
			displayWeight = 0;
		}
	}

	/**
	 * Returns the Java field name miniblogId, not the stored key miniblog_id.
	 */
	@Override
	public String getKeyName() {
		return "miniblogId";
	}

	@Override
	public Long getKeyValue() {
		return miniblogId;
	}

	/**
	 * Writes the same field as setMiniblogId, so a key given through BaseEntity is what
	 * getMiniblogId returns.
	 */
	@Override
	public void setKeyValue(Long id) {
		miniblogId = id;
	}

	/**
	 * Returns true for every instance, with no per-object condition.
	 */
	@Override
	public boolean isIncrementId() {
		return true;
	}

	/**
	 * Returns the array held by this entity, so writing to its elements changes the entity itself.
	 */
	public String[] getStockTagArray() {
		return stockTagArray;
	}

	public void setStockTagArray(String[] stockTagArray) {
		this.stockTagArray = stockTagArray;
	}

	/**
	 * Returns the list held by this entity, which may be null because initMethod does not default
	 * it.
	 */
	public List<TopicList> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<TopicList> topicList) {
		this.topicList = topicList;
	}

	public String getPostTypeCaption() {
		return postTypeCaption;
	}

	public void setPostTypeCaption(String postTypeCaption) {
		this.postTypeCaption = postTypeCaption;
	}

	public String getPostTypeUrl() {
		return postTypeUrl;
	}

	public void setPostTypeUrl(String postTypeUrl) {
		this.postTypeUrl = postTypeUrl;
	}

	public Integer getViewCount() {
		return viewCount;
	}

	public void setViewCount(Integer viewCount) {
		this.viewCount = viewCount;
	}

	public Integer getDisplayWeight() {
		return displayWeight;
	}

	public void setDisplayWeight(Integer displayWeight) {
		this.displayWeight = displayWeight;
	}
}
