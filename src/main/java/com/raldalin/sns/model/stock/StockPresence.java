/*
 * Holds per-stock activity counters (watchlist additions, discussions, reports), an update time
 * and up to three recommended user ids as one Morphia document in its own collection. Values go in
 * and out through plain getters and setters. toString, hashCode and equals each read the same
 * eight fields through those getters, so a new field has to be added to all three to keep equal
 * objects hashing alike. initMethod replaces any null field with zero. The key methods expose id
 * as the document key, and isIncrementId returns false.
 */
package com.raldalin.sns.model.stock;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * noClassnameStored stops Morphia from writing a class-name field into each saved document, so a
 * document carries only the mapped properties.
 */
@Entity(value = "cairh_stock_presence", noClassnameStored = true)
public class StockPresence extends BaseEntity {

    /**
     * Document key: getKeyValue and setKeyValue read and write this same field, and the
     * one-argument constructor sets it.
     */
    @Property("id")
    private Long id;// id

    @Property("optional_count")
    private Integer optionalCount;// 加自选股次数

    @Property("disscuss_count")
    private Integer disscussCount;// 讨论数

    @Property("report_count")
    private Integer reportCount;// 报告数

    @Property("update_time")
    private Integer updateTime;// 最后更新时间

    /**
     * The three recommended-user slots are separate fields, not a list, so each has its own
     * getter, setter and document property; an unfilled slot becomes 0 after initMethod.
     */
    @Property("promo_user_id1")
    private Long promoUserId1;// 推荐用户id1

    @Property("promo_user_id2")
    private Long promoUserId2;// 推荐用户id2

    @Property("promo_user_id3")
    private Long promoUserId3;// 推荐用户id3

    public StockPresence() {
    }

    /**
     * Sets only the key; every other field stays null until a setter or initMethod fills it.
     */
    public StockPresence(Long id) {
        this.id = id;
    }

    public void setId(Long value) {
        this.id = value;
    }

    public Long getId() {
        return id;
    }

    public void setOptionalCount(Integer value) {
        this.optionalCount = value;
    }

    public Integer getOptionalCount() {
        return optionalCount;
    }

    public void setDisscussCount(Integer value) {
        this.disscussCount = value;
    }

    public Integer getDisscussCount() {
        return disscussCount;
    }

    public void setReportCount(Integer value) {
        this.reportCount = value;
    }

    public Integer getReportCount() {
        return reportCount;
    }

    public void setUpdateTime(Integer value) {
        this.updateTime = value;
    }

    public Integer getUpdateTime() {
        return updateTime;
    }

    public void setPromoUserId1(Long value) {
        this.promoUserId1 = value;
    }

    public Long getPromoUserId1() {
        return promoUserId1;
    }

    public void setPromoUserId2(Long value) {
        this.promoUserId2 = value;
    }

    public Long getPromoUserId2() {
        return promoUserId2;
    }

    public void setPromoUserId3(Long value) {
        this.promoUserId3 = value;
    }

    public Long getPromoUserId3() {
        return promoUserId3;
    }

    /**
     * Labels each value with its property name; a null field prints as the builder's null marker
     * instead of throwing.
     */
    public String toString() {
        return new ToStringBuilder(this)
                .append("Id", getId())
                .append("OptionalCount", getOptionalCount())
                .append("DisscussCount", getDisscussCount())
                .append("ReportCount", getReportCount())
                .append("UpdateTime", getUpdateTime())
                .append("PromoUserId1", getPromoUserId1())
                .append("PromoUserId2", getPromoUserId2())
                .append("PromoUserId3", getPromoUserId3())
                .toString();
    }

    /**
     * Appends the same eight fields that equals compares, in the same order, so equal objects give
     * equal hashes; changing a field after the object is put in a hash set leaves it under a stale
     * hash.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(getId())
                .append(getOptionalCount())
                .append(getDisscussCount())
                .append(getReportCount())
                .append(getUpdateTime())
                .append(getPromoUserId1())
                .append(getPromoUserId2())
                .append(getPromoUserId3())
                .toHashCode();
    }

    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false before the cast is reached.
        if (!(obj instanceof StockPresence)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        StockPresence rhs = (StockPresence) obj;
        // EqualsBuilder counts two nulls as equal, so a fresh object and a copy after initMethod
        // differ wherever initMethod replaced null with 0.
        return new EqualsBuilder()
                .append(getId(), rhs.getId())
                .append(getOptionalCount(), rhs.getOptionalCount())
                .append(getDisscussCount(), rhs.getDisscussCount())
                .append(getReportCount(), rhs.getReportCount())
                .append(getUpdateTime(), rhs.getUpdateTime())
                .append(getPromoUserId1(), rhs.getPromoUserId1())
                .append(getPromoUserId2(), rhs.getPromoUserId2())
                .append(getPromoUserId3(), rhs.getPromoUserId3())
                .isEquals();
    }

    /**
     * Touches only null fields and keeps set values; e.g. an object with only id 42 set ends with
     * both counts, reportCount and updateTime at 0 and all three promo ids 0.
     */
    protected void initMethod() {
        // 未赋值的字段置为默认值
        if (this.id == null) {
            // The l suffix makes the literal a long; an int 0 cannot be autoboxed into a Long
            // field.
            this.id = 0l;
        }
        if (this.optionalCount == null) {
            this.optionalCount = 0;
        }
        if (this.disscussCount == null) {
            this.disscussCount = 0;
        }
        if (this.reportCount == null) {
            this.reportCount = 0;
        }
        if (this.updateTime == null) {
            this.updateTime = 0;
        }
        if (this.promoUserId1 == null) {
            this.promoUserId1 = 0l;
        }
        if (this.promoUserId2 == null) {
            this.promoUserId2 = 0l;
        }
        if (this.promoUserId3 == null) {
            this.promoUserId3 = 0l;
        }
    }

    /**
     * Returns the same name the id field is stored under, so key lookups and the mapped property
     * agree.
     */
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
     * Returns false, so the key is not marked for automatic increment; a record saved without
     * setting it carries 0 once initMethod has run.
     */
    public boolean isIncrementId() {
        return false;
    }
}
