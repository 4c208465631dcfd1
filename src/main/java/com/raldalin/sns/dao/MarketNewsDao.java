/*
 * Spring-managed DAO for MarketNews entities that only supplies the entity class and a new
 * instance to BaseDao.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.miniblog.MarketNews;

import org.springframework.stereotype.Component;

/**
 * <pre>
 * 描述：市场dao操作
 * </pre>
 */
@Component
public class MarketNewsDao extends BaseDao<MarketNews> {

	@Override
	public Class getEntryClass() {
		return MarketNews.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new MarketNews();
	}

}
