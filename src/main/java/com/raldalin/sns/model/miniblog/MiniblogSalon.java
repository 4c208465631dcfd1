/*
 * Maps a salon entry to the cairh_miniblog_salon collection through Morphia. Its key is id, stored
 * under the key id, and the BaseEntity overrides expose it as an incremented key. initMethod
 * defaults null fields to 0 or an empty string. equals, hashCode and toString cover eight fields
 * and leave out updateTime, so two salons that differ only in updateTime compare equal and share a
 * hash code.
 */
package com.raldalin.sns.model.miniblog;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_miniblog_salon", noClassnameStored = true)
public class MiniblogSalon extends BaseEntity {

    @Property("author_id")
    private Long authorId;

    @Property("title_caption")
    private String titleCaption;

    @Property("title_url")
    private String titleUrl;

    @Property("abstract_caption")
    private String abstractCaption;

    @Property("more_url")
    private String moreUrl;

    /**
     * initMethod sets displayNo and status to 0 when they are null.
     */
    @Property("display_no")
    private Integer displayNo;

    @Property("status")
    private Integer status;

    @Property("id")
    private Long id;
    
    /**
     * This field is not touched by initMethod, equals, hashCode or toString, so it can still be
     * null after initMethod runs.
     */
    @Property("update_time")
    private Integer updateTime;

    public MiniblogSalon() {
    }

    /**
     * Sets only the key field; the rest stay null until they are set or defaulted.
     */
    public MiniblogSalon(Long id) {
        this.id = id;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public void setTitleCaption(String titleCaption) {
        this.titleCaption = titleCaption;
    }

    public String getTitleCaption() {
        return titleCaption;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setAbstractCaption(String abstractCaption) {
        this.abstractCaption = abstractCaption;
    }

    public String getAbstractCaption() {
        return abstractCaption;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setDisplayNo(Integer displayNo) {
        this.displayNo = displayNo;
    }

    public Integer getDisplayNo() {
        return displayNo;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    /**
     * Prints the eight compared fields through their getters; updateTime is not printed.
     */
    public String toString() {
        return new ToStringBuilder(this).append("AuthorId", getAuthorId()).append("TitleCaption", getTitleCaption())
                .append("TitleUrl", getTitleUrl()).append("AbstractCaption", getAbstractCaption()).append("MoreUrl",
                        getMoreUrl()).append("DisplayNo", getDisplayNo()).append("Status", getStatus()).append("Id",
                        getId()).toString();
    }

    /**
     * Hashes the same eight fields in the same order as equals, so equal salons get equal hash
     * codes.
     */
    public int hashCode() {
        return new HashCodeBuilder().append(getAuthorId()).append(getTitleCaption()).append(getTitleUrl()).append(
                getAbstractCaption()).append(getMoreUrl()).append(getDisplayNo()).append(getStatus()).append(getId())
                .toHashCode();
    }

    /**
     * Rejects null and non-salon objects before the identity shortcut, then compares the eight
     * fields with null-safe equality. Two null ids count as equal on that field, but null and 0L
     * do not.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof MiniblogSalon)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        MiniblogSalon objMiniblogSalon = (MiniblogSalon) obj;
        return new EqualsBuilder().append(getAuthorId(), objMiniblogSalon.getAuthorId()).append(getTitleCaption(),
                objMiniblogSalon.getTitleCaption()).append(getTitleUrl(), objMiniblogSalon.getTitleUrl()).append(
                getAbstractCaption(), objMiniblogSalon.getAbstractCaption()).append(getMoreUrl(),
                objMiniblogSalon.getMoreUrl()).append(getDisplayNo(), objMiniblogSalon.getDisplayNo()).append(
                getStatus(), objMiniblogSalon.getStatus()).append(getId(), objMiniblogSalon.getId()).isEquals();
    }

    /**
     * Fills every null field except updateTime: Long and Integer fields get 0, and String fields
     * get an empty string. Values that are already set are left untouched.
     */
    protected void initMethod() {
        if (authorId == null) {
            authorId = 0L;
        }
        if (titleCaption == null) {
            titleCaption = "";
        }
        if (titleUrl == null) {
            titleUrl = "";
        }
        if (abstractCaption == null) {
            abstractCaption = "";
        }
        if (moreUrl == null) {
            moreUrl = "";
        }
        if (displayNo == null) {
            displayNo = 0;
        }
        if (status == null) {
            status = 0;
        }
        if (id == null) {
            id = 0L;
        }
    }

    /**
     * Names the Java field id, which here matches its stored key.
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
    public void setKeyValue(Long id) {
        this.id = id;
    }

    /**
     * Always true, so the id key is reported as incremented.
     */
    @Override
    public boolean isIncrementId() {
        return true;
    }
    /**
     * Can return null even after initMethod, because initMethod never sets this field.
     */
    public Integer getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Integer updateTime) {
        this.updateTime = updateTime;
    }

}
