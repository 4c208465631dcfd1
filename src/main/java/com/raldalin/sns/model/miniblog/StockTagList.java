/*
 * Holds one tag entry made of an id, a caption and a stock id. As the Embedded annotation
 * declares, Morphia stores it inside a parent document rather than in its own collection. It does
 * not extend BaseEntity, so it has no key methods. equals and hashCode compare all three fields,
 * and initMethod replaces nulls with 0L or an empty string.
 */
package com.raldalin.sns.model.miniblog;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Embedded
public class StockTagList {

    @Property("id")
    private Long id;

    @Property("tag_caption")
    private String tagCaption;

    @Property("stock_id")
    private Long stockId;

    public StockTagList() {
    }

    /**
     * Sets only id; tagCaption and stockId stay null until they are set.
     */
    public StockTagList(Long id) {
        this.id = id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    /**
     * The printed labels differ from the field names: tagCaption prints as TopicCaption and
     * stockId prints as TopicId. Keep this in mind when searching logs for these values.
     */
    public String toString() {
        return new ToStringBuilder(this).append("Id", getId()).append("TopicCaption", getTagCaption()).append(
                "TopicId", getStockId()).toString();
    }

    public int hashCode() {
        return new HashCodeBuilder().append(getId()).append(getTagCaption()).append(getStockId()).toHashCode();
    }

    /**
     * Compares id, tagCaption and stockId with null-safe equality, so a null field equals only
     * another null.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof StockTagList)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        StockTagList objStockTagList = (StockTagList) obj;
        return new EqualsBuilder().append(getId(), objStockTagList.getId()).append(getTagCaption(),
                objStockTagList.getTagCaption()).append(getStockId(), objStockTagList.getStockId()).isEquals();
    }

    protected void initMethod() {
        if (id == null) {
            id = 0L;
        }
        if (tagCaption == null) {
            tagCaption = "";
        }
        if (stockId == null) {
            stockId = 0L;
        }
    }

    public String getTagCaption() {
        return tagCaption;
    }

    public void setTagCaption(String tagCaption) {
        this.tagCaption = tagCaption;
    }

    public Long getStockId() {
        return stockId;
    }

    public void setStockId(Long stockId) {
        this.stockId = stockId;
    }
}
