/*
 * Spring component tying BaseDao to SagStock by returning its class and a new empty instance; no
 * queries.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.stock.SagStock;

import org.springframework.stereotype.Component;

@Component
public class SagStockDao extends BaseDao<SagStock> {

	@Override
	public Class getEntryClass() {
		return SagStock.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new SagStock();
	}

}
