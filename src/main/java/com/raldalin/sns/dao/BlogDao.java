/*
 * Spring-managed DAO for Blog entities that adds nothing beyond naming the entity class and
 * creating a new instance.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.blog.Blog;

import org.springframework.stereotype.Component;

/**
 * blog dao
 */
@Component
public class BlogDao extends BaseDao<Blog> {

	@Override
	public Class<Blog> getEntryClass() {
		return Blog.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new Blog();
	}
}
