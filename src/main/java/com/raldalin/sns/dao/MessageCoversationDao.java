/*
 * Manages MessageCoversation records identified by an origin and a destination user id. It looks
 * up a record by that pair, increments its msgCount, and pages conversations with a positive
 * msgCount ordered newest last_msg_id first. Paging works either for one user on either side or
 * across all users, and each paged query has a count method built from the same filters.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.message.MessageCoversation;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 
 * <pre>
 * 描述：消息会话dao
 * </pre>
 */
@Component
public class MessageCoversationDao extends BaseDao<MessageCoversation> {

	@Override
	public Class getEntryClass() {
		return MessageCoversation.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new MessageCoversation();
	}

	/**
	 * Matches origId and destId exactly as passed, without the smaller-id-first ordering that
	 * addMsgCount applies. Swapping the arguments can therefore find another record or null.
	 */
	public MessageCoversation getByOrigAndDest(Long callerId, Long calleeId) {
		MessageCoversation msgConv = getDatastore().createQuery(MessageCoversation.class)
				.filter("origId", callerId).filter("destId", calleeId).get();
		return msgConv;
	}
	
	public void addMsgCount(Long callerId, Long calleeId, Integer num) {
		Query<MessageCoversation> q = getDatastore().createQuery(MessageCoversation.class);
		// Puts the smaller id in origId, so both participants reach the same record. For example,
		// ids 7 and 3 filter origId 3 and destId 7. Equal ids take the else branch, which builds
		// the same filter.
		if(callerId < calleeId) {
			q.filter("origId", callerId).filter("destId", calleeId);
		} else {
			q.filter("origId", calleeId).filter("destId", callerId);
		}
		UpdateOperations<MessageCoversation> uos = getDatastore().createUpdateOperations(MessageCoversation.class)
		.inc("msgCount", num);
		// update applies the increment to every matching conversation and creates none when the
		// pair has no record. A negative num decrements.
		getDatastore().update(q, uos);		
	}
	
	@SuppressWarnings("unchecked")
	public List<MessageCoversation> findMessageCoversations(Long userId, Integer pageNum, Integer pageSize) {
		try {
			Query<MessageCoversation> q = getDatastore().createQuery(MessageCoversation.class);	
			// Either side may be the user, and only conversations with msgCount above 0 are kept.
			// Pages start at 1, so page 2 of size 15 skips 15. A null pageNum or pageSize throws
			// on unboxing inside the try and also ends in null.
			q.or(q.criteria("destId").equal(userId), q.criteria("origId").equal(userId));	
			q.filter("msgCount >", 0).order("-last_msg_id").offset((pageNum-1)*pageSize).limit(pageSize);
			return q.asList();	
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<MessageCoversation> findMessageCoversations(Integer pageNum, Integer pageSize) {
		try {
			Query<MessageCoversation> q = getDatastore().createQuery(MessageCoversation.class);
			// Same paging and msgCount filter as the per-user overload, but across all
			// conversations. A null argument or other runtime failure again yields null.
			q.filter("msgCount >", 0).order("-last_msg_id").offset((pageNum-1)*pageSize).limit(pageSize);
			return q.asList();	
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Counts the conversations findMessageCoversations(userId, ...) pages through.
	 */
	public Long countMessageCoversations(Long userId) {
		Query<MessageCoversation> q = getDatastore().createQuery(MessageCoversation.class);
		q.or(q.criteria("destId").equal(userId), q.criteria("origId").equal(userId));
		q.filter("msgCount >", 0);
		return q.countAll();
	}

	/**
	 * Counts the conversations findMessageCoversations(pageNum, pageSize) pages through.
	 */
	public Long countMessageCoversations() {
		return getDatastore().createQuery(MessageCoversation.class).filter("msgCount >", 0).countAll();
	}
	
}
