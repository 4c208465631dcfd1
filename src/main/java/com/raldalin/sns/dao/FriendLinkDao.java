/*
 * Data access for FriendLink records that lists them by display_no, optionally restricted to those
 * meant for the index page.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.promotion.FriendLink;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FriendLinkDao  extends BaseDao<FriendLink>{

	@Override
	public Class getEntryClass() {
		return FriendLink.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new FriendLink();
	}
	public List<FriendLink> getFLListForIndexPage(Boolean flag) {
		Query<FriendLink> q =this.getDatastore().createQuery(FriendLink.class);
		// A null flag throws on unboxing. True keeps only portalFlag 1 rows, and false returns
		// every link.
		if(flag){//如果为true，表示只取出首页可显示的
			q.filter("portalFlag", 1);
		}
		return q.order("display_no").asList();
	}

}
