/*
 * Holds a display URL and a source URL under a numeric urlId, mapped by Morphia to the
 * cairh_content_url collection. Unlike the other entities here, its key field is urlId rather than
 * id, and the key accessors read and write that field. initMethod turns null fields into 0 or an
 * empty string, and equals, hashCode and toString cover all three fields.
 */
package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_content_url", noClassnameStored = true)
public class ContentUrl extends BaseEntity {
	
	/**
	 * Stored under the key url_id, while getKeyName reports the Java field name urlId.
	 */
	@Property("url_id")
	private Long   urlId;
	@Property("display_url")
	private String displayUrl;
	@Property("src_url")
	private String srcUrl;


	public ContentUrl(){
		super();
		
	}
	public ContentUrl(Long urlId){
		super();
		this.urlId = urlId;
	
	}
	
	public void setUrlId (Long value) {
		this.urlId = value;
	}
	public Long getUrlId() {
		return this.urlId;
	}
	public void setDisplayUrl (String value) {
		this.displayUrl = value;
	}
	public String getDisplayUrl() {
		return this.displayUrl;
	}
	public void setSrcUrl (String value) {
		this.srcUrl = value;
	}
	public String getSrcUrl() {
		return this.srcUrl;
	}

	public String toString() {
		return new ToStringBuilder(this)
			.append("UrlId", getUrlId())
			.append("DisplayUrl", getDisplayUrl())
			.append("SrcUrl", getSrcUrl())
			.toString();
	}
	
	/**
	 * Uses the same three fields as equals, in the same order, so equal instances hash equally.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getUrlId())
			.append(getDisplayUrl())
			.append(getSrcUrl())
			.toHashCode();
	}
	
	/**
	 * instanceof returns false for null, so equals(null) is false without a cast.
	 */
	public boolean equals(Object obj) { 
		if(!(obj instanceof ContentUrl))
			return false;
		if(this == obj)
			return true;

		ContentUrl rhs = (ContentUrl)obj;	
		return new EqualsBuilder()
				.append(getUrlId(), rhs.getUrlId()) 
				.append(getDisplayUrl(), rhs.getDisplayUrl()) 
				.append(getSrcUrl(), rhs.getSrcUrl()) 
				.isEquals();
	}

	
	/**
	 * For example, new ContentUrl(3L) followed by this call keeps urlId 3, and both URLs become
	 * empty strings.
	 */
	protected void initMethod(){
		if(urlId==null){
			urlId = 0L;
	    }
		if(displayUrl==null){
			displayUrl = "";
	    }
		if(srcUrl==null){
			srcUrl = "";
	    }
	
	}
	
	@Override
	public String getKeyName() {
		return "urlId";
	}
	@Override
	public Long getKeyValue() {
		return this.urlId;
	}
	@Override
	public void setKeyValue(Long id) {
		this.urlId = id;
	}
	@Override
	public boolean isIncrementId() {
		return true;
	}
}
