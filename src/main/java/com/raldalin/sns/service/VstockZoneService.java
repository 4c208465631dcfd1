/*
 * Looks up VstockZone records by URL, by id or as the home-page match list through VstockZoneDao,
 * setting setSlaveOk(true) before each read.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.user.VstockZone;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VstockZoneService extends BaseService<VstockZone> {

	@Autowired
	private VstockZoneDao vstockZoneDao;

	@Override
	public EntityDao getEntityDao() {
		return vstockZoneDao;
	}

	public VstockZone getByZoneUrl(String zoneUrl) {
		vstockZoneDao.setSlaveOk(true);
		return vstockZoneDao.getByZoneUrl(zoneUrl);
	}

	/**
	 * Overrides the inherited lookup only to add the setSlaveOk(true) call.
	 */
	@Override
	public VstockZone getById(Long vstockZoneId) {
		vstockZoneDao.setSlaveOk(true);
		return vstockZoneDao.getById(vstockZoneId);
	}

	public List<VstockZone> getHomeMatchs() {
		vstockZoneDao.setSlaveOk(true);
		return vstockZoneDao.getHomeMatchs();
	}
}
