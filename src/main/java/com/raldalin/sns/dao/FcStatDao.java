/*
 * Reads and clears FcStat records by userId and an integer issueDate. The clearing call removes a
 * whole date at once.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.fc.FcStat;
import com.google.code.morphia.query.Query;

import org.springframework.stereotype.Component;

/**
 * <pre>
 * 描述：村统计dao操作
 * </pre>
 */
@Component
public class FcStatDao extends BaseDao<FcStat> {

	@Override
	public Class getEntryClass() {
		return FcStat.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new FcStat();
	}

	public FcStat queryFcStat(Long userId, int date) {
		Query<FcStat> query = getDatastore().createQuery(FcStat.class);
		// The date is wrapped as an Integer, so the match depends on issueDate being stored with
		// that type and the same integer encoding.
		return query.filter("userId", userId).filter("issueDate", new Integer(date)).get();
	}

	/**
	 * Deletes every FcStat for the date. Any exception is swallowed and reported only as false,
	 * and true does not say how many rows were removed.
	 */
	public boolean clearFcStat(int date) {
		try {
			Query<FcStat> query = getDatastore().createQuery(FcStat.class);
			query.filter("issueDate", new Integer(date));
			getDatastore().delete(query);
			return true;
		} catch(Exception e) {
			return false;
		}
	}

}
