/*
 * Holds an id and an answer id as a Morphia embedded value, which is stored inside another
 * document rather than in a collection of its own. equals, hashCode and toString compare and print
 * both fields.
 */
package com.raldalin.sns.model.miniblog;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Embedded
public class AnswerIdList {

	@Property("id")
	private Long id;
	@Property("answer_id")
	private Long answerId;

	public AnswerIdList() {
		super();
	}

	public AnswerIdList(Long id) {
		this.answerId = id;
	}

	public void setAnswerId(Long value) {
		this.answerId = value;
	}

	public Long getAnswerId() {
		return this.answerId;
	}

	public String toString() {
		return new ToStringBuilder(this).append("Id", getId()).append(
				"AnswerId", getAnswerId()).toString();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getAnswerId())
				.toHashCode();
	}

	/**
	 * Two instances with both fields null are equal, since EqualsBuilder treats a pair of nulls as
	 * matching.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof AnswerIdList)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		AnswerIdList rhs = (AnswerIdList) obj;
		return new EqualsBuilder().append(getId(), rhs.getId()).append(
				getAnswerId(), rhs.getAnswerId()).isEquals();
	}

	/**
	 * Sets id and answerId to 0L only where they are null. It is not an override, because this
	 * class extends no entity base.
	 */
	protected void initMethod() {
		if (id == null) {
			id = 0L;
		}
		if (answerId == null) {
			answerId = 0L;
		}

	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
