/*
 * Spring component that gives BaseService its SagStock persistence by returning the injected
 * SagStockDao as the entity dao.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.SagStockDao;
import com.raldalin.sns.model.stock.SagStock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SagStockService extends BaseService<SagStock>{
	
	@Autowired
	private SagStockDao sagStockDao;
	
	@Override
	public EntityDao getEntityDao() {
		return sagStockDao;
	}
	
}
