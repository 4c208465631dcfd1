/*
 * Spring-managed Morphia DAO for Promotion documents, with two list queries. Both keep only
 * promotions whose publishTime is strictly below the given value and sort by display_no, largest
 * first.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.promotion.Promotion;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class PromotionDao extends BaseDao<Promotion> {

	@Override
	public Class<Promotion> getEntryClass() {
		return Promotion.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new Promotion();
	}

	public List<Promotion> queryListByTime(int publishTime, int limit,
			int category) {
		Query<Promotion> q = this.getDatastore()
				.createQuery(Promotion.class);
		// Morphia sends the filters, sort and limit together when asList runs, so calling limit
		// before order still yields the highest display_no matches.
		return q.filter("publishTime <", publishTime)
				.filter("category", category).limit(limit).order("-display_no")
				.asList();
	}

	public List<Promotion> getPromotionForIndex(int publishTime,int limit){
		Query<Promotion> q = this.getDatastore()
				.createQuery(Promotion.class);
		// Same query as queryListByTime, with category fixed to 1.
		return q.filter("publishTime <", publishTime)
        .filter("category", 1).order("-display_no").limit(limit).asList();
	}
}
