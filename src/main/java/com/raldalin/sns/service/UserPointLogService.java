/*
 * Exposes UserPointLogDao as the entity dao of a BaseService typed to UserPointLog and adds no
 * methods of its own, so every operation is inherited.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.UserPointLogDao;
import com.raldalin.sns.model.user.UserPointLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** 
 * 用户功分日志Service层 
 * @description 封装用户功分日志Dao层
 */
@Component
public class UserPointLogService extends BaseService<UserPointLog>{

	@Autowired
	private UserPointLogDao userPointLogDao;

	@Override
	public EntityDao getEntityDao() {
		return userPointLogDao;
	}

}
