/*
 * Spring component that gives BaseService its PromotionStat persistence by returning the injected
 * PromotionStatDao as the entity dao.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.PromotionStatDao;
import com.raldalin.sns.model.promotion.PromotionStat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PromotionStatService extends BaseService<PromotionStat> {
	
	@Autowired
	private PromotionStatDao promotionStatDao;

	@Override
	public EntityDao getEntityDao() {
		return promotionStatDao;
	}
}
