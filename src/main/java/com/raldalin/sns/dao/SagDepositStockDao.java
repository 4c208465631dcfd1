/*
 * Spring component binding BaseDao to SagDepositStock by returning the class and a fresh empty
 * instance; no extra queries.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.stock.SagDepositStock;

import org.springframework.stereotype.Component;

@Component
public class SagDepositStockDao extends BaseDao<SagDepositStock> {

	@Override
	public Class getEntryClass() {
		return SagDepositStock.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new SagDepositStock();
	}

}
