/*
 * Binds the generic BaseDao to the UserRegInfo entity; it adds no queries, so all reads and writes
 * use the inherited BaseDao methods.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.user.UserRegInfo;

import org.springframework.stereotype.Component;

/**
 * 用户注册信息保存暂表dao
 */
@Component
public class UserRegInfoDao extends BaseDao<UserRegInfo> {
	@Override
	public Class getEntryClass() {
		return UserRegInfo.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new UserRegInfo();
	}
}
