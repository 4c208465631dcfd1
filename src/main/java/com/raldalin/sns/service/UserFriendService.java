/*
 * Exposes UserFriend records through the generic BaseService operations by returning the injected
 * UserFriendDao from getEntityDao; it adds nothing else.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.UserFriendDao;
import com.raldalin.sns.model.relation.UserFriend;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserFriendService extends BaseService<UserFriend> {

	@Autowired
	private UserFriendDao userFriendDao;

	@Override
	public EntityDao getEntityDao() {
		return userFriendDao;
	}

}
