/*
 * Spring component that ties BlockProfile entities to the generic BaseService; its getEntityDao
 * hook returns the field-injected BlockProfileDao, and the class has no other logic.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.BlockProfileDao;
import com.raldalin.sns.model.stock.BlockProfile;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BlockProfileService extends BaseService<BlockProfile>{

	@Autowired
	private BlockProfileDao blockProfileDao;
	
	@Override
	public EntityDao getEntityDao() {
		return blockProfileDao;
	}

}
