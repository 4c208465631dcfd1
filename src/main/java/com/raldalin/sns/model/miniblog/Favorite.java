/*
 * Links a user id to a miniblog id together with an issue time. Morphia maps it to the
 * cairh_favorite collection, and id serves as the entity's key. initMethod replaces each null
 * field with 0, and equals, hashCode and toString all cover the four fields.
 */
package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_favorite", noClassnameStored = true)
public class Favorite  extends BaseEntity {
	
	@Property("id")
	private Long    id;
	/**
	 * Stored under miniblog_id, so queries on stored documents use that key, not the Java field
	 * name.
	 */
	@Property("miniblog_id")
	private Long    miniblogId;
	@Property("user_id")
	private Long    userId;
	@Property("issue_time")
	private Integer issueTime;


	public Favorite(){
		super();
		
	}
	public Favorite(Long id){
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

	public String toString() {
		return new ToStringBuilder(this)
			.append("Id", getId())
			.append("MiniblogId", getMiniblogId())
			.append("UserId", getUserId())
			.append("IssueTime", getIssueTime())
			.toString();
	}
	
	/**
	 * Includes id, so two favorites for the same user and miniblog but with different ids are
	 * unequal and usually hash differently.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getId())
			.append(getMiniblogId())
			.append(getUserId())
			.append(getIssueTime())
			.toHashCode();
	}
	
	public boolean equals(Object obj) { 
		if(!(obj instanceof Favorite))
			return false;
		if(this == obj)
			return true;

		Favorite rhs = (Favorite)obj;	
		return new EqualsBuilder()
				.append(getId(), rhs.getId()) 
				.append(getMiniblogId(), rhs.getMiniblogId()) 
				.append(getUserId(), rhs.getUserId()) 
				.append(getIssueTime(), rhs.getIssueTime()) 
				.isEquals();
	}

	
	/**
	 * Fills only nulls. For example, a Favorite with miniblogId 9 and userId 4 keeps both values,
	 * and id and issueTime become 0.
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
	
	}
	
	@Override
	public String getKeyName() {
		return "id";
	}
	@Override
	public Long getKeyValue() {
		return this.id;
	}
	/**
	 * Writes the same field that getKeyValue reads, so a key set here is also returned by getId.
	 */
	@Override
	public void setKeyValue(Long id) {
		this.id = id;
	}
	@Override
	public boolean isIncrementId() {
		return true;
	}
}
