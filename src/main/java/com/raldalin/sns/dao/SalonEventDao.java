/*
 * Spring-managed Morphia DAO for SalonEvent documents that adds one paged list query on top of the
 * base class.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.salon.SalonEvent;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 活动
 */
@Component
public class SalonEventDao extends BaseDao<SalonEvent> {

	@Override
	public Class getEntryClass() {
		return SalonEvent.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new SalonEvent();
	}
	/**
	 * 查询沙龙列表，按照发布时间倒序排列，分页
	 * @param currentPageNumber 当前页码
	 * @param pageSize 每页展示的数量
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<SalonEvent> findSalons(Integer currentPageNumber, int pageSize) {
		// Pages start at 1: page 1 with pageSize 10 skips 0 rows and page 3 skips 20, with rows
		// sorted newest release_time first.
		Query<SalonEvent> q = this.getDatastore().createQuery(SalonEvent.class);
		//从第几条数据开始查询
		q.order("-release_time").offset((currentPageNumber - 1) * pageSize).limit(pageSize);
		return q.asList();
	}

}
