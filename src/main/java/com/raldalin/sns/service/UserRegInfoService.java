/*
 * Exposes UserRegInfoDao as the entity dao of a BaseService typed to UserRegInfo and adds no
 * methods of its own, so every operation is inherited.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.UserRegInfoDao;
import com.raldalin.sns.model.user.UserRegInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** 
 * 用户注册信息Service层 
 * @description 封装用户注册信息Dao层
 */
@Component
public class UserRegInfoService extends BaseService<UserRegInfo>{

	@Autowired
	private UserRegInfoDao userRegInfoDao;

	@Override
	public EntityDao getEntityDao() {
		return userRegInfoDao;
	}

}
