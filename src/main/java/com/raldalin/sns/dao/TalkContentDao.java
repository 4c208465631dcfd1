/*
 * Morphia DAO for TalkContent entries. It reads the items of one talk with time-based or id-based
 * paging, rewrites the reply list and display time of an entry, and soft-deletes entries. Soft
 * deletion sets status to -1. Both list queries keep only status 0, so deleted entries stop
 * appearing without being removed.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.miniblog.AnswerIdList;
import com.raldalin.sns.model.miniblog.TalkContent;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 对话需要的数据放进这个对象里面
 */
@Component
public class TalkContentDao extends BaseDao<TalkContent> {

	@Override
	public Class<TalkContent> getEntryClass() {
		return TalkContent.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new TalkContent();
	}

	/**
	 * @Description: 根据条件查询对话内容
	 * @param: @param id
	 * @param: @param maxDisplayTime
	 * @param: @param minDisplayTime
	 * @param: @param updateNum
	 * @param: @return
	 * @return: List<TalkContent>
	 * @throws
	 */
	@SuppressWarnings("unchecked")
	public List<TalkContent> findTalkContentList(Long id, Integer maxDisplayTime, Integer minDisplayTime, Integer updateNum) {
		// A null time bound is treated as 0, which means no bound.
		if (null == maxDisplayTime) {
			maxDisplayTime = 0;
		}
		if (null == minDisplayTime) {
			minDisplayTime = 0;
		}
		Query<TalkContent> q = this.getDatastore().createQuery(TalkContent.class);
		q.filter("talkId", id);
		q.filter("status", 0);
		// A positive maxDisplayTime fetches only items shown after it, for example newer than
		// 1000.
		if (maxDisplayTime > 0) {
			q.filter("displayTime >", maxDisplayTime);
		}
		// A positive minDisplayTime fetches only items shown before it, for loading older entries.
		if (minDisplayTime > 0) {
			q.filter("displayTime <", minDisplayTime);
		}
		// With no lower time bound, items whose displayTime is 0 or below are left out.
		if (maxDisplayTime == 0) {
			//第一次加载的时候,按帖子置顶的标志位置起始时间
			q.filter("displayTime >", 0);
		}
		// Results come newest displayTime first, capped at updateNum.
		return q.order("-display_time").limit(updateNum).asList();
	}
	
	/**
	 * @name getQuestionList
	 * @desc 获取问题列表
	 * @param talkId
	 * @param talkContentId
	 * @param number
	 * @param anchorId
	 * @return
	 */
	public List<TalkContent> getQuestionList(Long talkId, Long talkContentId, Integer number, Long anchorId){
		Query<TalkContent> query = this.getDatastore().createQuery(this.getEntryClass());
		// The sign of talkContentId sets the direction. 0 fetches the latest questions, a positive
		// value fetches those whose contentId is above it, and a negative value fetches those
		// below its absolute value: -50 gives contentId < 50.
		if (0L == talkContentId) {
			// Questions are contentType 2 and status 0, and the anchor's own posts are left out.
			return query.filter("talkId", talkId)
					.filter("contentType", 2)
					.filter("status", 0)
					.filter("userId !=", anchorId)
					.order("-id")
					.limit(number)
					.asList();
		} else if (0L < talkContentId) {
			// Newer than the given contentId, still returning the highest ids first.
			return query.filter("talkId", talkId)
					.filter("contentType", 2)
					.filter("status", 0)
					.filter("userId !=", anchorId)
					.filter("contentId >", talkContentId)
					.order("-id")
					.limit(number)
					.asList();
		} else if (0L > talkContentId) {
			// The negated value turns the negative marker back into the contentId bound.
			return query.filter("talkId", talkId)
					.filter("contentType", 2)
					.filter("status", 0)
					.filter("userId !=", anchorId)
					.filter("contentId <", -talkContentId)
					.order("-id")
					.limit(number)
					.asList();
		}
		return null;
	}

	/**
	 * The query matches on the document id. The reply list and displayTime are changed together in
	 * one update call.
	 */
	public void updateReply(Long talkId, Integer time, List<AnswerIdList> list) {
		Query<TalkContent> q = this.getDatastore().createQuery(TalkContent.class).filter("id", talkId);
		UpdateOperations<TalkContent> uos = this.getDatastore().createUpdateOperations(TalkContent.class).set("answerIdList", list);
		uos.set("displayTime", time);
		this.getDatastore().update(q, uos);
	}

	public void deleteByMiniblogId(Long miniblogId) {
		// Matches entries by contentId, so every entry that refers to the miniblog is hidden.
		Query<TalkContent> q = this.getDatastore().createQuery(TalkContent.class).filter("contentId", miniblogId);
		// Status -1 marks the entries as deleted, and both list queries, which keep only status 0,
		// skip them.
		UpdateOperations<TalkContent> uos = this.getDatastore().createUpdateOperations(TalkContent.class).set("status", -1);
		this.getDatastore().update(q, uos);
	}
}
