/*
 * Binds MiniblogViewLog entities to BaseDao's generic persistence and adds no queries. The two
 * overrides name the entity class and supply a blank instance for the inherited operations.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.miniblog.MiniblogViewLog;

import org.springframework.stereotype.Component;

@Component
public class MiniblogViewLogDao extends BaseDao<MiniblogViewLog> {

    @Override
    public Class<MiniblogViewLog> getEntryClass() {
        return MiniblogViewLog.class;
    }

    @Override
    public BaseEntity getEntryObject() {
        return new MiniblogViewLog();
    }
}
