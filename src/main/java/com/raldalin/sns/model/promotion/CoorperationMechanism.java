/*
 * Maps one record holding a name, icon, link, display number, portal flag and update time to the
 * cairh_coorperation_mechanism collection through Morphia. Values enter through setters, and
 * initMethod then turns each null field into 0, 0L or an empty string, so all seven fields hold a
 * value afterwards. The key methods required by BaseEntity read and write the same id field as
 * getId and setId, under the key name "id". equals, hashCode and toString all cover the same seven
 * fields and are built with Commons Lang.
 */
package com.raldalin.sns.model.promotion;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * With noClassnameStored = true, stored documents carry no Java class name field, only the
 * properties mapped below.
 */
@Entity(value = "cairh_coorperation_mechanism", noClassnameStored = true)
public class CoorperationMechanism extends BaseEntity {

	@Property("id")
	private Long id;
	@Property("name")
	private String name;
	@Property("icon")
	private String icon;
	@Property("link_url")
	private String linkUrl;
	/**
	 * display_no and portal_flag are Integers, and initMethod defaults both to 0 when they are
	 * unset.
	 */
	@Property("display_no")
	private Integer displayNo;
	@Property("portal_flag")
	private Integer portalFlag;
	@Property("update_time")
	private Integer updateTime;

	// Constructors
	/** default constructor */
	public CoorperationMechanism() {
	}

	/** constructor with id */
	public CoorperationMechanism(Long id) {
		this.id = id;
	}

	/** setter and getter */

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getName() {
		return this.name;
	}

	public void setIcon(String value) {
		this.icon = value;
	}

	public String getIcon() {
		return this.icon;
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
				.append("Name", getName()).append("Icon", getIcon())
				.append("LinkUrl", getLinkUrl())
				.append("DisplayNo", getDisplayNo())
				.append("PortalFlag", getPortalFlag())
				.append("UpdateTime", getUpdateTime()).toString();
	}

	/**
	 * Uses the same fields and order as equals, which keeps hash codes equal for any two instances
	 * that equals accepts.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getName())
				.append(getIcon()).append(getLinkUrl())
				.append(getDisplayNo()).append(getPortalFlag())
				.append(getUpdateTime()).toHashCode();
	}

	public boolean equals(final Object other) {
		// Returns false for null or a foreign type before the cast. The identity check only
		// shortcuts the field-by-field comparison.
		if (!(other instanceof CoorperationMechanism))
			return false;
		if (this == other)
			return true;
		CoorperationMechanism castOther = (CoorperationMechanism) other;
		return new EqualsBuilder().append(this.getId(), castOther.getId())
				.append(this.getName(), castOther.getName())
				.append(this.getIcon(), castOther.getIcon())
				.append(this.getLinkUrl(), castOther.getLinkUrl())
				.append(this.getDisplayNo(), castOther.getDisplayNo())
				.append(this.getPortalFlag(), castOther.getPortalFlag())
				.append(this.getUpdateTime(), castOther.getUpdateTime())
				.isEquals();
	}

	// init method
	protected void initMethod() {
		// Each null check is independent. For example, a record with only name "A" set ends with
		// id 0, icon "", linkUrl "", displayNo 0, portalFlag 0 and updateTime 0, and keeps its
		// name.
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.name == null) {
			this.name = "";
		}
		if (this.icon == null) {
			this.icon = "";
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
