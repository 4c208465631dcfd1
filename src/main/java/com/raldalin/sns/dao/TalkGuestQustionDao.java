/*
 * Morphia DAO for TalkGuestQustion records, which link a guest user to questions within a talk. It
 * reads one user's lowest- or highest-id question, lists a talk's questions and deletes by user
 * and question.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.miniblog.TalkGuestQustion;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 对话问题的远程引用
 */
@Component
public class TalkGuestQustionDao extends BaseDao<TalkGuestQustion> {

	@Override
	public Class<TalkGuestQustion> getEntryClass() {
		return TalkGuestQustion.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new TalkGuestQustion();
	}

	/**
	 * 获取用户在该对话中最早的提问
	 * 
	 * @param userId
	 * @param id
	 * @return
	 */
	public TalkGuestQustion getByOldQustion(Long userId, Long id) {
		// Sorting by id ascending and taking the first row gives this user's lowest-id question in
		// the talk, or null if they have none.
		return this.getDatastore().createQuery(TalkGuestQustion.class)
				.filter("guestUserId", userId).filter("talkId", id).order("id")
				.get();
	}

	/**
	 * 删除问题列表 
	 * @param userId
	 * @param miniblogId
	 * Void 
	 */
	public void deleteByInfo(Long userId, Long miniblogId){
		// Removes every record that matches both the guest user and the question miniblog, not
		// just one.
		Query<TalkGuestQustion> q = this.getDatastore().createQuery(TalkGuestQustion.class)
				.filter("guestUserId", userId).filter("questionMiniblogId", miniblogId);
		this.getDatastore().delete(q);
	}
	
	/**
	 * 查询所有问题列表 
	 * @param talkId
	 * @return
	 * List<TalkGuestQustion> 
	 */
	public List<TalkGuestQustion> findAllOrder(Long talkId){
		// Returns all of the talk's questions, highest id first, with no limit.
		Query<TalkGuestQustion> q = this.getDatastore().createQuery(TalkGuestQustion.class)
				.filter("talkId", talkId).order("-id");
		return q.asList();
	}
	
	/**
	 * 获得最后一个该用户的问题 
	 * @param userId
	 * @param talkId
	 * @return
	 * TalkGuestQustion 
	 */
	public TalkGuestQustion getLastQustion(Long userId,Long talkId){
		// The reverse of getByOldQustion: sorting by id descending returns the user's highest-id
		// question in the talk, or null.
		Query<TalkGuestQustion> q = this.getDatastore().createQuery(TalkGuestQustion.class)
				.filter("guestUserId", userId).filter("talkId", talkId).order("-id").limit(1);
		return q.get();
	}
}
