/*
 * Spring component that gives BaseService its SagDepositStock persistence by returning the
 * injected SagDepositStockDao as the entity dao.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.SagDepositStockDao;
import com.raldalin.sns.model.stock.SagDepositStock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SagDepositStockService extends BaseService<SagDepositStock>{
	
	@Autowired
	private SagDepositStockDao sagDepositStockDao;
	
	@Override
	public EntityDao getEntityDao() {
		return sagDepositStockDao;
	}
}
