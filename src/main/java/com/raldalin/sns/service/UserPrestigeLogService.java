/*
 * Exposes UserPrestigeLogDao as the entity dao of a BaseService typed to UserPrestigeLog and adds
 * no methods of its own, so every operation is inherited.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.UserPrestigeLogDao;
import com.raldalin.sns.model.prestige.UserPrestigeLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** 
 * 用户勋章日志Service层 
 * @description 封装用户勋章日志Dao层
 */
@Component
public class UserPrestigeLogService extends BaseService<UserPrestigeLog>{

	@Autowired
	private UserPrestigeLogDao userPrestigeLogDao;

	@Override
	public EntityDao getEntityDao() {
		return userPrestigeLogDao;
	}

}
