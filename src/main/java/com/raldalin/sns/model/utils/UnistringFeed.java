/*
 * Maps a two-field Morphia document in cairh_unistring_feed: a Long id and a feed string, stored
 * under the keys id and feed. Equality and hashing cover both fields, and initMethod replaces a
 * null id with 0 and a null feed with the empty string.
 */
package com.raldalin.sns.model.utils;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_unistring_feed", noClassnameStored = true)
public class UnistringFeed extends BaseEntity{

	@Property("id")
	private Long id;

	@Property("feed")
	private String feed;

	public UnistringFeed() {
	}

	public UnistringFeed(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setFeed(String value) {
		this.feed = value;
	}

	public String getFeed() {
		return this.feed;
	}

	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("Feed", getFeed()).toString();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getFeed())
				.toHashCode();
	}

	/**
	 * A feed with id 0 and empty text differs from one whose fields are still null, because
	 * EqualsBuilder treats null and empty as different values.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof UnistringFeed))
			return false;
		if (this == obj)
			return true;
		UnistringFeed rhs = (UnistringFeed) obj;
		return new EqualsBuilder().append(getId(), rhs.getId())
				.append(getFeed(), rhs.getFeed()).isEquals();
	}

	/**
	 * Set values are kept; only nulls receive defaults.
	 */
	protected void initMethod() {
		if(this.id==null){
			this.id=0L;
		}
		if(this.feed==null){
			this.feed="";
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
