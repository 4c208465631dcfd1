/*
 * Spring component linking DiagnoseStockList entities to BaseService through getEntityDao, which
 * returns the DAO stored by the setter.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.DiagnoseStockListDao;
import com.raldalin.sns.model.wx.DiagnoseStockList;

import org.springframework.stereotype.Component;

@Component
public class DiagnoseStockListService extends BaseService<DiagnoseStockList> {

	private DiagnoseStockListDao diagnoseStockListDao;

	public void setDiagnoseStockListDao(DiagnoseStockListDao diagnoseStockListDao) {
		this.diagnoseStockListDao = diagnoseStockListDao;
	}
	
	
	@Override
	public EntityDao getEntityDao() {
		return diagnoseStockListDao;
	}

}
