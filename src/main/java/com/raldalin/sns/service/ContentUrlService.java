/*
 * Spring component giving the generic BaseService its ContentUrl storage: getEntityDao returns the
 * autowired ContentUrlDao, and the class adds no behaviour of its own.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.ContentUrlDao;
import com.raldalin.sns.model.miniblog.ContentUrl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ContentUrlService extends BaseService<ContentUrl>{
	@Autowired
	private ContentUrlDao contentUrlDao;
	/**
	 * 获取dao实现类的引用
	 */
	@Override
	public EntityDao getEntityDao() {
		return this.contentUrlDao;
	}
}
