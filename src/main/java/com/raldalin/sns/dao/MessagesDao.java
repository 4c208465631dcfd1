package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.message.Message;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class MessagesDao extends BaseDao<Message> {

	@Override
	public Class getEntryClass() {
		return Message.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new Message();
	}

	/**
	 * Counts messages to userId that are not yet notified and not deleted by the callee.
	 */
	public Long getNotReadCount(Long userId) {
		Query<Message> q = getDatastore().createQuery(Message.class).filter("calleeId", userId).filter("notifyFlag", 0).filter("calleeDelFlag", 0);
		return getDatastore().getCount(q);
	}

	/**
	 * Sets notifyFlag to 1 on exactly the messages that getNotReadCount counts.
	 */
	public void updateHaveReadMessage(Long userId) {
		Query<Message> q = getDatastore().createQuery(Message.class).filter("calleeId", userId).filter("notifyFlag", 0).filter("calleeDelFlag", 0);
		UpdateOperations<Message> uos = getDatastore().createUpdateOperations(Message.class)
				.set("notifyFlag", 1);
		getDatastore().update(q, uos);
	}
	
	@SuppressWarnings("unchecked")
	public List<Message> findByIds(List<Object> messageIds, Integer pageNum, Integer pageSize) {
		// pageNum is 1-based, so (pageNum-1)*pageSize rows are skipped.
		return getDatastore().createQuery(Message.class).field("id").hasAnyOf(messageIds).order("-id").offset((pageNum-1)*pageSize).limit(pageSize).asList();
	}

	@SuppressWarnings("unchecked")
	public List<Message> findUserMessages(Long callerId, Long calleeId, Integer pageNum, Integer pageSize) {
		Query<Message> q = getDatastore().createQuery(Message.class);
		// Covers both directions of the pair, keeps only rows with callerDelFlag 0, and sorts
		// highest id first.
		q.or(
				q.criteria("callerId").equal(callerId).criteria("calleeId").equal(calleeId),
				q.criteria("callerId").equal(calleeId).criteria("calleeId").equal(callerId)
			);
		q.filter("callerDelFlag", 0);
		q.order("-id").offset((pageNum-1)*pageSize).limit(pageSize);
		return q.asList();
	}

	@SuppressWarnings("unchecked")
	public List<Message> queryNoreadMessages(Long calleeId, int pageNum, int pageSize) {
		pageSize = (pageSize == 0)? 10000: pageSize;
		pageNum  = (pageNum == 0)? 1: pageNum;
		int skip = (pageNum-1)*pageSize;
		getDatastore().find(Message.class).filter("calleeId", calleeId).order("-id").offset(skip).limit(pageSize).asList();
		return null;
	}

	/**
	 * Marks the message notified and returns it in one findAndModify call. Returns null if no
	 * message has that id.
	 */
	public Message getByIdAndModify(Long lastMsgId) {
		Query<Message> q = getDatastore().createQuery(Message.class).filter("id", lastMsgId);
		UpdateOperations<Message> u = getDatastore().createUpdateOperations(Message.class).set("notifyFlag", 1);
		return getDatastore().findAndModify(q, u);
	}

	@SuppressWarnings("unchecked")
	public Message getLastMessage(Long callerId) {
		// Most recent message sent by callerId, or null if it has sent none.
		Query<Message> q = getDatastore().createQuery(Message.class).filter("callerId", callerId).order("-id").limit(1);
		return q.get();
	}

	/**
	 * Counts the messages findUserMessages pages through for this pair.
	 */
	public Long countUserMessages(Long callerId, Long calleeId) {
		Query<Message> q = getDatastore().createQuery(Message.class);
		q.or(
				q.criteria("callerId").equal(callerId).criteria("calleeId").equal(calleeId),
				q.criteria("callerId").equal(calleeId).criteria("calleeId").equal(callerId)
			);
		q.filter("callerDelFlag", 0);
		return q.countAll();
	}

}
