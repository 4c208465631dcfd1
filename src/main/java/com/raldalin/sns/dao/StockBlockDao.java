/*
 * Spring component that ties BaseDao to StockBlock by returning its class and a new empty
 * instance; no queries.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.stock.StockBlock;

import org.springframework.stereotype.Component;

@Component
public class StockBlockDao extends BaseDao<StockBlock> {

	@Override
	public Class getEntryClass() {
		return StockBlock.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new StockBlock();
	}

}
