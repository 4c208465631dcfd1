package com.raldalin.sns.model.miniblog;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Embedded topic entry<BR>
 * 
 */
@Embedded
public class TopicList {
	@Property("id")
	private Long id; // ID

	@Property("topic_caption")
	private String topicCaption; // 主题

	@Property("topic_id")
	private Long topicId; // 主题ID

	/**
	 * should use the default constructor to create the new instance and then
	 * call setter method to set members
	 */
	public TopicList() {
	}

	/**
	 * Creates an instance with the given ID; the ID is not checked.
	 */
	public TopicList(Long id) {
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
	public void setTopicCaption(String value) {
		this.topicCaption = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public String getTopicCaption() {
		return topicCaption;
	}

	/**
	 * setter method to set property
	 * 
	 */
	public void setTopicId(Long value) {
		this.topicId = value;
	}

	/**
	 * getter method to get property
	 * 
	 */
	public Long getTopicId() {
		return topicId;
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
				.append("TopicCaption", getTopicCaption())
				.append("TopicId", getTopicId()).toString();
	}

	/**
	 * Generate hash code
	 * 
	 * @return A hash code built from the object's fields
	 */
	@Override
	public int hashCode() {
		// All three fields have public setters. Changing one while the instance is in a hash-based
		// set breaks lookups.
		return new HashCodeBuilder().append(getId()).append(getTopicCaption())
				.append(getTopicId()).toHashCode();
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
		if (!(obj instanceof TopicList))
			return false;
		if (this == obj)
			return true;
		TopicList altobj = (TopicList) obj;
		return new EqualsBuilder().append(getId(), altobj.getId())
				.append(getTopicCaption(), altobj.getTopicCaption())
				.append(getTopicId(), altobj.getTopicId()).isEquals();
	}

	/**
	 * Covers every field: id and topicId become 0L and topicCaption an empty string. After this
	 * call no getter returns null, and fields already set are kept.
	 */
	protected void initMethod() {
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.topicCaption == null) {
			this.topicCaption = "";
		}
		if (this.topicId == null) {
			this.topicId = 0L;
		}
	}
}
