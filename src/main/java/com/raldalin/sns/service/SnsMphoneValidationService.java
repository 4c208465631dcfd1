/*
 * Returns the validation code stored for a phone number. It returns null when no record exists,
 * and the string "invalid" once the seconds since issue exceed the configured lifetime.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.SnsMphoneValidationDao;
import com.raldalin.sns.model.mphone.SnsMphoneValidation;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SnsMphoneValidationService extends BaseService<SnsMphoneValidation> {
	
	@Autowired
	private SnsMphoneValidationDao snsMphoneValidationDao;
	
	@Override
	public EntityDao getEntityDao() {
		return snsMphoneValidationDao;
	}
	
	public String getByMphone(String mphone) {
		SnsMphoneValidation smv = snsMphoneValidationDao.getByMphone(mphone);
		if (smv == null)
			return null;
		Integer passedTime = DateUtil.getIntSecondsNow() - smv.getIssueTime().intValue();
		Integer invalidTime = Integer.valueOf(ConfigProperties.get("mphoneCodeInvalidTime"));
		// A configured lifetime of 0 falls back to 300 seconds. A code issued 400 seconds ago is
		// then "invalid", while one issued exactly 300 seconds ago is still returned.
		invalidTime = invalidTime == 0 ? 300 : invalidTime;
		if (passedTime > invalidTime) {
			return "invalid";
		}
		return smv.getValidationCode();
	}
}
