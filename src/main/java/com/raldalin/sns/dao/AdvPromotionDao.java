/*
 * Spring-managed data access object for AdvPromotion entities that only names the entity class and
 * supplies a fresh instance on top of the inherited BaseDao operations.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.promotion.AdvPromotion;

import org.springframework.stereotype.Component;

/**
 * <pre>
 * 描述：广告推广dao操作
 * </pre>
 */
@Component
public class AdvPromotionDao extends BaseDao<AdvPromotion> {

	@Override
	public Class getEntryClass() {
		return AdvPromotion.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new AdvPromotion();
	}

}
