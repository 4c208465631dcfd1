/*
 * Keeps per-user activity statistics as a Morphia entity in the "cairh_fc_stat" collection.
 * Per-day figures are held as Float and monthly counts as Integer, each mapped to a snake_case key
 * by @Property. toString, hashCode and equals cover all ten fields, so a change to any field
 * alters equality and the hash. initMethod fills each null field with a default: zero for the ids
 * and counts, and a value from DateUtil for issueDate. The key overrides expose the id field under
 * the name "id".
 */
package com.raldalin.sns.model.fc;

import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.util.DateUtil;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 
 * @Description: 理财师统计
 */
@Entity(value = "cairh_fc_stat", noClassnameStored = true)
public class FcStat extends BaseEntity {

    @Property("id")
    private Long    id;

    @Property("user_id")
    private Long    userId;

    /**
     * When null, initMethod fills this Integer from DateUtil.dateToSecondsInt, so its scale
     * follows that helper.
     */
    @Property("issue_date")
    private Integer issueDate;

    /**
     * Float, unlike the monthly Integer counts, so a per-day figure can hold a fraction.
     */
    @Property("miniblog_count_pday")
    private Float   miniblogCountPday;

    @Property("miniblog_count_month")
    private Integer miniblogCountMonth;

    @Property("comment_account_pday")
    private Float   commentAccountPday;

    @Property("comment_account_month")
    private Integer commentAccountMonth;

    @Property("fans_count_month")
    private Integer fansCountMonth;

    @Property("elite_miniblog_month")
    private Integer eliteMiniblogMonth;

    @Property("join_talk_count")
    private Integer joinTalkCount;

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("Id", getId())
                .append("UserId", getUserId())
                .append("IssueDate", getIssueDate())
                .append("MiniblogCountPday", getMiniblogCountPday())
                .append("MiniblogCountMonth", getMiniblogCountMonth())
                .append("CommentAccountPday", getCommentAccountPday())
                .append("CommentAccountMonth", getCommentAccountMonth())
                .append("FansCountMonth", getFansCountMonth())
                .append("EliteMiniblogMonth", getEliteMiniblogMonth())
                .append("JoinTalkCount", getJoinTalkCount())
                .toString();
    }

    /**
     * Hashes the same ten fields that equals compares, which keeps equal objects on equal hashes.
     * Changing any field while the object sits in a hash-based collection changes its hash and can
     * make it unfindable there.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getId()).append(getUserId()).append(getIssueDate())
                .append(getMiniblogCountPday()).append(getMiniblogCountMonth())
                .append(getCommentAccountPday()).append(getCommentAccountMonth())
                .append(getFansCountMonth()).append(getEliteMiniblogMonth())
                .append(getJoinTalkCount()).toHashCode();
    }

    /**
     * instanceof rejects null and non-FcStat objects before the identity shortcut. The Float
     * fields are compared with Float.equals, so 0.0f and -0.0f count as different while two NaN
     * values count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FcStat))
            return false;
        if (this == obj)
            return true;
        else
            return (new EqualsBuilder()).append(getUserId(), ((FcStat) obj).getUserId())
                    .append(getId(), ((FcStat) obj).getId())
                    .append(getIssueDate(), ((FcStat) obj).getIssueDate())
                    .append(getMiniblogCountPday(), ((FcStat) obj).getMiniblogCountPday())
                    .append(getMiniblogCountMonth(), ((FcStat) obj).getMiniblogCountMonth())
                    .append(getCommentAccountPday(), ((FcStat) obj).getCommentAccountPday())
                    .append(getCommentAccountMonth(), ((FcStat) obj).getCommentAccountMonth())
                    .append(getFansCountMonth(), ((FcStat) obj).getFansCountMonth())
                    .append(getEliteMiniblogMonth(), ((FcStat) obj).getEliteMiniblogMonth())
                    .append(getJoinTalkCount(), ((FcStat) obj).getJoinTalkCount()).isEquals();
    }

    /**
     * Public, and idempotent after the first call: each field is replaced only while null, so a
     * second call changes nothing. Ids and counts become 0 or 0f.
     */
    public void initMethod() {
        if (id == null) {
            id = 0L;
        }
        if (userId == null) {
            userId = 0L;
        }
        // This default depends on when the call runs: stats initialized at different moments get
        // different issueDate values, while an issueDate set before the call is kept.
        if (issueDate == null) {
            issueDate = DateUtil.dateToSecondsInt(new Date());
        }
        if (miniblogCountPday == null) {
            miniblogCountPday = 0f;
        }
        if (miniblogCountMonth == null) {
            miniblogCountMonth = 0;
        }
        if (commentAccountPday == null) {
            commentAccountPday = 0f;
        }
        if (commentAccountMonth == null) {
            commentAccountMonth = 0;
        }
        if (fansCountMonth == null) {
            fansCountMonth = 0;
        }
        if (eliteMiniblogMonth == null) {
            eliteMiniblogMonth = 0;
        }
        if (joinTalkCount == null) {
            joinTalkCount = 0;
        }

    }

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

    public Integer getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Integer issueDate) {
        this.issueDate = issueDate;
    }

    public Float getMiniblogCountPday() {
        return miniblogCountPday;
    }

    public void setMiniblogCountPday(Float miniblogCountPday) {
        this.miniblogCountPday = miniblogCountPday;
    }

    public Integer getMiniblogCountMonth() {
        return miniblogCountMonth;
    }

    public void setMiniblogCountMonth(Integer miniblogCountMonth) {
        this.miniblogCountMonth = miniblogCountMonth;
    }

    public Float getCommentAccountPday() {
        return commentAccountPday;
    }

    public void setCommentAccountPday(Float commentAccountPday) {
        this.commentAccountPday = commentAccountPday;
    }

    public Integer getCommentAccountMonth() {
        return commentAccountMonth;
    }

    public void setCommentAccountMonth(Integer commentAccountMonth) {
        this.commentAccountMonth = commentAccountMonth;
    }

    public Integer getFansCountMonth() {
        return fansCountMonth;
    }

    public void setFansCountMonth(Integer fansCountMonth) {
        this.fansCountMonth = fansCountMonth;
    }

    public Integer getEliteMiniblogMonth() {
        return eliteMiniblogMonth;
    }

    public void setEliteMiniblogMonth(Integer eliteMiniblogMonth) {
        this.eliteMiniblogMonth = eliteMiniblogMonth;
    }

    public Integer getJoinTalkCount() {
        return joinTalkCount;
    }

    public void setJoinTalkCount(Integer joinTalkCount) {
        this.joinTalkCount = joinTalkCount;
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
     * Returns true for every instance.
     */
    @Override
    public boolean isIncrementId() {
        return true;
    }

    @Override
    public void setKeyValue(Long id) {
        this.id = id;
    }

}
