/*
 * Represents one record of the cairh_notification Morphia collection: a notice for a user, keyed
 * by an incrementing id, with a type, an issue time and a read flag. It also holds four embedded
 * detail objects (system, miniblog, prestige and award), which are stored inside the same document
 * rather than as references. Equality, hashing and toString cover only the five scalar fields, and
 * initMethod gives those scalars zero defaults.
 */
package com.raldalin.sns.model.notification;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 数据表 [cairh_notification：通知信息]
 *
 */
@Entity(value = "cairh_notification", noClassnameStored = true)
public class Notification extends BaseEntity {
	
	/**
	 * 自增ID
	 */
	@Property("id")
	private Long id;
	/**
	 * 用户ID
	 */
	@Property("user_id")
	private Long userId;
	/**
	 * 通知类型
	 */
	@Property("notification_type")
	private Integer notificationType;
	/**
	 * 发送时间
	 */
	@Property("issue_time")
	private Integer issueTime;
	/**
	 * 是否已读
	 */
	@Property("read_flag")
	private Integer readFlag;
	
	/**
	 * 系统消息通知
	 */
	@Embedded
	private SystemNotification systemNotification;
	
	/**
	 * 微博相关通知
	 */
	@Embedded
	private MiniblogNotification miniblogNotification;
	
	/**
	 * 声望通知
	 */
	@Embedded
	private PrestigeNotification prestigeNotification;
	
	/**
	 * Embedded like the other detail fields, but initMethod does not reference it, so it stays
	 * null unless it is set.
	 */
	@Embedded
	private AwardNotification awardNotification;
	
	
	public Notification() {}
	
	/**
	 * Sets only the key; userId, type, time, flag and all embedded parts remain null.
	 */
	public Notification(Long id) {
		this.id = id;
	}
	
	/**
	 * 自增ID
	 * @param value
	 */
	public void setId(Long value) {
		this.id = value;
	}
	
	/**
	 * 自增ID
	 */
	public Long getId() {
		return this.id;
	}
	
	/**
	 * 用户ID
	 * @param value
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
	 * 通知类型
	 * @param value
	 */
	public void setNotificationType(Integer value) {
		// Takes any Integer; nothing in this class ties the type value to which embedded detail is
		// filled in.
		this.notificationType = value;
	}
	
	/**
	 * 通知类型
	 */
	public Integer getNotificationType() {
		return this.notificationType;
	}
	
	/**
	 * 发送时间
	 * @param value
	 */
	public void setIssueTime(Integer value) {
		this.issueTime = value;
	}
	
	/**
	 * 发送时间
	 */
	public Integer getIssueTime() {
		return this.issueTime;
	}
	
	/**
	 * 是否已读
	 * @param value
	 */
	public void setReadFlag(Integer value) {
		// Stored as an Integer rather than a boolean, so callers compare it against numeric
		// values; initMethod's default is 0.
		this.readFlag = value;
	}
	
	/**
	 * 是否已读
	 */
	public Integer getReadFlag() {
		return this.readFlag;
	}
	
	/**
	 * 转成字符串，对应数据字段
	 */
	public String toString() {
		// Embedded details are left out, so the string shows only the scalar fields even when a
		// detail object is set.
		return new ToStringBuilder(this)
			.append("Id", getId())
			.append("UserId", getUserId())
			.append("NotificationType", getNotificationType())
			.append("IssueTime", getIssueTime())
			.append("ReadFlag", getReadFlag())
			.toString();
	}
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getId())
			.append(getUserId())
			.append(getNotificationType())
			.append(getIssueTime())
			.append(getReadFlag())
			.toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Notification)) {
			return false;
		}
		
		if (this == obj) {
			return true;
		}
		
		Notification other = (Notification) obj;
		// Two notifications with the same id, user, type, time and read flag are equal even if
		// their embedded details differ. hashCode uses the same five fields, so equal objects get
		// equal hashes.
		return new EqualsBuilder()
			.append(getId(), other.getId())
			.append(getUserId(), other.getUserId())
			.append(getNotificationType(), other.getNotificationType())
			.append(getIssueTime(), other.getIssueTime())
			.append(getReadFlag(), other.getReadFlag())
			.isEquals();
	}
	
	/**
	 * Defaults the five scalar fields to zero when they are null. For example, new
	 * Notification(9L) ends with userId 0, notificationType 0, issueTime 0 and readFlag 0, while
	 * the id stays 9.
	 */
	protected void initMethod() {
		
		if (id == null) {
			id = 0L;
		}
		
		if (userId == null) {
			userId = 0L;
		}
		
		if (notificationType == null) {
			notificationType = 0;
		}
		
		if (issueTime == null) {
			issueTime = 0;
		}
		
		if (readFlag == null) {
			readFlag = 0;
		}
		
		if (systemNotification == null) {
			systemNotification = null;
		}
		
		if (miniblogNotification == null) {
			miniblogNotification = null;
		}
		
		if (prestigeNotification == null) {
			prestigeNotification = null;
		}
		
	}
	
	@Override
	public String getKeyName() { return "id"; }
	
	@Override
	public Long getKeyValue() { return id; }
	
	@Override
	public void setKeyValue(Long id) { this.id = id; }
	
	/**
	 * Tells the BaseEntity contract that the key named "id" increments; setKeyValue and setId
	 * write the same field.
	 */
	@Override
	public boolean isIncrementId() { return true; }

	public SystemNotification getSystemNotification() {
		return systemNotification;
	}

	public void setSystemNotification(SystemNotification systemNotification) {
		this.systemNotification = systemNotification;
	}

	public MiniblogNotification getMiniblogNotification() {
		return miniblogNotification;
	}

	public void setMiniblogNotification(MiniblogNotification miniblogNotification) {
		this.miniblogNotification = miniblogNotification;
	}

	public PrestigeNotification getPrestigeNotification() {
		return prestigeNotification;
	}

	public void setPrestigeNotification(PrestigeNotification prestigeNotification) {
		this.prestigeNotification = prestigeNotification;
	}

	public AwardNotification getAwardNotification() {
		return awardNotification;
	}

	public void setAwardNotification(AwardNotification awardNotification) {
		this.awardNotification = awardNotification;
	}
	
}
