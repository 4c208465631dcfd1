/*
 * Holds a display number, a user id and a question miniblog id as a Morphia embedded value, stored
 * inside another document instead of in a collection of its own. It has only the implicit
 * no-argument constructor, so every field starts as null until it is set or until initMethod fills
 * it with 0.
 */
package com.raldalin.sns.model.miniblog;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Embedded
public class GuestList {
	
	@Property("display_no")
	private Integer displayNo;
	@Property("user_id")
	private Long    userId;
	@Property("question_miniblog_id")
	private Long    questionMiniblogId;

	public void setDisplayNo (Integer value) {
		this.displayNo = value;
	}
	public Integer getDisplayNo() {
		return this.displayNo;
	}
	public void setUserId (Long value) {
		this.userId = value;
	}
	public Long getUserId() {
		return this.userId;
	}
	public void setQuestionMiniblogId (Long value) {
		this.questionMiniblogId = value;
	}
	public Long getQuestionMiniblogId() {
		return this.questionMiniblogId;
	}

	public String toString() {
		return new ToStringBuilder(this)
			.append("DisplayNo", getDisplayNo())
			.append("UserId", getUserId())
			.append("QuestionMiniblogId", getQuestionMiniblogId())
			.toString();
	}
	
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getDisplayNo())
			.append(getUserId())
			.append(getQuestionMiniblogId())
			.toHashCode();
	}
	
	/**
	 * All three fields must match. null and 0 count as different here, so an instance filled by
	 * initMethod no longer equals an unfilled copy of itself.
	 */
	public boolean equals(Object obj) { 
		if(!(obj instanceof GuestList))
			return false;
		if(this == obj)
			return true;

		GuestList rhs = (GuestList)obj;	
		return new EqualsBuilder()
				.append(getDisplayNo(), rhs.getDisplayNo()) 
				.append(getUserId(), rhs.getUserId()) 
				.append(getQuestionMiniblogId(), rhs.getQuestionMiniblogId()) 
				.isEquals();
	}

	
	/**
	 * Leaves set values alone. For example, an instance with only displayNo 2 keeps displayNo 2,
	 * and userId and questionMiniblogId become 0.
	 */
	protected void initMethod(){
		if(displayNo==null){
			displayNo = 0;
	    }
		if(userId==null){
			userId = 0L;
	    }
		if(questionMiniblogId==null){
			questionMiniblogId = 0L;
	    }
	
	}
}
