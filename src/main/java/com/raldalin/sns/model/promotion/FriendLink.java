/*
 * Maps one link entry to the cairh_friend_link collection through Morphia. The entry holds a
 * caption, URL, display number, portal flag and update time, each stored under the snake_case name
 * in its @Property. Setters fill it, and initMethod then replaces any null among the six fields
 * with 0, 0L or an empty string. The id field also serves as the BaseEntity key named "id".
 * equals, hashCode and toString are derived from all six fields.
 */
package com.raldalin.sns.model.promotion;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * noClassnameStored = true omits the Java class name from stored documents.
 */
@Entity(value = "cairh_friend_link", noClassnameStored = true)
public class FriendLink extends BaseEntity {

	/**
	 * The key field; getKeyValue and setKeyValue act on it just as getId and setId do.
	 */
	@Property("id")
	private Long id;
	@Property("link_caption")
	private String linkCaption;
	@Property("link_url")
	private String linkUrl;
	@Property("display_no")
	private Integer displayNo;
	@Property("portal_flag")
	private Integer portalFlag;
	@Property("update_time")
	private Integer updateTime;

	// Constructors
	/** default constructor */
	public FriendLink() {
	}

	/** constructor with id */
	public FriendLink(Long id) {
		this.id = id;
	}

	/** setter and getter */

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setLinkCaption(String value) {
		this.linkCaption = value;
	}

	public String getLinkCaption() {
		return this.linkCaption;
	}

	public void setLinkUrl(String value) {
		this.linkUrl = value;
	}

	public String getLinkUrl() {
		return this.linkUrl;
	}

	public void setDisplayNo(Integer value) {
		this.displayNo = value;
	}

	public Integer getDisplayNo() {
		return this.displayNo;
	}

	public void setPortalFlag(Integer value) {
		this.portalFlag = value;
	}

	public Integer getPortalFlag() {
		return this.portalFlag;
	}

	public void setUpdateTime(Integer value) {
		this.updateTime = value;
	}

	public Integer getUpdateTime() {
		return this.updateTime;
	}

	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("LinkCaption", getLinkCaption())
				.append("LinkUrl", getLinkUrl())
				.append("DisplayNo", getDisplayNo())
				.append("PortalFlag", getPortalFlag())
				.append("UpdateTime", getUpdateTime()).toString();
	}

	/**
	 * Appends the same six fields as equals, so two equal links always share a hash code.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getLinkCaption())
				.append(getLinkUrl()).append(getDisplayNo())
				.append(getPortalFlag()).append(getUpdateTime()).toHashCode();
	}

	/**
	 * A null or a non-FriendLink argument fails this test and yields false before any cast is
	 * tried.
	 */
	public boolean equals(final Object other) {
		if (!(other instanceof FriendLink))
			return false;
		if (this == other)
			return true;
		FriendLink castOther = (FriendLink) other;
		// Two distinct instances with id 5 and matching caption, URL, display number, portal flag
		// and update time compare equal. A difference in any one of these fields makes the result
		// false.
		return new EqualsBuilder().append(this.getId(), castOther.getId())
				.append(this.getLinkCaption(), castOther.getLinkCaption())
				.append(this.getLinkUrl(), castOther.getLinkUrl())
				.append(this.getDisplayNo(), castOther.getDisplayNo())
				.append(this.getPortalFlag(), castOther.getPortalFlag())
				.append(this.getUpdateTime(), castOther.getUpdateTime())
				.isEquals();
	}

	// init method
	protected void initMethod() {
		// Only null fields are replaced, so values already set, including a displayNo of 0, pass
		// through unchanged.
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.linkCaption == null) {
			this.linkCaption = "";
		}
		if (this.linkUrl == null) {
			this.linkUrl = "";
		}
		if (this.displayNo == null) {
			this.displayNo = 0;
		}
		if (this.portalFlag == null) {
			this.portalFlag = 0;
		}
		if (this.updateTime == null) {
			this.updateTime = 0;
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
}
