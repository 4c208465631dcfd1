/*
 * Reads VstockSign records through VstockSignDao and resolves their zone ids through
 * VstockZoneDao. findLastByUserList reduces many signs to the latest zone id per user, and
 * findMyVstockSign turns a user's signs into name and URL pairs. Unlike the other services, it
 * never calls setSlaveOk.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.VstockSignDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.user.VstockSign;
import com.raldalin.sns.model.user.VstockZone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VstockSignService extends BaseService<VstockSign> {

	@Autowired
	private VstockSignDao vstockSignDao;

	@Autowired
	private VstockZoneDao vstockZoneDao;

	@Override
	public EntityDao getEntityDao() {
		return vstockSignDao;
	}

	public List<VstockSign> findByUserId(Long userId, int status) {
		return vstockSignDao.findByUserId(userId, status);
	}

	/**
	 * The sort "userId -issueTime" puts each user's newest sign first, and only the first seen per
	 * user is stored. The map therefore holds each user's latest vstockZoneId, and users with no
	 * sign are absent.
	 */
	public Map<Long, Long> findLastByUserList(List<Object> userIdList) {
		Map<Long, Long> res = new HashMap<Long, Long>();
		List<VstockSign> list_VstockSign = vstockSignDao.findIn("userId",
				userIdList, null, "userId -issueTime", null);
		for (VstockSign v : list_VstockSign) {
			if (res.get(v.getUserId()) == null) {
				res.put(v.getUserId(), v.getVstockZoneId());
			}
		}
		return res;
	}

	/**
	 * Performs one zone lookup per sign, producing a list of zone name and URL pairs in the order
	 * the DAO returns the signs.
	 */
	public List<Map<String, String>> findMyVstockSign(Long userId) {
		List<VstockSign> vstockSigns = vstockSignDao.findVstockSignByUserId(userId);
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for (VstockSign vstockSign : vstockSigns){
			Map<String,String> res = new HashMap<String,String>();
			VstockZone vstockZone = vstockZoneDao.getById(vstockSign.getVstockZoneId());
			res.put("vstockZoneName", vstockZone.getVstockZoneName());
			res.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
			list.add(res);
		}
		return list;
	}
}
