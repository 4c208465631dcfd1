/*
 * Maps one view record to the cairh_miniblog_view_log collection through Morphia; the record links
 * a miniblog id and a user id with an issue time. The class supplies only accessors and the
 * BaseEntity key overrides, which name id as the incremented key. It declares no equals, hashCode,
 * toString or initMethod of its own, so its fields keep whatever values are set, including null.
 */
package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

@Entity(value = "cairh_miniblog_view_log", noClassnameStored = true)
public class MiniblogViewLog extends BaseEntity {

    @Property("id")
    private Long id;

    @Property("miniblog_id")
    private Long miniblogId;

    @Property(value = "user_id")
    private Long userId;

    @Property(value = "issue_time")
    private Integer issueTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMiniblogId() {
        return miniblogId;
    }

    public void setMiniblogId(Long miniblogId) {
        this.miniblogId = miniblogId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(Integer issueTime) {
        this.issueTime = issueTime;
    }

    /**
     * Returns the Java field name id, which matches the stored key.
     */
    @Override
    public String getKeyName() {
        return "id";
    }

    @Override
    public Long getKeyValue() {
        return this.id;
    }

    @Override
    public boolean isIncrementId() {
        return true;
    }

    @Override
    public void setKeyValue(Long id) {
        this.id = id;

    }

}
