/*
 * Spring component for PrestigeType entities that adds no methods of its own; it only returns the
 * injected PrestigeTypeDao from getEntityDao, overriding the method BaseService declares.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.PrestigeTypeDao;
import com.raldalin.sns.model.prestige.PrestigeType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PrestigeTypeService extends BaseService<PrestigeType> {
	
	@Autowired
	private PrestigeTypeDao prestigeTypeDao;

	@Override
	public EntityDao getEntityDao() {
		return prestigeTypeDao;
	}

	
}
