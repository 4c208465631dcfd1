/*
 * Spring component that exposes the MyStock entity through BaseService, supplying MyStockDao as
 * the DAO its inherited operations use.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.MyStockDao;
import com.raldalin.sns.model.MyStock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MyStockService extends BaseService<MyStock>{

	@Autowired
	private MyStockDao myStockDao;

	@Override
	protected EntityDao getEntityDao() {
		return this.myStockDao;
	}
}
