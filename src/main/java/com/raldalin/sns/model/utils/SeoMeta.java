/*
 * Maps one MongoDB document in the cairh_seo_meta collection through Morphia, holding a numeric id
 * plus domain, domain caption, jsp, page name, title, keywords and description strings. toString,
 * hashCode and equals are built with commons-lang builders, and all three walk the same eight
 * fields in the same order. initMethod fills only the fields that are still null, using 0 or the
 * empty string, and the four key overrides expose id as the entity key.
 */
package com.raldalin.sns.model.utils;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_seo_meta", noClassnameStored = true)
public class SeoMeta extends BaseEntity{

	private Long id;

	private String domain;

	private String domainCaption;

	private String jsp;

	private String pageName;

	private String title;

	private String keywords;

	private String description;

	public SeoMeta() {
	}

	public SeoMeta(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setDomain(String value) {
		this.domain = value;
	}

	public String getDomain() {
		return this.domain;
	}

	public void setDomainCaption(String value) {
		this.domainCaption = value;
	}

	public String getDomainCaption() {
		return this.domainCaption;
	}

	public void setJsp(String value) {
		this.jsp = value;
	}

	public String getJsp() {
		return this.jsp;
	}

	public void setPageName(String value) {
		this.pageName = value;
	}

	public String getPageName() {
		return this.pageName;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getTitle() {
		return this.title;
	}

	public void setKeywords(String value) {
		this.keywords = value;
	}

	public String getKeywords() {
		return this.keywords;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getDescription() {
		return this.description;
	}

	public String toString() {
		return new ToStringBuilder(this).append("Id", getId()).append("Domain", getDomain())
				.append("DomainCaption", getDomainCaption()).append("Jsp", getJsp())
				.append("PageName", getPageName()).append("Title", getTitle())
				.append("Keywords", getKeywords())
				.append("Description", getDescription()).toString();
	}

	/**
	 * Must append the same fields as equals so that equal objects share a hash; a field added to
	 * one needs adding to the other.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getDomain())
				.append(getDomainCaption()).append(getJsp())
				.append(getPageName()).append(getTitle())
				.append(getKeywords()).append(getDescription())
				.toHashCode();
	}

	/**
	 * Each pair is compared null-tolerantly, so two instances whose fields are all null are equal;
	 * the instanceof test also returns false for a null argument.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof SeoMeta))
			return false;
		if (this == obj)
			return true;
		SeoMeta rhs = (SeoMeta) obj;
		return new EqualsBuilder()
				.append(getId(), rhs.getId())
				.append(getDomain(), rhs.getDomain())
				.append(getDomainCaption(), rhs.getDomainCaption())
				.append(getJsp(), rhs.getJsp())
				.append(getPageName(), rhs.getPageName())
				.append(getTitle(), rhs.getTitle())
				.append(getKeywords(), rhs.getKeywords())
				.append(getDescription(), rhs.getDescription())
				.isEquals();
	}

	/**
	 * Replaces only nulls, so values set earlier survive: an object with title set and every other
	 * field null ends with id 0, title kept and the other strings empty.
	 */
	protected void initMethod() {
		if(this.id==null){
			this.id=0L;
		}
		if(this.domain==null){
			this.domain="";
		}
		if(this.domainCaption==null){
			this.domainCaption="";
		}
		if(this.jsp==null){
			this.jsp="";
		}
		if(this.pageName==null){
			this.pageName="";
		}
		if(this.title==null){
			this.title="";
		}
		if(this.keywords==null){
			this.keywords="";
		}
		if(this.description==null){
			this.description="";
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
		this.id=id;
	}
	
	@Override
	public boolean isIncrementId() {
		return true;
	}
	
}
