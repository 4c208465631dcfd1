/*
 * Exposes UserDayPoint records through the generic BaseService operations by returning the
 * injected UserDayPointDao from getEntityDao; it adds nothing else.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.UserDayPointDao;
import com.raldalin.sns.model.user.UserDayPoint;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserDayPointService extends BaseService<UserDayPoint> {

	@Autowired
	private UserDayPointDao userDayPointDao;

	@Override
	public EntityDao getEntityDao() {
		return userDayPointDao;
	}

}
