/*
 * Spring component that gives BaseService its StockBlock persistence by returning the injected
 * StockBlockDao as the entity dao.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.StockBlockDao;
import com.raldalin.sns.model.stock.StockBlock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StockBlockService extends BaseService<StockBlock>{
	
	@Autowired
	private StockBlockDao stockBlockDao;
	
	@Override
	public EntityDao getEntityDao() {
		return stockBlockDao;
	}

}
