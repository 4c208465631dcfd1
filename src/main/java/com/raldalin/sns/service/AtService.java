package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.AtDao;
import com.raldalin.sns.dao.MiniblogCommentsDao;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.model.miniblog.At;
import com.raldalin.sns.model.user.UserPresence;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AtService extends BaseService<At> {

	@Autowired
	private AtDao atDao ;
	@Autowired
	private MiniblogDao miniblogDao;
	@Autowired
	private MiniblogCommentsDao miniblogCommentsDao;
	@Autowired
	private UserPresenceDao userPresenceDao;
	
	/**
	 * 获取dao实现类的引用
	 */
	@Override
	public EntityDao getEntityDao() {
		return this.atDao;
	}
	/**
	 * 查询在at我的未读数  
	 * @param userId
	 * @return Long - Count
	 */
	public Long queryAtNoReadCount(Long userId){
		// The unread count is read from the user's presence record, not counted from At rows.
		UserPresence up  = this.userPresenceDao.getByUserId(userId);
		Long count = 9L;
		// The stored value is used only when both the presence record and its count exist.
		if(up != null && up.getNewAtMeCount() != null){
			count = Long.valueOf(up.getNewAtMeCount());
		}
		return count;
	}
	/**
	 * @desc:将@类型的提醒状态从notifyFlag=0 改成notifyFlag=1
	 * @param userId
	 * */
	public void updateReadedState(Long userId){
		Map<String,Object> params = new HashMap<String,Object>(2);
		params.put("userId", userId);
		params.put("notifyFlag", 0);
		Map<String,Object> dataMap = new HashMap<String,Object>(1);
		dataMap.put("notifyFlag", 1);
		// First marks every unread (notifyFlag 0) @ record of this user as read, then zeroes the
		// presence counter, so both agree.
		this.updateMultiterm(params, dataMap);
		this.userPresenceDao.updateByUserId(userId, "newAtMeCount", 0);
	}
}
