/*
 * Morphia DAO for SnsMphoneValidation records, which it saves or updates according to their id and
 * finds by phone number.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.mphone.SnsMphoneValidation;

import org.springframework.stereotype.Component;

@Component
public class SnsMphoneValidationDao extends BaseDao<SnsMphoneValidation>{

	@Override
	public Class getEntryClass() {
		return SnsMphoneValidation.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new SnsMphoneValidation();
	}

	public void saveOrUpdate(SnsMphoneValidation entity){
		// A null or 0 id marks an entity not yet stored, so it is inserted; any other id updates
		// the stored record.
		if(entity.getId() == null || entity.getId() == 0){
			save(entity);
		}else
			update(entity);
	}
	/**
	 * @Description: 根据手机号获得手机验证码
	 * @param: @return
	 * @return: SnsMphoneValidation
	 * @throws
	 */
	public SnsMphoneValidation getByMphone(String mphone){
		// Matches on the mphone field only.
		return getByParam("mphone", mphone);
	}
}
