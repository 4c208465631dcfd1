/*
 * Reads VseTurnover records in ascending-id batches, filtered by turnover time, service type and
 * account type.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.user.VseTurnover;
import com.google.code.morphia.query.Criteria;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class VseTurnoverDao extends BaseDao<VseTurnover> {
	@Override
	public Class getEntryClass() {
		return VseTurnover.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new VseTurnover();
	}

	/**
	 * Returns up to num rows with turnoverTime after time, id above maxId, serviceType 1 and
	 * accountType 3 or 4, in ascending id; pass the largest id returned as the next maxId to
	 * continue.
	 */
	public List<VseTurnover> findInThreeDays(int time, Long maxId, int num) {
		Query<VseTurnover> q = getDatastore().createQuery(VseTurnover.class);
		q.filter("turnoverTime >", time);
		q.filter("id >", maxId);
		q.filter("serviceType", 1);
		q.or(q.criteria("accountType").equal(3), q.criteria("accountType").equal(4));
		return q.order("id").limit(num).asList();
	}
}
