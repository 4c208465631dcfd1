/*
 * Spring component binding MarketNews entities to BaseService by returning the field-injected
 * MarketNewsDao from getEntityDao; it has no other logic.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.MarketNewsDao;
import com.raldalin.sns.model.miniblog.MarketNews;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MarketNewsService extends BaseService<MarketNews>{
	
	@Autowired
	private MarketNewsDao marketNewsDao;
	@Override
	public EntityDao getEntityDao() {
		return this.marketNewsDao;
	}

}
