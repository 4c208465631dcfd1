/*
 * Data access for InvitationEmail records, used to fetch a bounded batch of emails whose send time
 * has been reached.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.user.InvitationEmail;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * <pre>
 * 描述：邀请邮件dao操作
 * </pre>
 */
@Component
public class InvitationEmailDao extends BaseDao<InvitationEmail> {

	@Override
	public Class getEntryClass() {
		return InvitationEmail.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new InvitationEmail();
	}
	
	public List<InvitationEmail> findSendInvitationEmail(Integer limit, Integer time) {
		// Returns at most limit emails with sendTime at or before time, newest id first. limit is
		// unboxed, so a null limit throws.
		return getDatastore().createQuery(InvitationEmail.class).filter("sendTime <=", time).order("-id").limit(limit).asList();
	}
	
}
