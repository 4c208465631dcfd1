/*
 * Gives PointCategory entities BaseDao's generic operations and adds one lookup for the record
 * with the highest id.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.user.PointCategory;
import com.google.code.morphia.query.Query;

import org.springframework.stereotype.Component;

@Component
public class PointCategoryDao extends BaseDao<PointCategory> {
    public Class getEntryClass() {
        return PointCategory.class;
    }
    public BaseEntity getEntryObject() {
        return new PointCategory();
    }

    /**
     * Sorts by id descending and takes the first record, returning null when there are none. For
     * example, ids 1, 4 and 7 yield the record with id 7.
     */
    public PointCategory getMaxCategoryId() {
        Query<PointCategory> query = getDatastore().createQuery(PointCategory.class);
        return query.order( "-id" ).limit(1).get();
    }

}
