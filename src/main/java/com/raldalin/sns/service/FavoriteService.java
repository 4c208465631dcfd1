/*
 * Favorite service: it hands the autowired FavoriteDao to BaseService through getEntityDao and
 * adds one lookup of a user's favorite record.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.FavoriteDao;
import com.raldalin.sns.model.miniblog.Favorite;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FavoriteService extends BaseService<Favorite>{

	@Autowired
	private FavoriteDao favoriteDao;
	
	/**
	 * 获取dao实现类的引用
	 */
	@Override
	public EntityDao getEntityDao() {
		return this.favoriteDao;
	}
	
	/**
	 * The second argument is a miniblog id and goes straight to the DAO with no checks; a missing
	 * match is whatever the DAO returns.
	 */
	public Favorite getByUserIdandBlogId(Long userId, Long miniblogId){
		return this.favoriteDao.getByUserIdandBlogId(userId, miniblogId);
	}
}
