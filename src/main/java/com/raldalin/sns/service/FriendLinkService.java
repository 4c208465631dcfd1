/*
 * Service for FriendLink entities. It hands the autowired DAO to BaseService through getEntityDao
 * and adds one query for the links configured on the index page.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.FriendLinkDao;
import com.raldalin.sns.model.promotion.FriendLink;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FriendLinkService extends BaseService<FriendLink>{
	@Autowired
	private FriendLinkDao friendLinkDao;
	/* (non-Javadoc)
	 * @see com.raldalin.sns.base.BaseService#getEntityDao()
	 */
	@Override
	public EntityDao getEntityDao() {
		return this.friendLinkDao;
	}
	//获取配置在首页的友情链接
		public List<FriendLink> getFLListForIndexPage(Boolean flag){
			// The flag goes to the DAO unchanged, so the DAO query alone decides which links it
			// selects.
			return this.friendLinkDao.getFLListForIndexPage(flag);
		}
}
