/*
 * Reads and deletes the recommendation records that tie a talk guest to a question post, through
 * TalkGuestQustionDao.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.TalkGuestQustionDao;
import com.raldalin.sns.model.miniblog.GuestList;
import com.raldalin.sns.model.miniblog.Talk;
import com.raldalin.sns.model.miniblog.TalkGuestQustion;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TalkGuestQustionService extends BaseService<TalkGuestQustion> {
	@Autowired
	private TalkGuestQustionDao talkGuestQustionDao;

	@Override
	public EntityDao getEntityDao() {
		return talkGuestQustionDao;
	}

	/**
	 * 判断嘉宾是否推荐过
	 * */
	public List<TalkGuestQustion> findLastQuestions(Talk talkInfo, Long userId) {
		List<TalkGuestQustion> reList = new ArrayList<TalkGuestQustion>();
		// A null user id collects the latest record of each guest in the talk's guest list;
		// otherwise only that user's latest record is collected. Missing records are skipped, so
		// the list can be empty.
		if (userId == null) {
			List<GuestList> list = talkInfo.getGuestList();
			for (GuestList guestList : list) {
				TalkGuestQustion tq = talkGuestQustionDao.getLastQustion(
						guestList.getUserId(), talkInfo.getId());
				if (tq != null) {
					reList.add(tq);
				}
			}
			return reList;
		} else {
			TalkGuestQustion tq = talkGuestQustionDao.getLastQustion(userId,
					talkInfo.getId());
			if (tq != null) {
				reList.add(tq);
			}
			return reList;
		}

	}

	/**
	 * Removes the record matching this user and question post.
	 */
	public void deleteQuestionByInfo(Long userId, Long miniblogId) {
		talkGuestQustionDao.deleteByInfo(userId, miniblogId);
	}
}
