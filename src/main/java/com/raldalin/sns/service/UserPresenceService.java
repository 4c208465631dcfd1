/*
 * Reads and updates user presence rows through UserPresenceDao: one row by user id, several rows
 * by a list of ids, and an increment of a user's newNotificationCount counter. Each method sets
 * the dao's slaveOk flag before calling it and returns the dao's result unchanged.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.model.user.UserPresence;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** 
 * 用户动态Service层 
 * @description 封装用户动态Dao层
 */
@Component
public class UserPresenceService extends BaseService<UserPresence>{

	@Autowired
	private UserPresenceDao userPresenceDao;

	@Override
	public EntityDao getEntityDao() {
		return userPresenceDao;
	}
	
	/**
	 * 通过Id取得用户动态数据
	 * 
	 * @param userId
	 * @return
	 */
	public UserPresence getByUserId(Long userId) {
		userPresenceDao.setSlaveOk(true);				//从库读取
		
		return userPresenceDao.getByUserId(userId);
	}
	
	/**
	 * 通过多个Id取得用户动态数据
	 * 
	 * @param userIdList
	 * @return
	 */
	public List<UserPresence> findByUserIds(List<Object> userIdList) {
		userPresenceDao.setSlaveOk(true);				//从库读取
		
		return userPresenceDao.findByUserIds(userIdList);
	}
	
	/**
	 * 通过Id更新用户动态表[未读提醒]
	 * 
	 * @param userId
	 * @return
	 */
	public boolean updateNotiNumberByUserId(Long userId, Integer param) {
		userPresenceDao.setSlaveOk(true);				//从库读取
		
		// The field is named by a string literal, so renaming newNotificationCount in the model
		// also needs this literal changed; param is passed through as the increment amount.
		return userPresenceDao.updateIncByUserId(userId, "newNotificationCount", param);
	}
	
}
