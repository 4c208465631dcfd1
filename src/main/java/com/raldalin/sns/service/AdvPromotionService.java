/*
 * Spring component giving the generic BaseService its AdvPromotion storage: the autowired
 * AdvPromotionDao is the only collaborator, and the overridden getEntityDao returns it.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.AdvPromotionDao;
import com.raldalin.sns.model.promotion.AdvPromotion;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AdvPromotionService extends BaseService<AdvPromotion>{
	
	@Autowired
	private AdvPromotionDao advPromotionDao;
	
	/* (non-Javadoc)
	 * @see com.raldalin.sns.base.BaseService#getEntityDao()
	 */
	@Override
	public EntityDao getEntityDao() {
		return this.advPromotionDao;
	}

}
