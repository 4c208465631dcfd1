/*
 * Looks up UnistringFeed documents by their feed value and can create the datastore index on that
 * field so those lookups do not scan the collection.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.utils.UnistringFeed;

import org.springframework.stereotype.Component;

@Component
public class UnistringFeedDao extends  BaseDao<UnistringFeed>{

	@Override
	public Class getEntryClass() {
		return UnistringFeed.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new UnistringFeed();
	}
	
	/**
	 * 根据feed值获取信息摘要
	 * @param promotionCode
	 * @return 信息摘要
	 * 
	 **/
	public UnistringFeed getByPromotionFeed(String promotionCode) {
		// Delegates to the single-field lookup in BaseDao, using the promotion code as the value
		// of the feed field.
		return getByParam("feed",promotionCode);
	}
	
	public void index(){
		getDatastore().ensureIndex(UnistringFeed.class, "feed");
	}
}
