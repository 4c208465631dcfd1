/*
 * Maps one Morphia document in cairh_weixin_diagnose_article that stores a diagnose_id along with
 * a title, description, picture and link_url. toString, hashCode and equals use all six fields.
 * initMethod overwrites every field instead of filling nulls, so it must run before any values are
 * set. The key overrides and getKey all read the same id field.
 */
package com.raldalin.sns.model.wx;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_weixin_diagnose_article", noClassnameStored = true)
public class DiagnoseArticle extends BaseEntity{

	@Property("id")
	private Long id;

	@Property("diagnose_id")
	private Long diagnoseId;

	@Property("title")
	private String title;

	@Property("description")
	private String description;

	@Property("picture")
	private String picture;

	@Property("link_url")
	private String linkUrl;

	public DiagnoseArticle() {
	}

	public DiagnoseArticle(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setDiagnoseId(Long value) {
		this.diagnoseId = value;
	}

	public Long getDiagnoseId() {
		return this.diagnoseId;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getTitle() {
		return this.title;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getDescription() {
		return this.description;
	}

	public void setPicture(String value) {
		this.picture = value;
	}

	public String getPicture() {
		return this.picture;
	}

	public void setLinkUrl(String value) {
		this.linkUrl = value;
	}

	public String getLinkUrl() {
		return this.linkUrl;
	}

	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("DiagnoseId", getDiagnoseId())
				.append("Title", getTitle())
				.append("Description", getDescription())
				.append("Picture", getPicture())
				.append("LinkUrl", getLinkUrl()).toString();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getDiagnoseId())
				.append(getTitle()).append(getDescription())
				.append(getPicture()).append(getLinkUrl()).toHashCode();
	}

	/**
	 * Compares all six fields null-tolerantly, so two articles with equal content but different
	 * ids are not equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof DiagnoseArticle))
			return false;
		if (this == obj)
			return true;
		DiagnoseArticle rhs = (DiagnoseArticle) obj;
		return new EqualsBuilder().append(getId(), rhs.getId())
				.append(getDiagnoseId(), rhs.getDiagnoseId())
				.append(getTitle(), rhs.getTitle())
				.append(getDescription(), rhs.getDescription())
				.append(getPicture(), rhs.getPicture())
				.append(getLinkUrl(), rhs.getLinkUrl()).isEquals();
	}

	/**
	 * Returns the id as decimal text, so 17 gives "17". It throws NullPointerException while id is
	 * null, as on an instance built with the no-argument constructor before setId or initMethod
	 * runs.
	 */
	public String getKey() {
		return this.id.toString();
	}

	/**
	 * Resets every field, not only the nulls: calling it after setTitle("x") leaves title empty
	 * and id 0.
	 */
	public void initMethod() {
		this.id=0l;
		this.diagnoseId=0l;
		this.title="";
		this.description="";
		this.picture="";
		this.linkUrl="";	
	}

	@Override
	public void setKeyValue(Long id) {
		this.id=id;
		
	}
	
	@Override
	public boolean isIncrementId() {
		return true;
	}

	@Override
	public String getKeyName() {
		return "id";
	}

	@Override
	public Long getKeyValue() {
		return this.id;
	}

	
}
