/*
 * Binds BaseDao to UserVerifyLog entities by supplying the entity class and a fresh instance; all
 * reads and writes use the inherited BaseDao methods.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.user.UserVerifyLog;

import org.springframework.stereotype.Component;

@Component
public class UserVerifyLogDao extends BaseDao<UserVerifyLog> {

	@Override
	public Class<UserVerifyLog> getEntryClass() {
		return UserVerifyLog.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new UserVerifyLog();
	}

}
