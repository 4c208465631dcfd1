/*
 * Persists DiagnoseStockList entities through BaseDao. saveOrUpdate picks save or update from the
 * entity's id, so callers need not know whether the record already exists.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.wx.DiagnoseStockList;

import org.springframework.stereotype.Component;

/**
 *诊股资料表Dao
 * <pre>
 * 描述：微信诊股资料表Dao
 * </pre>
 *
 */
@Component
public class DiagnoseStockListDao extends BaseDao<DiagnoseStockList> {

	/**
	 * 更新或保存资料表
	 * @param stockList
	 */
	public void saveOrUpdate(DiagnoseStockList stockList) {
		// A null or zero id means a new record and calls save. Every other id is passed to update
		// as an existing record.
		if(stockList.getId() == null || stockList.getId()==0){
			this.save(stockList);
		}else{
			this.update(stockList);
		}
		
	}

	@Override
	public Class<DiagnoseStockList> getEntryClass() {
		return DiagnoseStockList.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new DiagnoseStockList();
	}

}
