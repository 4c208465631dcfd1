/*
 * Holds one stored record tying a user id to an msnId and msnContactId pair plus a registration
 * time, mapped by Morphia to the "cairh_user_msn_contact" collection with no class name written
 * into each document. Getters and setters are plain field access, and toString, hashCode and
 * equals all use the same five fields in the same order. initMethod sets leftover nulls to 0 or an
 * empty string, and the key methods expose id under the name "id".
 */
package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Table : UserMsnContact
 *
 */
@Entity(value = "cairh_user_msn_contact", noClassnameStored = true)
public class UserMsnContact extends BaseEntity {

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
     * field msnId
     */
    @Property(value = "msn_id")
    private String msnId;

    /**
     * field msnContactId
     */
    @Property(value = "msn_contact_id")
    private String msnContactId;

    /**
     * field regTime
     */
    @Property(value = "reg_time")
    private Integer regTime;

    /**
     * constructor
     */
    public UserMsnContact() {
    }

    /**
     * constructor by id
     */
    public UserMsnContact(Long id) {
        // Only id is filled; the two identifier strings and the other fields remain null.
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
     * setter for msnId
     */
    public void setMsnId(String value) {
        this.msnId = value;
    }

    /**
     * getter for msnId
     */
    public String getMsnId() {
        return this.msnId;
    }

    /**
     * setter for msnContactId
     */
    public void setMsnContactId(String value) {
        this.msnContactId = value;
    }

    /**
     * getter for msnContactId
     */
    public String getMsnContactId() {
        return this.msnContactId;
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
     * toString() method
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("Id", getId())
                .append("UserId", getUserId())
                .append("MsnId", getMsnId())
                .append("MsnContactId", getMsnContactId())
                .append("RegTime", getRegTime())
                .toString();
    }

    /**
     * hashCode() method
     */
    @Override
    public int hashCode() {
        // Same five fields as equals, so changing msnContactId or any other field after the
        // instance is put in a hash-based set alters the hash the set filed it under.
        return new HashCodeBuilder()
                .append(getId())
                .append(getUserId())
                .append(getMsnId())
                .append(getMsnContactId())
                .append(getRegTime())
                .toHashCode();
    }

    /**
     * equals() method
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null and objects of other classes before the identity check.
        if (!(obj instanceof UserMsnContact))
            return false;
        if (this == obj)
            return true;
        UserMsnContact other = (UserMsnContact) obj;
        // Value comparison over all fields: two records with the same id, userId and msnId but a
        // different msnContactId are unequal.
        return new EqualsBuilder()
                .append(getId(), other.getId())
                .append(getUserId(), other.getUserId())
                .append(getMsnId(), other.getMsnId())
                .append(getMsnContactId(), other.getMsnContactId())
                .append(getRegTime(), other.getRegTime())
                .isEquals();
    }

    /**
     * init method for object
     */
    protected void initMethod() {
        // Only nulls are replaced, so an msnId of "a" survives while a null msnContactId becomes
        // an empty string; repeating the call has no further effect.
        if (id == null) {
            id = 0L;
        }
        if (userId == null) {
            userId = 0L;
        }
        if (msnId == null) {
            msnId = "";
        }
        if (msnContactId == null) {
            msnContactId = "";
        }
        if (regTime == null) {
            regTime = 0;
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
     * Always reports true for this entity; the key it applies to is the id field named by
     * getKeyName.
     */
    @Override
    public boolean isIncrementId() {
        return true;
    }
}
