/*
 * Spring-managed DAO for ContentUrl entities that only overrides the BaseDao hooks returning the
 * entity class and a fresh instance.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.miniblog.ContentUrl;

import org.springframework.stereotype.Component;

/**
 * <pre>
 * 描述：内容连接dao操作
 * </pre>
 */
@Component
public class ContentUrlDao extends BaseDao<ContentUrl> {

	@Override
	public Class getEntryClass() {
		return ContentUrl.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new ContentUrl();
	}

}
