/*
 * Maps one document of the Morphia collection cairh_user_prestige_log onto a bean of seven fields,
 * and no class name field is stored. The fields are ids for the record, the user, the prestige and
 * the action content, plus an Integer score, action code and issue time. toString, hashCode and
 * equals all read the seven getters in the same order, and initMethod replaces each null with 0.
 * The key overrides report "id" as the key name and read and write the id field.
 */
package com.raldalin.sns.model.prestige;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 
* @ClassName: UserPrestigeLog 
* @Description: 用户威望日志
*/ 
@Entity(value = "cairh_user_prestige_log", noClassnameStored = true)
public class UserPrestigeLog extends BaseEntity {

	/**
	 * ID
	 */
	@Property("id")
	private Long id;

	/**
	 * 用户ID
	 */
	@Property("user_id")
	private Long userId;

	/**
	 * 威望种类ID
	 */
	@Property("prestige_id")
	private Long prestigeId;

	/**
	 * 威望分数
	 */
	@Property("prestige_score")
	private Integer prestigeScore;

	/**
	 * 威望操作(1,发帖，2，回复)
	 */
	@Property("prestige_action")
	private Integer prestigeAction;

	/**
	 * 操作相关内容ID
	 */
	@Property("action_content_id")
	private Long actionContentId;

	/**
	 * 发放时间
	 */
	@Property("issue_time")
	private Integer issueTime;

	/**
	 * Morphia creates instances through this constructor when it maps stored documents, and all
	 * seven fields begin null.
	 */
	public UserPrestigeLog() {
		super();
	}

	/**
	 * Only the id is set here, and the other six fields stay null until a setter assigns them or
	 * initMethod defaults them.
	 */
	public UserPrestigeLog(Long id) {
		super();
		this.id = id;
	}

	/**
	 * ID
	 */
	public void setId(Long value) {
		this.id = value;
	}

	/**
	 * ID
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * 用户ID
	 */
	public void setUserId(Long value) {
		this.userId = value;
	}

	/**
	 * 用户ID
	 */
	public Long getUserId() {
		return this.userId;
	}

	/**
	 * 威望种类ID
	 */
	public void setPrestigeId(Long value) {
		this.prestigeId = value;
	}

	/**
	 * 威望种类ID
	 */
	public Long getPrestigeId() {
		return this.prestigeId;
	}

	/**
	 * 威望分数
	 */
	public void setPrestigeScore(Integer value) {
		this.prestigeScore = value;
	}

	/**
	 * 威望分数
	 */
	public Integer getPrestigeScore() {
		return this.prestigeScore;
	}

	/**
	 * 威望操作(1,发帖，2，回复)
	 */
	public void setPrestigeAction(Integer value) {
		this.prestigeAction = value;
	}

	/**
	 * 威望操作(1,发帖，2，回复)
	 */
	public Integer getPrestigeAction() {
		return this.prestigeAction;
	}

	/**
	 * 操作相关内容ID
	 */
	public void setActionContentId(Long value) {
		this.actionContentId = value;
	}

	/**
	 * 操作相关内容ID
	 */
	public Long getActionContentId() {
		return this.actionContentId;
	}

	/**
	 * 发放时间
	 */
	public void setIssueTime(Integer value) {
		this.issueTime = value;
	}

	/**
	 * 发放时间
	 */
	public Integer getIssueTime() {
		return this.issueTime;
	}

	@Override
	public String toString() {
		// Uses the default ToStringBuilder style: the class name with its identity hash, then the
		// seven named fields, with nulls printed as <null>.
		return new ToStringBuilder(this).append("Id", getId())
				.append("UserId", getUserId())
				.append("PrestigeId", getPrestigeId())
				.append("PrestigeScore", getPrestigeScore())
				.append("PrestigeAction", getPrestigeAction())
				.append("ActionContentId", getActionContentId())
				.append("IssueTime", getIssueTime()).toString();
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal logs hash alike, and because the fields are
		// mutable, the hash changes whenever a setter changes one of them.
		return new HashCodeBuilder().append(getId()).append(getUserId())
				.append(getPrestigeId()).append(getPrestigeScore())
				.append(getPrestigeAction()).append(getActionContentId())
				.append(getIssueTime()).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Null and unrelated types fail the instanceof test and give false.
		if (!(obj instanceof UserPrestigeLog)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		UserPrestigeLog rhs = (UserPrestigeLog) obj;
		return new EqualsBuilder().append(getId(), rhs.getId())
				.append(getUserId(), rhs.getUserId())
				.append(getPrestigeId(), rhs.getPrestigeId())
				.append(getPrestigeScore(), rhs.getPrestigeScore())
				.append(getPrestigeAction(), rhs.getPrestigeAction())
				.append(getActionContentId(), rhs.getActionContentId())
				.append(getIssueTime(), rhs.getIssueTime()).isEquals();
	}

	protected void initMethod() {
		// Each field gets its default on its own: a log with user 4, score 10 and action 1 keeps
		// those values and ends with id, prestige id, content id and issue time all 0.
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.userId == null) {
			this.userId = 0L;
		}
		if (this.prestigeId == null) {
			this.prestigeId = 0L;
		}
		if (this.prestigeScore == null) {
			this.prestigeScore = 0;
		}
		if (this.prestigeAction == null) {
			this.prestigeAction = 0;
		}
		if (this.actionContentId == null) {
			this.actionContentId = 0L;
		}
		if (this.issueTime == null) {
			this.issueTime = 0;
		}
	}
	
	@Override
	public String getKeyName() {
		// Matches the @Property("id") key of the id field.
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
		// Returns true for every instance, whatever the field values are.
		return true;
	}
	
}
