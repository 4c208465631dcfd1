/*
 * Holds one stored invitation record, mapped by Morphia to the "cairh_user_invitation" collection
 * without a class name field in each document, carrying an issue time, a destination e-mail, a
 * registration flag, user id and time, and a promoting user and promotion code. Fields are plain
 * getter and setter pairs, and toString, hashCode and equals each cover all eight fields in
 * declaration order. initMethod turns every remaining null into 0 for the numeric fields or an
 * empty string for the two text fields, and the key methods name "id" as the entity key and read
 * and write the id field.
 */
package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Table : UserInvitation
 *
 */
@Entity(value = "cairh_user_invitation", noClassnameStored = true)
public class UserInvitation extends BaseEntity {

    /**
     * field id
     */
    @Property(value = "id")
    private Long id;

    /**
     * field issueTime
     */
    @Property(value = "issue_time")
    private Integer issueTime;

    /**
     * field destEmail
     */
    @Property(value = "dest_email")
    private String destEmail;

    /**
     * field regFlag
     */
    @Property(value = "reg_flag")
    private Integer regFlag;

    /**
     * field regUserId
     */
    @Property(value = "reg_user_id")
    private Long regUserId;

    /**
     * field regTime
     */
    @Property(value = "reg_time")
    private Integer regTime;

    /**
     * field promotionUser
     */
    @Property(value = "promotion_user")
    private Long promotionUser;

    /**
     * field promotionCode
     */
    @Property(value = "promotion_code")
    private String promotionCode;

    /**
     * constructor
     */
    public UserInvitation() {
    }

    /**
     * constructor by id
     */
    public UserInvitation(Long id) {
        // Sets only id; every other field, including the two strings, stays null until assigned.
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
     * setter for destEmail
     */
    public void setDestEmail(String value) {
        // The value is stored exactly as given, with no format check or trimming here, so whatever
        // the caller passes is what gets persisted.
        this.destEmail = value;
    }

    /**
     * getter for destEmail
     */
    public String getDestEmail() {
        return this.destEmail;
    }

    /**
     * setter for regFlag
     */
    public void setRegFlag(Integer value) {
        this.regFlag = value;
    }

    /**
     * getter for regFlag
     */
    public Integer getRegFlag() {
        return this.regFlag;
    }

    /**
     * setter for regUserId
     */
    public void setRegUserId(Long value) {
        this.regUserId = value;
    }

    /**
     * getter for regUserId
     */
    public Long getRegUserId() {
        return this.regUserId;
    }

    /**
     * setter for regTime
     */
    public void setRegTime(Integer value) {
        this.regTime = value;
    }

    /**
     * getter for regTime
     */
    public Integer getRegTime() {
        return this.regTime;
    }

    /**
     * setter for promotionUser
     */
    public void setPromotionUser(Long value) {
        this.promotionUser = value;
    }

    /**
     * getter for promotionUser
     */
    public Long getPromotionUser() {
        return this.promotionUser;
    }

    /**
     * setter for promotionCode
     */
    public void setPromotionCode(String value) {
        this.promotionCode = value;
    }

    /**
     * getter for promotionCode
     */
    public String getPromotionCode() {
        return this.promotionCode;
    }

    /**
     * toString() method
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("Id", getId())
                .append("IssueTime", getIssueTime())
                .append("DestEmail", getDestEmail())
                .append("RegFlag", getRegFlag())
                .append("RegUserId", getRegUserId())
                .append("RegTime", getRegTime())
                .append("PromotionUser", getPromotionUser())
                .append("PromotionCode", getPromotionCode())
                .toString();
    }

    /**
     * hashCode() method
     */
    @Override
    public int hashCode() {
        // Covers the same eight fields as equals so that equal invitations hash alike, with the
        // strings hashed by content; changing any field after the instance is placed in a
        // hash-based collection changes its hash.
        return new HashCodeBuilder()
                .append(getId())
                .append(getIssueTime())
                .append(getDestEmail())
                .append(getRegFlag())
                .append(getRegUserId())
                .append(getRegTime())
                .append(getPromotionUser())
                .append(getPromotionCode())
                .toHashCode();
    }

    /**
     * equals() method
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument fails this instanceof test and returns false before any field is read.
        if (!(obj instanceof UserInvitation))
            return false;
        if (this == obj)
            return true;
        UserInvitation other = (UserInvitation) obj;
        // Compares all eight fields by value, strings included: two invitations with the same id
        // but regFlag 0 and 1 are unequal, so equality here does not mean "same stored row".
        return new EqualsBuilder()
                .append(getId(), other.getId())
                .append(getIssueTime(), other.getIssueTime())
                .append(getDestEmail(), other.getDestEmail())
                .append(getRegFlag(), other.getRegFlag())
                .append(getRegUserId(), other.getRegUserId())
                .append(getRegTime(), other.getRegTime())
                .append(getPromotionUser(), other.getPromotionUser())
                .append(getPromotionCode(), other.getPromotionCode())
                .isEquals();
    }

    /**
     * init method for object
     */
    protected void initMethod() {
        // Fills only nulls: a record with destEmail null and regFlag 1 ends with an empty
        // destEmail and regFlag still 1; afterwards no getter returns null unless a setter later
        // stores null again.
        if (id == null) {
            id = 0L;
        }
        if (issueTime == null) {
            issueTime = 0;
        }
        if (destEmail == null) {
            destEmail = "";
        }
        if (regFlag == null) {
            regFlag = 0;
        }
        if (regUserId == null) {
            regUserId = 0L;
        }
        if (regTime == null) {
            regTime = 0;
        }
        if (promotionUser == null) {
            promotionUser = 0L;
        }
        if (promotionCode == null) {
            promotionCode = "";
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

    /**
     * Writes the same field as setId, so the entity key and getId always agree.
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
