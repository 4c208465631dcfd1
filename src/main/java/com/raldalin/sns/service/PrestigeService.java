/*
 * Exposes Prestige records to other Spring beans by forwarding each call straight to the injected
 * PrestigeDao: saving, lookup by stock id, updating, and listing by variety type. It adds no
 * checks or transformation of its own.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.PrestigeDao;
import com.raldalin.sns.model.prestige.Prestige;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PrestigeService extends BaseService<Prestige> {

	@Autowired
	private PrestigeDao prestigeDao;
	
	@Override
	public EntityDao getEntityDao() {
		return prestigeDao;
	}
	
	/**
	 * Returns the long that save yields, passed through unchanged.
	 */
	public long  insertPrestige(Prestige prestige){
		return prestigeDao.save(prestige);
	}
	
	public Prestige getStockPrestige(Long stockId){
		return prestigeDao.getStockPrestige(stockId);
	}
	
	public Boolean updatePrestige(Prestige prestige){
		return prestigeDao.update(prestige);
	}
	
	public List<Prestige> findPrestigeVarietyByType(Integer varietyType){
		return prestigeDao.findPrestigeVarietyByType(varietyType);
	}
	
}
