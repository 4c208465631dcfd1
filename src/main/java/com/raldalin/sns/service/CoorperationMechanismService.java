/*
 * Service for CoorperationMechanism entities. It hands the autowired DAO to BaseService through
 * getEntityDao and adds one query that fetches the mechanisms configured for the index page.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.CoorperationMechanismDao;
import com.raldalin.sns.model.promotion.CoorperationMechanism;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CoorperationMechanismService extends BaseService<CoorperationMechanism>{
	
	@Autowired
	private CoorperationMechanismDao coorperationMechanismDao;
	
	/* (non-Javadoc)
	 * @see com.raldalin.sns.base.BaseService#getEntityDao()
	 */
	@Override
	public EntityDao getEntityDao() {
		return this.coorperationMechanismDao;
	}
	
//获取配置在首页的合作机构
	public List<CoorperationMechanism> getCMListForIndexPage(Boolean flag){
		// The flag is passed to the DAO unchanged, so its meaning and any null handling are
		// decided by that query.
		return this.coorperationMechanismDao.getCMListForIndexPage(flag);
	}
}
