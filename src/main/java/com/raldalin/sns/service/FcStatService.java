/*
 * Spring component binding FcStat entities to BaseService; getEntityDao returns the autowired
 * FcStatDao, and the class has no other logic.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.FcStatDao;
import com.raldalin.sns.model.fc.FcStat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FcStatService extends BaseService<FcStat>{
	
	@Autowired
	private FcStatDao fcStatDao;
	@Override
	public EntityDao getEntityDao() {
		return this.fcStatDao;
	}

}
