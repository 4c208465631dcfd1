/*
 * Service for recommendation (like) records on microblogs; besides handing its DAO to BaseService,
 * it answers whether a given user has already recommended a given post.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.MiniblogRecommendDao;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.MiniblogRecommend;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 微博赞（推荐）服务
 */
@Component
public class MiniblogRecommendService extends BaseService<MiniblogRecommend> {

	@Autowired
	private MiniblogRecommendDao miniblogRecommendDao;

	@Override
	public EntityDao getEntityDao() {
		return this.miniblogRecommendDao;
	}

	/**
	 * 用户是否已经赞过该微博
	 * @param miniblog 微博（用到 miniblogId）
	 * @param userId 赞的用户，为空时返回 false
	 */
	public boolean checkAgreeByUser(Miniblog miniblog, Long userId) {
		// Incomplete input returns false without querying.
		if (miniblog == null || miniblog.getMiniblogId() == null || userId == null) {
			return false;
		}
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put("miniblogId", miniblog.getMiniblogId());
		params.put("recommendAuthorId", userId);
		miniblogRecommendDao.setSlaveOk(true);
		// Any record matching both the post id and the recommending user counts as a prior like;
		// the read may go to a secondary.
		return miniblogRecommendDao.getByParams(params) != null;
	}
}
