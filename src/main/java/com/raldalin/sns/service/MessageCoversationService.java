/*
 * Spring component giving the generic BaseService its MessageCoversation storage: the overridden
 * getEntityDao returns the autowired MessageCoversationDao, and the class adds nothing else.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.MessageCoversationDao;
import com.raldalin.sns.model.message.MessageCoversation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageCoversationService extends BaseService<MessageCoversation> {

	@Autowired
	private MessageCoversationDao messageCoversationDao;
	/**
	 * 获取dao层引用
	 */
	@Override
	public EntityDao getEntityDao() {
		return this.messageCoversationDao;
	}

}
