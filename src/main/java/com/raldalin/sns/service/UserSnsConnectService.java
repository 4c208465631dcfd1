/*
 * Reads a user's links to third-party social networks from UserSnsConnectDao, by user id and type,
 * by user id, or by the external snsUserId, each filtered by status. Every read sets
 * setSlaveOk(true) on the DAO first, and getEntityDao gives the same DAO to BaseService for
 * inherited operations.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.UserSnsConnectDao;
import com.raldalin.sns.model.user.UserSnsConnect;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 用户的第三方社交网站的关联
 * 
 */

@Component
public class UserSnsConnectService extends BaseService<UserSnsConnect> {
	
	@Autowired
	private UserSnsConnectDao userSnsConnectDao;
	

	@Override
	public EntityDao getEntityDao() {
		return userSnsConnectDao;
	}

	/**
	 * Overrides the inherited lookup only to set setSlaveOk(true) before the same getById call.
	 */
	@Override
	public UserSnsConnect getById(Long id) {
		userSnsConnectDao.setSlaveOk(true);
		return userSnsConnectDao.getById(id);
	}

	

	public UserSnsConnect getByUserIdAndType(Long userId, Integer type,
			Integer status) {
		userSnsConnectDao.setSlaveOk(true);
		return userSnsConnectDao.getByUserIdAndType(userId, type, status);
	}

	public List<UserSnsConnect> findByUserId(Long userId, Integer status) {
		userSnsConnectDao.setSlaveOk(true);
		return userSnsConnectDao.findByUserId(userId, status);
	}
	
	public List<UserSnsConnect> findBySnsUserId(String snsUserId,Integer connectType,Integer status){
		userSnsConnectDao.setSlaveOk(true);
		return userSnsConnectDao.findBySnsUserId(snsUserId, connectType, status);
	}
}
