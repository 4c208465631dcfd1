/*
 * Spring component binding FcLiquidLog entities to the generic BaseService by returning the
 * field-injected FcLiquidLogDao from getEntityDao; it has no other logic.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.FcLiquidLogDao;
import com.raldalin.sns.model.fc.FcLiquidLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FcLiquidLogService extends BaseService<FcLiquidLog>{
	
	@Autowired
	private FcLiquidLogDao fcLiquidLogDao;
	@Override
	public EntityDao getEntityDao() {
		return this.fcLiquidLogDao;
	}
}
