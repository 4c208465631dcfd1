/*
 * Spring-managed DAO for BlockProfile entities that only supplies the entity class and a new
 * instance to the inherited BaseDao.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.stock.BlockProfile;

import org.springframework.stereotype.Component;

/**
 * 板块Dao
 */
@Component
public class BlockProfileDao extends BaseDao<BlockProfile> {

	@Override
	public Class getEntryClass() {
		return BlockProfile.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new BlockProfile();
	}

}
