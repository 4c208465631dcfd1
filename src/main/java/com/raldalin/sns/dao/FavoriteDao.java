/*
 * Reads a user's Favorite records from the Morphia datastore. It serves pages ordered newest
 * issue_time first, a total count over the same userId filter so callers can size the pages, and a
 * single lookup of one user and miniblog pair.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.miniblog.Favorite;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * <pre>
 * 描述：收藏dao操作
 * </pre>
 */
@Component
public class FavoriteDao extends BaseDao<Favorite> {

	@Override
	public Class getEntryClass() {
		return Favorite.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new Favorite();
	}

	@SuppressWarnings("unchecked")
	public List<Favorite> queryFavariteBlogsPage(Long userId, int pageNum, int pageSize) {
		// Zero pageSize becomes 10000 and zero pageNum becomes 1. For example, pageNum 2 with
		// pageSize 10 skips 10 favorites and returns the next 10.
		pageSize = (pageSize == 0)? 10000: pageSize;
		pageNum  = (pageNum == 0)? 1: pageNum;
		int skip = (pageNum-1)*pageSize;
		
		Query<Favorite> query = getDatastore().createQuery(Favorite.class);
		List<Favorite> list = query.filter("userId", userId).order("-issue_time").offset(skip).limit(pageSize).asList();
		return list;
	}

	@SuppressWarnings("unchecked")
	public Long queryCountByUserId(Long userId) {
		Query<Favorite> query = getDatastore().createQuery(Favorite.class);
		Long count = query.filter("userId", userId).countAll();
		return count;
	}

	/**
	 * get() returns the first Favorite linking this user to this miniblog, or null when no such
	 * record exists.
	 */
	public Favorite getByUserIdandBlogId(Long userId, Long miniblogId) {
		Query<Favorite> query = getDatastore().createQuery(Favorite.class);
		Favorite favorite = query.filter("userId", userId).filter("miniblogId", miniblogId).get();
		return favorite;
	}

}
