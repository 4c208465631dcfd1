/*
 * Holds one stored record of a user's point total for one issue date and category, mapped by
 * Morphia to the "cairh_user_day_point" collection with no class name written into each document.
 * Each field is read and written through plain getters and setters, and toString, hashCode and
 * equals all walk the same five fields in the same order. initMethod fills any field still null
 * with zero, and the key methods expose id as the entity key under the stored name "id".
 */
package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Table : UserDayPoint
 *
 */
@Entity(value = "cairh_user_day_point", noClassnameStored = true)
public class UserDayPoint extends BaseEntity {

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
     * field issueDate
     */
    @Property(value = "issue_date")
    private Integer issueDate;

    /**
     * field categoryId
     */
    @Property(value = "category_id")
    private Long categoryId;

    /**
     * field todaySumPoint
     */
    @Property(value = "today_sum_point")
    private Integer todaySumPoint;

    /**
     * constructor
     */
    public UserDayPoint() {
    }

    /**
     * constructor by id
     */
    public UserDayPoint(Long id) {
        // Only id is set here; userId, issueDate, categoryId and todaySumPoint remain null until a
        // setter or initMethod assigns them.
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
     * setter for issueDate
     */
    public void setIssueDate(Integer value) {
        this.issueDate = value;
    }

    /**
     * getter for issueDate
     */
    public Integer getIssueDate() {
        return this.issueDate;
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
     * setter for todaySumPoint
     */
    public void setTodaySumPoint(Integer value) {
        this.todaySumPoint = value;
    }

    /**
     * getter for todaySumPoint
     */
    public Integer getTodaySumPoint() {
        return this.todaySumPoint;
    }

    /**
     * toString() method
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("Id", getId())
                .append("UserId", getUserId())
                .append("IssueDate", getIssueDate())
                .append("CategoryId", getCategoryId())
                .append("TodaySumPoint", getTodaySumPoint())
                .toString();
    }

    /**
     * hashCode() method
     */
    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal objects hash alike; because every field is
        // mutable, changing one through a setter changes the hash, so an instance used as a key in
        // a hash-based map or set must be taken out before it is changed.
        return new HashCodeBuilder()
                .append(getId())
                .append(getUserId())
                .append(getIssueDate())
                .append(getCategoryId())
                .append(getTodaySumPoint())
                .toHashCode();
    }

    /**
     * equals() method
     */
    @Override
    public boolean equals(Object obj) {
        // The instanceof test also returns false for null, so the identity shortcut below is
        // reached only for another UserDayPoint.
        if (!(obj instanceof UserDayPoint))
            return false;
        if (this == obj)
            return true;
        UserDayPoint other = (UserDayPoint) obj;
        // Equality is by the value of every field, not by id alone: two records with id 1 and
        // todaySumPoint 3 and 4 are unequal, while two records with all five fields null are
        // equal, since EqualsBuilder treats null against null as a match.
        return new EqualsBuilder()
                .append(getId(), other.getId())
                .append(getUserId(), other.getUserId())
                .append(getIssueDate(), other.getIssueDate())
                .append(getCategoryId(), other.getCategoryId())
                .append(getTodaySumPoint(), other.getTodaySumPoint())
                .isEquals();
    }

    /**
     * init method for object
     */
    protected void initMethod() {
        // Replaces only nulls and leaves set values alone: with userId null and todaySumPoint 5,
        // userId becomes 0 and todaySumPoint stays 5, and a second call changes nothing more.
        if (id == null) {
            id = 0L;
        }
        if (userId == null) {
            userId = 0L;
        }
        if (issueDate == null) {
            issueDate = 0;
        }
        if (categoryId == null) {
            categoryId = 0L;
        }
        if (todaySumPoint == null) {
            todaySumPoint = 0;
        }
    }

    @Override
    public String getKeyName() {
        return "id";
    }

    /**
     * Returns the same field as getId, so it is null until an id is set or initMethod has run.
     */
    @Override
    public Long getKeyValue() {
        return id;
    }

    @Override
    public void setKeyValue(Long id) {
        this.id = id;
    }

    @Override
    public boolean isIncrementId() {
        return true;
    }
}
