/*
 * Queries FcLiquidLog records by an integer liquidDate, either finding the latest log on or before
 * a date or counting the logs within a date range.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.fc.FcLiquidLog;
import com.google.code.morphia.query.Query;

import org.springframework.stereotype.Component;

/**
 * <pre>
 * 描述：村主操作dao
 * </pre>
 */
@Component
public class FcLiquidLogDao extends BaseDao<FcLiquidLog> {

	@Override
	public Class getEntryClass() {
		return FcLiquidLog.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new FcLiquidLog();
	}

	/**
	 * Keeps logs with liquidDate at or before date, sorts them descending on liquid_date and
	 * returns the first one. It returns null when no log is that early.
	 */
	public FcLiquidLog getLastTradeDate(int date) {
		Query<FcLiquidLog> query = getDatastore().createQuery(FcLiquidLog.class);
		FcLiquidLog result = query.filter("liquidDate <=", date).order("-liquid_date").get();  
		return result;
	}

	/**
	 * Both bounds are inclusive. countAll returns a long, which is cast to int.
	 */
	public int queryCountDuring(int startDate, int endDate) {
		Query<FcLiquidLog> query = getDatastore().createQuery(FcLiquidLog.class);
		return (int) query.filter("liquidDate <=", endDate).filter("liquidDate >=", startDate).countAll();
	}

}
