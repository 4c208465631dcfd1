/*
 * Spring component binding BaseDao to PromotionStat by returning the class and a fresh empty
 * PromotionStat; no queries of its own.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.promotion.PromotionStat;

import org.springframework.stereotype.Component;

@Component
public class PromotionStatDao extends BaseDao<PromotionStat> {

    @Override
    public Class getEntryClass() {
        return PromotionStat.class;
    }

    @Override
    public BaseEntity getEntryObject() {
        return new PromotionStat();
    }
}
