package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Model class to represent table <B>cairh_talk_guest_qustion</B><BR>
 * 
 */
@Entity(value = "cairh_talk_guest_qustion", noClassnameStored = true)
public class TalkGuestQustion extends BaseEntity {
	@Property("id")
	private Long id; // ID

	@Property("guest_user_id")
	private Long guestUserId; // 来访者用户ID

	/**
	 * Persisted, but not part of toString, hashCode or equals, and initMethod gives it no default,
	 * so it can still be null after that call.
	 */
	@Property("talk_id")
	private Long talkId; // 约谈ID

	@Property("question_miniblog_id")
	private Long questionMiniblogId; // 提问(微博)ID

	@Property("comment")
	private String comment; // 提示

	/**
	 * should use the default constructor to create the new instance and then
	 * call setter method to set members
	 */
	public TalkGuestQustion() {
	}

	/**
	 * Creates an instance with the given ID; the ID is not checked.
	 */
	public TalkGuestQustion(Long id) {
		this.id = id;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setId(Long value) {
		this.id = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Long getId() {
		return id;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setGuestUserId(Long value) {
		this.guestUserId = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Long getGuestUserId() {
		return guestUserId;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setQuestionMiniblogId(Long value) {
		this.questionMiniblogId = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Long getQuestionMiniblogId() {
		return questionMiniblogId;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setComment(String value) {
		this.comment = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * String representation for this entity
	 * 
	 * @return String A String object which contain the object's fields in a
	 *         format.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("GuestUserId", getGuestUserId())
				.append("QuestionMiniblogId", getQuestionMiniblogId())
				.append("Comment", getComment()).toString();
	}

	/**
	 * Generate hash code
	 * 
	 * @return A hash code built from the object's fields
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getGuestUserId())
				.append(getQuestionMiniblogId()).append(getComment())
				.toHashCode();
	}

	/**
	 * Generate default equals
	 * 
	 * @return If two object same return <code>true</code>,otherwise
	 *         <code>false</code>
	 */
	@Override
	public boolean equals(Object obj) {
		// A null argument fails this instanceof test and returns false.
		if (!(obj instanceof TalkGuestQustion))
			return false;
		if (this == obj)
			return true;
		TalkGuestQustion altobj = (TalkGuestQustion) obj;
		return new EqualsBuilder().append(getId(), altobj.getId())
				.append(getGuestUserId(), altobj.getGuestUserId())
				.append(getQuestionMiniblogId(), altobj.getQuestionMiniblogId())
				.append(getComment(), altobj.getComment()).isEquals();
	}

	/**
	 * Unlike TalkContent, this also turns a null id into 0L, so afterwards getKeyValue returns 0
	 * rather than null. comment becomes an empty string, and talkId is left as it is.
	 */
	protected void initMethod() {
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.guestUserId == null) {
			this.guestUserId = 0L;
		}
		if (this.questionMiniblogId == null) {
			this.questionMiniblogId = 0L;
		}
		if (this.comment == null) {
			this.comment = "";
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

	public Long getTalkId() {
		return talkId;
	}

	public void setTalkId(Long talkId) {
		this.talkId = talkId;
	}
}
