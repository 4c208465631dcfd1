/*
 * Holds one stored log entry for a user, an issue time, a category and a point value, mapped by
 * Morphia to the "cairh_user_point_log" collection without a class name field in each document.
 * Plain getters and setters give field access, and toString, hashCode and equals each cover the
 * same five fields, with currentPoint last. initMethod turns remaining nulls into zeros, and the
 * key methods expose id as the entity key named "id".
 */
package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Table : UserPointLog
 *
 */
@Entity(value = "cairh_user_point_log", noClassnameStored = true)
public class UserPointLog extends BaseEntity {

    /**
     * field id
     */
    @Property(value = "id")
    private Long id;

    /**
     * field userId
     */
    @Property(value = "user_id")
    private Long userId;

    /**
     * field issueTime
     */
    @Property(value = "issue_time")
    private Integer issueTime;

    /**
     * field categoryId
     */
    @Property(value = "category_id")
    private Long categoryId;

    //当前积分
    @Property("current_point")
    private Integer currentPoint;

    /**
     * constructor
     */
    public UserPointLog() {
    }

    /**
     * constructor by id
     */
    public UserPointLog(Long id) {
        // Only id is set; currentPoint and the other fields stay null.
        this.id = id;
    }

    /**
     * setter for id
     */
    public void setId(Long value) {
        this.id = value;
    }

    /**
     * getter for id
     */
    public Long getId() {
        return this.id;
    }

    /**
     * setter for userId
     */
    public void setUserId(Long value) {
        this.userId = value;
    }

    /**
     * getter for userId
     */
    public Long getUserId() {
        return this.userId;
    }

    /**
     * setter for issueTime
     */
    public void setIssueTime(Integer value) {
        this.issueTime = value;
    }

    /**
     * getter for issueTime
     */
    public Integer getIssueTime() {
        return this.issueTime;
    }

    /**
     * setter for categoryId
     */
    public void setCategoryId(Long value) {
        this.categoryId = value;
    }

    /**
     * getter for categoryId
     */
    public Long getCategoryId() {
        return this.categoryId;
    }

    /**
     * Returns null until a value is set or initMethod gives it 0, so callers unboxing it into an
     * int must handle that null first.
     */
    public Integer getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(Integer currentPoint) {
        this.currentPoint = currentPoint;
    }

    /**
     * toString() method
     */
    @Override
    public String toString() {
        // The label here is "currentPoint", while the other four labels start with a capital
        // letter, so text matching on toString output must use this exact spelling.
        return new ToStringBuilder(this)
                .append("Id", getId())
                .append("UserId", getUserId())
                .append("IssueTime", getIssueTime())
                .append("CategoryId", getCategoryId())
                .append("currentPoint", getCurrentPoint())
                .toString();
    }

    /**
     * hashCode() method
     */
    @Override
    public int hashCode() {
        // Includes currentPoint alongside the other four fields, matching equals, so updating the
        // point value also changes the hash.
        return new HashCodeBuilder()
                .append(getId())
                .append(getUserId())
                .append(getIssueTime())
                .append(getCategoryId())
                .append(getCurrentPoint())
                .toHashCode();
    }

    /**
     * equals() method
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserPointLog))
            return false;
        if (this == obj)
            return true;
        UserPointLog other = (UserPointLog) obj;
        // Two entries with the same id, user, issue time and category but currentPoint 10 and 12
        // are unequal, since every field is compared.
        return new EqualsBuilder()
                .append(getId(), other.getId())
                .append(getUserId(), other.getUserId())
                .append(getIssueTime(), other.getIssueTime())
                .append(getCategoryId(), other.getCategoryId())
                .append(getCurrentPoint(),other.getCurrentPoint())
                .isEquals();
    }

    /**
     * init method for object
     */
    protected void initMethod() {
        // Replaces nulls only: an entry with currentPoint null and categoryId 3 ends with
        // currentPoint 0 and categoryId still 3.
        if (id == null) {
            id = 0L;
        }
        if (userId == null) {
            userId = 0L;
        }
        if (issueTime == null) {
            issueTime = 0;
        }
        if (categoryId == null) {
            categoryId = 0L;
        }
        if (currentPoint == null){
            currentPoint = 0;
        }
    }

    @Override
    public String getKeyName() {
        return "id";
    }

    @Override
    public Long getKeyValue() {
        return id;
    }

    @Override
    public void setKeyValue(Long id) {
        this.id = id;
    }

    /**
     * Always reports true for this entity, applying to the id field named by getKeyName.
     */
    @Override
    public boolean isIncrementId() {
        return true;
    }
}
