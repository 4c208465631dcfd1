/*
 * Looks up VstockZone entries by URL and selects the zones promoted on the portal.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.user.VstockZone;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class VstockZoneDao extends BaseDao<VstockZone> {

	@Override
	public Class<VstockZone> getEntryClass() {
		return VstockZone.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new VstockZone();
	}

	public VstockZone getByZoneUrl(String zoneUrl) {
		return getDatastore().createQuery(VstockZone.class).filter("vstockZoneUrl", zoneUrl).get();
	}

	public List<VstockZone> getHomeMatchs() {
		Query<VstockZone> query = getDatastore().createQuery(VstockZone.class);
		// Keeps zones whose portal_promotion_flag is above 0, sorted ascending by that flag and
		// capped at three, so a lower positive flag is placed first.
		return query.filter("portal_promotion_flag >", 0).order("portal_promotion_flag").limit(3).asList();
	}
}
