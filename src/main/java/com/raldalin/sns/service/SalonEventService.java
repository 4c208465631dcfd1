/*
 * Serves salon events to BaseService through SalonEventDao, and returns one page of salons
 * together with a Paginator built from the same page number and size.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.SalonEventDao;
import com.raldalin.sns.model.salon.SalonEvent;
import com.raldalin.sns.util.page.Paginator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SalonEventService extends BaseService<SalonEvent> {

	@Autowired
	private SalonEventDao salonEventDao;

	@Override
	public EntityDao getEntityDao() {
		return salonEventDao;
	}
	
	public Map<String,Object> findSalons(Integer currentPageNumber,int pageSize){
		Map<String,Object> res = new HashMap<String, Object>();
		List<SalonEvent> salonList = salonEventDao.findSalons(currentPageNumber, pageSize);
		// 放入页面信息
		Paginator<SalonEvent> paginator = new Paginator<SalonEvent>(currentPageNumber.intValue(), pageSize,
				(int) salonEventDao.count());
		res.put("paginator", paginator);
		res.put("salons", salonList);
		return res;
	}
}
