/*
 * Spring component giving the generic BaseService its InvitationEmail storage: the overridden
 * getEntityDao returns the autowired InvitationEmailDao, and nothing else is added.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.InvitationEmailDao;
import com.raldalin.sns.model.user.InvitationEmail;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InvitationEmailService extends BaseService<InvitationEmail>{

	@Autowired
	private InvitationEmailDao invitationEmailDao;
	
	/**
	 * 获取dao实现类的引用
	 */
	@Override
	public EntityDao getEntityDao() {
		return this.invitationEmailDao;
	}
	
	
}
