/*
 * Microblog comment service whose one own operation clears a user's comment notifications: two
 * bulk updates through updateMultiterm each flip a notify flag from 0 to 1 for records tied to the
 * user, then the user's newCommentedCount in presence is reset to 0.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.MiniblogCommentsDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.model.miniblog.MiniblogComments;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 微博评论服务
 */
@Component
public class MiniblogCommentsService extends BaseService<MiniblogComments> {

	@Autowired
	private MiniblogCommentsDao miniblogCommentsDao;
	@Autowired
	private UserPresenceDao userPresenceDao;

	@Override
	public EntityDao getEntityDao() {
		return this.miniblogCommentsDao;
	}

	/**
	 * 把评论我的微博、回复我的评论都标为已读，并清零未读评论数
	 * @param userId
	 */
	public void updateReadedState(Long userId) {
		Map<String, Object> params = new HashMap<String, Object>(2);
		// First pass matches still-unread comments (flag 0) on posts written by userId; only the
		// flag field is set in dataMap.
		params.put("miniblogAuthorId", userId);
		params.put("miniblogNotifyFlag", 0);
		Map<String, Object> dataMap = new HashMap<String, Object>(1);
		dataMap.put("miniblogNotifyFlag", 1);
		this.updateMultiterm(params, dataMap);

		params = new HashMap<String, Object>(2);
		// Second pass does the same for replies whose original comment was written by userId.
		params.put("originCommentAuthorId", userId);
		params.put("originCommentNotifyFlag", 0);
		dataMap = new HashMap<String, Object>(1);
		dataMap.put("originCommentNotifyFlag", 1);
		this.updateMultiterm(params, dataMap);

		this.userPresenceDao.updateByUserId(userId, "newCommentedCount", 0);
	}
}
