/*
 * Looks up UserMsnContact records either by contact id alone, which may match many owners, or by
 * the pair of owner MSN id and contact id.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.user.UserMsnContact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class UserMsnContactDao extends BaseDao<UserMsnContact>{

	@Override
	public Class getEntryClass() {
		return UserMsnContact.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new UserMsnContact();
	}

	/**
	 * Returns every record whose msnContactId equals the argument, which may be several.
	 */
	public List<UserMsnContact> findbyMsnContactId(final String emal) {
		return findByParam("msnContactId", emal);
	}
	
	public UserMsnContact getByMsnIdAndMsnContactId(final String msnId , final String msnContactId) {
		// Both entries go into one map, so the base lookup matches a record on the owner id and
		// the contact id together.
		Map<String,Object> values = new HashMap<String,Object>();
		values.put("msnId", msnId);
		values.put("msnContactId", msnContactId);
		
		return getByParams(values);
	}
}
