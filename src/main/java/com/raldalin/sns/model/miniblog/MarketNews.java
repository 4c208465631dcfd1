/*
 * Holds a market news item, mapped by Morphia to the cairh_market_news collection. It records the
 * miniblog id and user id the item belongs to, its content and source URL, three time values and a
 * status. Setters fill it, initMethod replaces nulls among the eight fields from id through
 * sourceReleaseTime with 0 or an empty string, and the key accessors make id the entity's key.
 * toString, hashCode and equals use that same list of eight fields, in one order.
 */
package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_market_news", noClassnameStored = true)
public class MarketNews  extends BaseEntity {
	
	@Property("id")
	private Long    id;
	@Property("miniblog_id")
	private Long    miniblogId;
	@Property("user_id")
	private Long    userId;
	@Property("issue_time")
	private Integer issueTime;
	@Property("content")
	private String  content;
	/**
	 * Stored under source_url. After initMethod, both content and this URL are empty strings
	 * rather than null.
	 */
	@Property("source_url")
	private String  sourceUrl;
	@Property("update_time")
	private Integer updateTime;
	@Property("source_release_time")
	private Integer sourceReleaseTime;
	@Property("status")
	private Integer  status;


	public MarketNews(){
		super();
		
	}
	public MarketNews(Long id){
		super();
		this.id = id;
	
	}
	
	public void setId (Long value) {
		this.id = value;
	}
	public Long getId() {
		return this.id;
	}
	public void setMiniblogId (Long value) {
		this.miniblogId = value;
	}
	public Long getMiniblogId() {
		return this.miniblogId;
	}
	public void setUserId (Long value) {
		this.userId = value;
	}
	public Long getUserId() {
		return this.userId;
	}
	public void setIssueTime (Integer value) {
		this.issueTime = value;
	}
	public Integer getIssueTime() {
		return this.issueTime;
	}
	public void setContent (String value) {
		this.content = value;
	}
	public String getContent() {
		return this.content;
	}
	public void setSourceUrl (String value) {
		this.sourceUrl = value;
	}
	public String getSourceUrl() {
		return this.sourceUrl;
	}
	public void setUpdateTime (Integer value) {
		this.updateTime = value;
	}
	public Integer getUpdateTime() {
		return this.updateTime;
	}
	public void setSourceReleaseTime (Integer value) {
		this.sourceReleaseTime = value;
	}
	public Integer getSourceReleaseTime() {
		return this.sourceReleaseTime;
	}

	public String toString() {
		return new ToStringBuilder(this)
			.append("Id", getId())
			.append("MiniblogId", getMiniblogId())
			.append("UserId", getUserId())
			.append("IssueTime", getIssueTime())
			.append("Content", getContent())
			.append("SourceUrl", getSourceUrl())
			.append("UpdateTime", getUpdateTime())
			.append("SourceReleaseTime", getSourceReleaseTime())
			.toString();
	}
	
	/**
	 * Appends the same eight fields as equals, in the same order, so equal items keep equal hash
	 * codes. Changing any of them after the item is put in a hash-based collection changes its
	 * hash.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getId())
			.append(getMiniblogId())
			.append(getUserId())
			.append(getIssueTime())
			.append(getContent())
			.append(getSourceUrl())
			.append(getUpdateTime())
			.append(getSourceReleaseTime())
			.toHashCode();
	}
	
	public boolean equals(Object obj) { 
		// instanceof also rejects null, so no cast is tried on it.
		if(!(obj instanceof MarketNews))
			return false;
		if(this == obj)
			return true;

		MarketNews rhs = (MarketNews)obj;	
		return new EqualsBuilder()
				.append(getId(), rhs.getId()) 
				.append(getMiniblogId(), rhs.getMiniblogId()) 
				.append(getUserId(), rhs.getUserId()) 
				.append(getIssueTime(), rhs.getIssueTime()) 
				.append(getContent(), rhs.getContent()) 
				.append(getSourceUrl(), rhs.getSourceUrl()) 
				.append(getUpdateTime(), rhs.getUpdateTime()) 
				.append(getSourceReleaseTime(), rhs.getSourceReleaseTime()) 
				.isEquals();
	}

	
	/**
	 * For example, an item built as new MarketNews(12L) with content set keeps id 12 and its
	 * content. miniblogId, userId, issueTime, updateTime and sourceReleaseTime become 0, and
	 * sourceUrl becomes an empty string.
	 */
	protected void initMethod(){
		if(id==null){
			id = 0L;
	    }
		if(miniblogId==null){
			miniblogId = 0L;
	    }
		if(userId==null){
			userId = 0L;
	    }
		if(issueTime==null){
			issueTime = 0;
	    }
		if(content==null){
			content = "";
	    }
		if(sourceUrl==null){
			sourceUrl = "";
	    }
		if(updateTime==null){
			updateTime = 0;
	    }
		if(sourceReleaseTime==null){
			sourceReleaseTime = 0;
	    }
	
	}
	
	/**
	 * Names the Java field id as the key; getKeyValue and setKeyValue work on that same field.
	 */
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
	/**
	 * Returns true for every item, whatever its fields hold.
	 */
	@Override
	public boolean isIncrementId() {
		return true;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
}
