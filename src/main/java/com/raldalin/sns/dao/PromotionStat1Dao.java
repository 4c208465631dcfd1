/*
 * Spring component that ties BaseDao to PromotionStat1 by returning its class and a new empty
 * instance; it adds no queries.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.promotion.PromotionStat1;

import org.springframework.stereotype.Component;

@Component
public class PromotionStat1Dao extends BaseDao<PromotionStat1> {

	@Override
	public Class getEntryClass() {
		return PromotionStat1.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new PromotionStat1();
	}

}
