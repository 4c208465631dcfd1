/*
 * Maps one recommendation record to a document in the cairh_miniblog_recommend collection through
 * Morphia, with each Java field carrying the snake_case key it is stored under. The numeric key is
 * recommendId. getKeyName, getKeyValue and setKeyValue expose that field to BaseEntity, and
 * isIncrementId reports that the key is incremented. initMethod replaces each null field with 0 or
 * an empty string. equals and hashCode both compare the same nine fields, so an instance with any
 * null field compares differently before and after initMethod runs.
 */
package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * noClassnameStored keeps Morphia from writing a class-name field into each document, so stored
 * documents hold only the mapped keys.
 */
@Entity(value = "cairh_miniblog_recommend", noClassnameStored = true)
public class MiniblogRecommend extends BaseEntity {

    @Property("recommend_id")
    private Long recommendId;

    @Property("recommend_miniblog_id")
    private Long recommendMiniblogId;

    @Property("recommend_author_id")
    private Long recommendAuthorId;

    @Property("miniblog_id")
    private Long miniblogId;

    @Property("miniblog_author_id")
    private Long miniblogAuthorId;

    @Property("post_time")
    private Integer postTime;

    @Property("post_type")
    private String postType;

    @Property("recommend_author_area")
    private String recommendAuthorArea;

    @Property("recommend_author_ip")
    private String recommendAuthorIp;

    public MiniblogRecommend() {
    }

    /**
     * Sets only the key; every other field stays null until a setter or initMethod fills it.
     */
    public MiniblogRecommend(Long recommendId) {
        this.recommendId = recommendId;
    }

    public void setRecommendId(Long recommendId) {
        this.recommendId = recommendId;
    }

    public Long getRecommendId() {
        return recommendId;
    }

    public void setRecommendMiniblogId(Long recommendMiniblogId) {
        this.recommendMiniblogId = recommendMiniblogId;
    }

    public Long getRecommendMiniblogId() {
        return recommendMiniblogId;
    }

    public void setRecommendAuthorId(Long recommendAuthorId) {
        this.recommendAuthorId = recommendAuthorId;
    }

    public Long getRecommendAuthorId() {
        return recommendAuthorId;
    }

    public void setMiniblogId(Long miniblogId) {
        this.miniblogId = miniblogId;
    }

    public Long getMiniblogId() {
        return miniblogId;
    }

    public void setMiniblogAuthorId(Long miniblogAuthorId) {
        this.miniblogAuthorId = miniblogAuthorId;
    }

    public Long getMiniblogAuthorId() {
        return miniblogAuthorId;
    }

    public void setPostTime(Integer postTime) {
        this.postTime = postTime;
    }

    public Integer getPostTime() {
        return postTime;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostType() {
        return postType;
    }

    /**
     * Builds a labelled dump of the fields with ToStringBuilder, reading each value through its
     * getter, so a null field prints as <null> rather than failing.
     */
    public String toString() {
        return new ToStringBuilder(this).append("RecommendId", getRecommendId())
                .append("RecommendMiniblogId", getRecommendMiniblogId())
                .append("RecommendAuthorId", getRecommendAuthorId())
                .append("MiniblogId", getMiniblogId()).append("MiniblogAuthorId", getMiniblogAuthorId())
                .append("PostTime", getPostTime()).append("PostType", getPostType()).append("PostType",
                        getPostType()).append("RecommendAuthorArea", getRecommendAuthorArea()).append("RecommendAuthorIp",
                        getRecommendAuthorIp()).toString();
    }

    /**
     * Hashes the nine fields in the same order equals compares them, so equal instances get equal
     * hash codes. HashCodeBuilder accepts null values, so this also works before initMethod has
     * run.
     */
    public int hashCode() {
        return new HashCodeBuilder().append(getRecommendId()).append(getRecommendMiniblogId()).append(
                getRecommendAuthorId()).append(getMiniblogId()).append(getMiniblogAuthorId()).append(getPostTime()).append(
                getPostType()).append(getRecommendAuthorArea()).append(getRecommendAuthorIp()).toHashCode();
    }

    /**
     * The instanceof test runs first and also returns false for null; subclass instances pass it
     * and are then compared field by field. For example, an instance whose recommendId is null and
     * one whose recommendId is 0L are not equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof MiniblogRecommend)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        MiniblogRecommend objMiniblogRecommend = (MiniblogRecommend) obj;
        return new EqualsBuilder().append(getRecommendId(), objMiniblogRecommend.getRecommendId()).append(
                getRecommendMiniblogId(), objMiniblogRecommend.getRecommendMiniblogId()).append(
                getRecommendAuthorId(), objMiniblogRecommend.getRecommendAuthorId()).append(getMiniblogId(),
                objMiniblogRecommend.getMiniblogId()).append(getMiniblogAuthorId(),
                objMiniblogRecommend.getMiniblogAuthorId()).append(getPostTime(), objMiniblogRecommend.getPostTime())
                .append(getPostType(), objMiniblogRecommend.getPostType()).append(getRecommendAuthorArea(),
                        objMiniblogRecommend.getRecommendAuthorArea()).append(getRecommendAuthorIp(),
                        objMiniblogRecommend.getRecommendAuthorIp()).isEquals();
    }

    /**
     * Defaults each null field: the five id fields become 0L, postTime becomes 0, and the three
     * text fields become an empty string. Fields that are already set are left alone, so a second
     * call changes nothing more.
     */
    protected void initMethod() {
        if (recommendId == null) {
            recommendId = 0L;
        }
        if (recommendMiniblogId == null) {
            recommendMiniblogId = 0L;
        }
        if (recommendAuthorId == null) {
            recommendAuthorId = 0L;
        }
        if (miniblogId == null) {
            miniblogId = 0L;
        }
        if (miniblogAuthorId == null) {
            miniblogAuthorId = 0L;
        }
        if (postTime == null) {
            postTime = 0;
        }
        if (postType == null) {
            postType = "";
        }

        if (recommendAuthorArea == null) {
            recommendAuthorArea = "";
        }
        if (recommendAuthorIp == null) {
            recommendAuthorIp = "";
        }
    }

    /**
     * Returns the Java field name recommendId, not the stored document key recommend_id.
     */
    @Override
    public String getKeyName() {
        return "recommendId";
    }

    @Override
    public Long getKeyValue() {
        return this.recommendId;
    }

    /**
     * Writes the same field as setRecommendId, so the two setters have the same effect.
     */
    public void setKeyValue(Long id) {
        this.recommendId = id;

    }

    /**
     * Always true, which reports to BaseEntity that this entity's key is an incremented id.
     */
    @Override
    public boolean isIncrementId() {
        return true;
    }

    public String getRecommendAuthorArea() {
        return recommendAuthorArea;
    }

    public void setRecommendAuthorArea(String recommendAuthorArea) {
        this.recommendAuthorArea = recommendAuthorArea;
    }

    public String getRecommendAuthorIp() {
        return recommendAuthorIp;
    }

    public void setRecommendAuthorIp(String recommendAuthorIp) {
        this.recommendAuthorIp = recommendAuthorIp;
    }

}
