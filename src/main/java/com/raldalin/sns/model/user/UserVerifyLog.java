/*
 * Holds one user's verification application as a Morphia entity in the cairh_user_verify_log
 * collection. Each field maps to the snake_case document key named in its @Property annotation.
 * noClassnameStored keeps the Java class name out of stored documents. Callers fill the record
 * through setters, and the BaseEntity overrides expose id as its key.
 */
package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

@Entity(value = "cairh_user_verify_log", noClassnameStored = true)
public class UserVerifyLog extends BaseEntity {

    /**
     * getId, setId, getKeyValue and setKeyValue all read or write this one field, so setting the
     * key through either pair has the same effect.
     */
    @Property("id")
    private Long id;
    
    @Property("user_id")
    private Long userId;
    
    @Property("name")
    private String name; 
    
    @Property("verify_comment")
    private String verifyComment;
    
    @Property("contact_mphone")
    private String contactMphone;
    
    @Property("contact_email")
    private String contactEmail;
    
    @Property("other_comment")
    private String otherComment;
    
    /**
     * applyTime is a boxed Integer, so a stored time must fit in 32 bits and may be null until
     * set.
     */
    @Property("apply_time")
    private Integer applyTime;
    
    @Property("state")
    private Integer state;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVerifyComment() {
        return verifyComment;
    }

    public void setVerifyComment(String verifyComment) {
        this.verifyComment = verifyComment;
    }

    public String getContactMphone() {
        return contactMphone;
    }

    public void setContactMphone(String contactMphone) {
        this.contactMphone = contactMphone;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getOtherComment() {
        return otherComment;
    }

    public void setOtherComment(String otherComment) {
        this.otherComment = otherComment;
    }

    public Integer getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Integer applyTime) {
        this.applyTime = applyTime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    protected void initMethod() {
        // Only a null state is replaced, with 0. A state already set, including one loaded from
        // the store, is kept, and every other null field stays null.
        if (state == null) {
            state = 0;
        }        
    }

    /**
     * pk name
     */
    @Override
    public String getKeyName() {
        return "id";
    }

    /**
     * key value
     */
    @Override
    public Long getKeyValue() {
        return id;
    }

    @Override
    public boolean isIncrementId() {
        // Returns the constant true for every instance; how the flag is applied to id belongs to
        // BaseEntity.
        return true;
    }

    @Override
    public void setKeyValue(Long id) {
        this.id = id;
        
    }
}
