/*
 * Stores a user's imported MSN contacts through UserMsnContactDao. A contact is saved only when no
 * record yet exists for the same msnId and msnContactId pair.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.UserMsnContactDao;
import com.raldalin.sns.model.user.UserMsnContact;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 用户MSN联系人Service层
 * @description 封装用户MSN联系人Dao层
 */
@Component
public class UserMsnContactService extends BaseService<UserMsnContact>{

	@Autowired
	private UserMsnContactDao userMsnContactDao;

	/**
	 * Supplies userMsnContactDao as this service's entity dao, which matches the UserMsnContact
	 * type parameter.
	 */
	@Override
	public EntityDao getEntityDao() {
		return userMsnContactDao;
	}
	
	/**
	 * 保存用户导入的MSN联系人
	 * @param userMsnContact
	 */
	public void saveMsnContact( UserMsnContact userMsnContact ){
		
		//取得这个MSN账号与MSN联系人之间的sns_msn_contact记录
		UserMsnContact entity = userMsnContactDao.getByMsnIdAndMsnContactId(userMsnContact.getMsnId(), userMsnContact.getMsnContactId());
		
		// A repeated pair is dropped without notice, and the stored record is not updated from the
		// new object.
		if( entity == null )	//MSN账号与MSN联系人之间的sns_msn_contact记录不存在
				userMsnContactDao.save(userMsnContact);		//保存 MSN账号与MSN联系人之间的sns_msn_contact记录
	}
}
