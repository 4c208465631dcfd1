/*
 * Exposes UnistringFeed records through the generic BaseService operations by returning
 * UnistringFeedDao from getEntityDao. UserInvitationService fills and reads the same code pool
 * through that DAO directly.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.UnistringFeedDao;
import com.raldalin.sns.model.utils.UnistringFeed;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UnistringFeedService extends BaseService<UnistringFeed> {

	@Autowired
	private UnistringFeedDao unistringFeedDao;

	@Override
	public EntityDao getEntityDao() {
		return unistringFeedDao;
	}

}
