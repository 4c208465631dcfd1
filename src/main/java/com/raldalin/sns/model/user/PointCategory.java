/*
 * Defines a category for awarding points as a Morphia document keyed by id. It holds the points
 * granted, a caption, a parent category id, a daily limit, a total limit and a note. parentId
 * links each category to another by id rather than by embedding. toString, hashCode and equals
 * each use the seven fields from id through note. initMethod replaces nulls with 0 or an empty
 * string for those same seven fields, and isIncrementId returns false.
 */
package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.NotSaved;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 积分分类
 */
@Entity(value = "cairh_point_category", noClassnameStored = true)
public class PointCategory extends BaseEntity {

    @Property("id")
    private Long id;// id

    @Property("point")
    private Integer point;// 分数

    @Property("create_time")
    private Integer createTime;// 创建时间

    @Property("category_caption")
    private String categoryCaption;// 分类标题

    /**
     * Refers to another category by its id; after initMethod an unset parent reads as 0.
     */
    @Property("parent_id")
    private Long parentId;// 父节点ID

    @Property("day_limit")
    private Integer dayLimit;// 每天积分上限

    /**
     * Its accessors appear after the key methods, near the end of the class.
     */
    @Property("total_limit")
    private Integer totalLimit;// 总积分上限

    @Property("note")
    private String note;//描述

    @NotSaved
    private boolean isOpen;//是否开放

    public PointCategory() {
    }

    /**
     * Sets only the key; the remaining fields stay null, and isOpen stays false.
     */
    public PointCategory(Long id) {
        this.id = id;
    }

    public void setId(Long value) {
        this.id = value;
    }

    public Long getId() {
        return id;
    }

    public void setPoint(Integer value) {
        this.point = value;
    }

    public Integer getPoint() {
        return point;
    }

    public void setCreateTime(Integer value) {
        this.createTime = value;
    }

    public Integer getCreateTime() {
        return createTime;
    }

    public void setCategoryCaption(String value) {
        this.categoryCaption = value;
    }

    public String getCategoryCaption() {
        return categoryCaption;
    }

    public void setParentId(Long value) {
        this.parentId = value;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setDayLimit(Integer value) {
        this.dayLimit = value;
    }

    public Integer getDayLimit() {
        return dayLimit;
    }

    public void setNote(String value) {
        this.note = value;
    }

    public String getNote() {
        return note;
    }

    public String toString() {
        return new ToStringBuilder(this)
                .append("Id", getId())
                .append("Point", getPoint())
                .append("CreateTime", getCreateTime())
                .append("CategoryCaption", getCategoryCaption())
                .append("ParentId", getParentId())
                .append("DayLimit", getDayLimit())
                .append("Note", getNote())
                .toString();
    }

    /**
     * Appends the seven values in the same order equals compares them, so equal categories hash
     * alike.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(getId())
                .append(getPoint())
                .append(getCreateTime())
                .append(getCategoryCaption())
                .append(getParentId())
                .append(getDayLimit())
                .append(getNote())
                .toHashCode();
    }

    public boolean equals(Object obj) {
        // A null argument fails instanceof and returns false.
        if (!(obj instanceof PointCategory)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        PointCategory rhs = (PointCategory) obj;
        // EqualsBuilder treats null and 0 as different, so a category with dayLimit null and one
        // with dayLimit 0 are unequal.
        return new EqualsBuilder()
                .append(getId(), rhs.getId())
                .append(getPoint(), rhs.getPoint())
                .append(getCreateTime(), rhs.getCreateTime())
                .append(getCategoryCaption(), rhs.getCategoryCaption())
                .append(getParentId(), rhs.getParentId())
                .append(getDayLimit(), rhs.getDayLimit())
                .append(getNote(), rhs.getNote())
                .isEquals();
    }

    /**
     * Example: a category with only point 10 set ends with id 0, createTime 0, caption "",
     * parentId 0, dayLimit 0 and note "", while point keeps 10.
     */
    protected void initMethod() {
        // 未赋值的字段置为默认值
        if (this.id == null) {
            // Long literal; the int 0 cannot be autoboxed into a Long.
            this.id = 0l;
        }
        if (this.point == null) {
            this.point = 0;
        }
        if (this.createTime == null) {
            this.createTime = 0;
        }
        if (this.categoryCaption == null) {
            this.categoryCaption = "";
        }
        if (this.parentId == null) {
            this.parentId = 0l;
        }
        if (this.dayLimit == null) {
            this.dayLimit = 0;
        }
        if (this.note == null) {
            this.note = "";
        }
    }

    public String getKeyName() {
        return "id";
    }

    public Long getKeyValue() {
        return id;
    }

    public void setKeyValue(Long id) {
        this.id = id;
    }

    /**
     * Returns false, so id is not marked for automatic increment and must be set or left at 0 by
     * initMethod.
     */
    public boolean isIncrementId() {
        return false;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    /**
     * The getter isOpen and the setter setOpen follow bean naming for a boolean property called
     * open, so bean tools see the property as open.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
