/*
 * Records one stock a user has put on a personal watch list, as a Morphia entity. Because @Entity
 * is given no name, Morphia uses the class name for the collection and stores a class name entry
 * in each document. Fields are plain boxed values behind getters and setters, and the key
 * overrides expose the id field under the name "id".
 */
package com.raldalin.sns.model;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Id;

/**
 * 
 * @Description: 我自选股
 */
@Entity
public class MyStock extends BaseEntity {

    private static final long serialVersionUID = -6934005592311081079L;

    @Id
    private Long              id;

    private Long              userId;

    private String            stockId;

    //用户自定义的显示序列
    private Integer           displayOrder;

    //添加到我的自选股的日期
    private Integer           issueTime;

    //股票是否持仓
    private Integer           isHold;

    //开始持仓时间(yyyyMMdd)
    private Long              holdTime;

    public Long getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Integer getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(Integer issueTime) {
        this.issueTime = issueTime;
    }

    public Integer getIsHold() {
        return isHold;
    }

    public void setIsHold(Integer isHold) {
        this.isHold = isHold;
    }

    /**
     * Returns the Long as stored; the yyyyMMdd form noted on the field is not checked. It stays
     * null until setHoldTime is called, whatever isHold holds.
     */
    public Long getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(Long holdTime) {
        this.holdTime = holdTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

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
     * Returns true for every instance, independent of any field.
     */
    @Override
    public boolean isIncrementId() {
        return true;
    }

}
