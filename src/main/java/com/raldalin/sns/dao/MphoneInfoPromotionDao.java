/*
 * Gives MphoneInfoPromotion entities BaseDao's generic operations and adds no queries of its own.
 * It only names the mapped class and supplies a blank instance.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.mphone.MphoneInfoPromotion;

import org.springframework.stereotype.Component;

/**
 * 资讯推广Dao
 */
@Component
public class MphoneInfoPromotionDao extends BaseDao<MphoneInfoPromotion> {
    public Class<MphoneInfoPromotion> getEntryClass(){
        return MphoneInfoPromotion.class;
    }
    public BaseEntity getEntryObject(){
        return new MphoneInfoPromotion();
    }
}
