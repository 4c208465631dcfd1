/*
 * Morphia DAO for StockDiagnose documents. saveOrUpdate chooses insert or update from the id, and
 * findByParams builds one query from optional filters, an optional sort and optional paging.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.wx.StockDiagnose;
import com.google.code.morphia.query.Query;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class StockDiagnoseDao extends BaseDao<StockDiagnose> {
	/**
	 * @Description: 新增或更新
	 * @param: @param enity
	 * @return: void
	 * @throws
	 */
	public void saveOrUpdate(StockDiagnose enity){
		// A null or 0 id means not yet stored, so the entity is inserted; otherwise it is updated.
		if(null == enity.getId() || 0 == enity.getId()){
			this.save(enity);
		}else
			this.update(enity);
	}
	@Override
	public Class<StockDiagnose> getEntryClass() {
		return StockDiagnose.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new StockDiagnose();
	}
	

	/**
	 * 根据query参数 排序方式,显示第几页，每页显示多少条 查询
	 * 
	 * @param params
	 * @param orderName
	 * @param pageNum
	 * @param pageSize
	 * @return List<StockDiagnose> findByParams
	 */
	public List<StockDiagnose> findByParams(Map<String, Object> params,
			String orderName, Integer pageNum, Integer pageSize) {
		Query<StockDiagnose> q = this.getDatastore().createQuery(
				this.getEntryClass());
		// Each map entry becomes one filter, and all of them must match; a null map applies no
		// filter.
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				q.filter(entry.getKey(), entry.getValue());
			}
		}
		// The name goes straight to Morphia, so a leading "-" sorts descending.
		if (orderName != null) {
			q.order(orderName);
		}
		if (pageNum != null && pageSize != null) {
			// Paging applies only when both values are given: pageNum 3 with pageSize 10 skips 20
			// rows.
			int skip = (pageNum - 1) * pageSize;
			q.offset(skip).limit(pageSize);
		}
		return q.asList();

	}

}
