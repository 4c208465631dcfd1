/*
 * Reads one user's At records from the Morphia datastore that BaseDao exposes. A record counts as
 * unread when its notifyFlag is 0, and the paged listing orders records by descending id.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.miniblog.At;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * <pre>
 * 描述：at页面取出至页面数据的dao操作
 * </pre>
 */
@Component
public class AtDao extends BaseDao<At> {

	@Override
	public Class getEntryClass() {
		return At.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new At();
	}
	
	@SuppressWarnings("unchecked")
	public List<At> queryNoReadList(Long userId) {
		Query<At> query = getDatastore().createQuery(At.class);
		List<At> list = query.filter("userId", userId).filter("notifyFlag", 0).asList();
		return list;
	}
	
	/**
	 * Uses the same filter as queryNoReadList, so this count matches the size of that list.
	 */
	@SuppressWarnings("unchecked")
	public Long queryAtNoReadCount(Long userId) {
		Query<At> query = getDatastore().createQuery(At.class);
		Long count = query.filter("userId", userId).filter("notifyFlag", 0).countAll();
		return count;
	}
	
	/**
	 * Counts every At for the user whatever its notifyFlag is, which is the total that
	 * queryAtsPage pages through.
	 */
	@SuppressWarnings("unchecked")
	public Long queryAtMeCount(Long userId) {
		Query<At> query = getDatastore().createQuery(At.class);
		Long count = query.filter("userId", userId).countAll();
		return count;
	}
	
	@SuppressWarnings("unchecked")
	public List<At> queryAtsPage(Long userId, int pageNum, int pageSize) {
		// A pageSize of 0 means effectively unpaged, capped at 10000 rows, and a pageNum of 0
		// means the first page. Only zero is normalized, and negative values pass through. For
		// example, pageNum 3 with pageSize 20 skips 40 rows.
		pageSize = (pageSize == 0)? 10000: pageSize;
		pageNum  = (pageNum == 0)? 1: pageNum;
		int skip = (pageNum-1)*pageSize;
		Query<At> query = getDatastore().createQuery(At.class);
		List<At> list = query.filter("userId", userId).order("-id").offset(skip).limit(pageSize).asList();
		return list;
	}
}
