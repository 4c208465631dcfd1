/*
 * Lists miniblog salons for display. Only salons with status 1 and a displayNo of 0 or more are
 * returned, in ascending display order and capped at num entries, so a negative displayNo keeps a
 * salon off the list.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.miniblog.MiniblogSalon;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 微博沙龙数据库访问层
 */
@Component
public class MiniblogSalonDao extends BaseDao<MiniblogSalon>{
    public Class getEntryClass() {
        return MiniblogSalon.class;
    }
    public BaseEntity getEntryObject() {
        return new MiniblogSalon();
    }

    public List<MiniblogSalon> findSalons(int num) {
        Query<MiniblogSalon> query = getDatastore().createQuery(MiniblogSalon.class);
        query.filter("displayNo >=", 0);
        query.filter("status",1);
        return query.order("display_no").limit(num).asList();
    }


}
