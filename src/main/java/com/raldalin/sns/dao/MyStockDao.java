/*
 * Connects MyStock entities to BaseDao's inherited persistence. It names the entity class,
 * supplies a blank instance and adds no queries.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.MyStock;

import org.springframework.stereotype.Component;

@Component
public class MyStockDao extends BaseDao<MyStock> {
    public Class getEntryClass() {
        return MyStock.class;
    }
    public BaseEntity getEntryObject() {
        return new MyStock();
    }
}
