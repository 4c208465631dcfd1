/*
 * Maps one content promotion to the cairh_content_promotion collection through Morphia. It holds a
 * title, abstract, link, original URL, display number, publish and update times, category and
 * bound user id. Setters fill it, and initMethod gives each null field a 0, 0L or empty-string
 * default, except originalUrl, which stays null if unset. The key methods expose the id field
 * under the key name "id". There is no equals or hashCode override, so two instances compare by
 * Object identity, and toString reports every field except originalUrl and bindUserId.
 */
package com.raldalin.sns.model.promotion;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * noClassnameStored = true means Morphia stores no class name in the documents of this collection.
 */
@Entity(value = "cairh_content_promotion", noClassnameStored = true)
public class Promotion extends BaseEntity {

	@Property("id")
	private Long id;
	@Property("display_no")
	private Integer displayNo;
	@Property("title")
	private String title;
	@Property("abstract_content")
	private String abstractContent;
	@Property("link_url")
	private String linkUrl;
	@Property("publish_time")
	private Integer publishTime;
	@Property("update_time")
	private Integer updateTime;
	/**
	 * Kept outside initMethod's defaults, so an unset originalUrl is still null after
	 * initialisation.
	 */
	@Property("original_url")
	private String originalUrl;
	@Property("category")
	private Integer category;

	/**
	 * A Long that initMethod sets to 0L when unset.
	 */
	@Property("bind_user_id")
	private Long bindUserId;

	/**
	 * define the init method
	 */
	protected void initMethod() {
		// The checks run field by field. For example, a promotion with only title "T" and category
		// 2 ends with id 0, displayNo 0, abstractContent "", linkUrl "", publishTime 0, updateTime
		// 0 and bindUserId 0, and keeps its title and category.
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.displayNo == null) {
			this.displayNo = 0;
		}
		if (this.title == null) {
			this.title = "";
		}
		if (this.abstractContent == null) {
			this.abstractContent = "";
		}
		if (this.linkUrl == null) {
			this.linkUrl = "";
		}
		if (this.publishTime == null) {
			this.publishTime = 0;
		}
		if (this.updateTime == null) {
			this.updateTime = 0;
		}
		if (this.category == null) {
			this.category = 0;
		}
		if (this.bindUserId == null) {
			this.bindUserId = 0L;
		}
	}

	@Override
	public String toString() {
		// Reads through the getters, so it prints nulls for fields that initMethod has not yet
		// filled.
		return new ToStringBuilder(this).append("Id", getId())
				.append("displayNo", getDisplayNo())
				.append("title", getTitle())
				.append("abstractContent", getAbstractContent())
				.append("linkUrl", getLinkUrl())
				.append("publishTime", getPublishTime())
				.append("updateTime", getUpdateTime())
				.append("category", getCategory()).toString();
	}

	@Override
	public String getKeyName() {
		return "id";
	}

	/**
	 * Returns the same field that getId returns, and setKeyValue writes the same field as setId.
	 */
	@Override
	public Long getKeyValue() {
		return this.id;
	}

	@Override
	public boolean isIncrementId() {
		return true;
	}

	@Override
	public void setKeyValue(Long id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the displayNo
	 */
	public Integer getDisplayNo() {
		return this.displayNo;
	}

	/**
	 * @param displayNo
	 *            the displayNo to set
	 */
	public void setDisplayNo(Integer displayNo) {
		this.displayNo = displayNo;
	}

	/**
	 * @return the publishTime
	 */
	public Integer getPublishTime() {
		return this.publishTime;
	}

	/**
	 * @param publishTime
	 *            the publishTime to set
	 */
	public void setPublishTime(Integer publishTime) {
		this.publishTime = publishTime;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the abstractContent
	 */
	public String getAbstractContent() {
		return this.abstractContent;
	}

	/**
	 * @param abstractContent
	 *            the abstractContent to set
	 */
	public void setAbstractContent(String abstractContent) {
		this.abstractContent = abstractContent;
	}

	/**
	 * @return the linkUrl
	 */
	public String getLinkUrl() {
		return this.linkUrl;
	}

	/**
	 * @param linkUrl
	 *            the linkUrl to set
	 */
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Integer getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Integer updateTime) {
		this.updateTime = updateTime;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	/**
	 * @return the category
	 */
	public Integer getCategory() {
		return this.category;
	}

	/**
	 * @param category
	 *            the category to set
	 */
	public void setCategory(Integer category) {
		this.category = category;
	}

	/**
	 * @return the bindUserId
	 */
	public Long getBindUserId() {
		return bindUserId;
	}

	/**
	 * @param bindUserId
	 *            the bindUserId to set
	 */
	public void setBindUserId(Long bindUserId) {
		this.bindUserId = bindUserId;
	}
}
