/*
 * Spring component that ties BaseDao to PromotionUser by returning its class and a new empty
 * instance; it adds no queries.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.relation.PromotionUser;

import org.springframework.stereotype.Component;

@Component
public class PromotionUserDao extends BaseDao<PromotionUser> {

	@Override
	public Class<PromotionUser> getEntryClass() {
		return PromotionUser.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new PromotionUser();
	}

}
