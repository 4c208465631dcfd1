/*
 * Binds PrestigeType entities to BaseDao's inherited persistence. It names the entity class and
 * supplies a blank instance, with no queries of its own.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.prestige.PrestigeType;

import org.springframework.stereotype.Component;

@Component
public class PrestigeTypeDao extends BaseDao<PrestigeType> {
    public Class getEntryClass() {
        return PrestigeType.class;
    }
    public BaseEntity getEntryObject() {
        return new PrestigeType();
    }

}
