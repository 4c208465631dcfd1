package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.model.miniblog.GuestList;
import com.raldalin.sns.model.miniblog.Talk;
import com.google.code.morphia.query.Criteria;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class TalkDao extends BaseDao<Talk> {

	/**
	 * @Description: 实现抽象方法 返回数据库中的对象类型
	 * @param: @return
	 * @return: Class
	 * @throws
	 */
	@SuppressWarnings("unchecked")
	public Class<Talk> getEntryClass() {
		return Talk.class;
	}

	/**
	 * @Description: 实现抽象方法 返回数据库中的对象类型
	 * @param: @return
	 * @return: BaseEntity
	 * @throws
	 */
	public BaseEntity getEntryObject() {
		return new Talk();
	}

	/**
	 * @Description: 根据id查询历史talk
	 * @param: @param id
	 * @param: @param num
	 * @param: @return
	 * @return: List<Talk>
	 * @throws
	 */
	public List<Talk> findMoreTalks(Long id, Integer num) {
		Query<Talk> q = this.getDatastore().createQuery(Talk.class);
		//要过滤掉第一次加载的
		if (id != null) {
			// A non-null id is left out of the results. A null id returns the latest num talks
			// with no exclusion. Both branches sort by start_time, newest first.
			return q.field("id").notEqual(id).order("-start_time").limit(num)
					.asList();
		}
		return q.order("-start_time").limit(num).asList();
	}

	/**
	 * @Description: 根据id更新参加人员列表
	 * @param: @param id
	 * @param: @param guestList
	 * @return: void
	 * @throws
	 */
	public void updateGuestListById(Long id, List<GuestList> guestList) {
		// Replaces the whole guestList in one set operation. Entries are not merged with the
		// stored list.
		Query<Talk> q = this.getDatastore().createQuery(Talk.class)
				.filter("id", id);
		UpdateOperations<Talk> uos = this.getDatastore()
				.createUpdateOperations(Talk.class).set("guestList", guestList);
		this.getDatastore().update(q, uos);
	}

	/**
	 * @param params
	 * @param interviewNum
	 * @param pageNum
	 * @param pageSize
	 * @Description: 分页查询以往对话
	 * @param: @return
	 * @return: List<Talk>
	 * @throws
	 */
	public List<Talk> findMoreTalksByPageInfo(Map<String, Object> params,
			Integer interviewNum, Integer pageNum, Integer pageSize) {
		// Every params entry becomes a filter that must match, and the first interviewNum rows
		// are always skipped. For example, page 2, size 10,
		// interviewNum 3 gives offset 13.
		Query<Talk> q = this.getDatastore().createQuery(Talk.class);
		if (params != null && !params.isEmpty()) {
			Set<Map.Entry<String, Object>> e = params.entrySet();
			for (Map.Entry<String, Object> entry : e) {
				q.filter(entry.getKey(), entry.getValue());
			}
		}
		//按照访谈的结束时间降序显示查询到的数据
		q.order("-end_time")
				.offset((pageNum - 1) * pageSize + interviewNum)
				.limit(pageSize);
		return q.asList();
	}

	/**
	 * @Description: 查询交谈记录总数
	 * @param: @param params
	 * @param: @return
	 * @return: Long
	 * @throws
	 */
	public Long countTalks(Map<String, Object> params) {
		// Uses the same filters as findMoreTalksByPageInfo but counts every match, with no offset
		// or limit.
		Query<Talk> q = this.getDatastore().createQuery(Talk.class);
		if (params != null && !params.isEmpty()) {
			Set<Map.Entry<String, Object>> e = params.entrySet();
			for (Map.Entry<String, Object> entry : e) {
				q.filter(entry.getKey(), entry.getValue());
			}
		}
		return this.getDatastore().getCount(q);
	}

	/**
	 * @Description: 查询当前的talk(status=1或status=2)
	 * @param: @return
	 * @return: List<Talk>
	 * @throws
	 */
	public List<Talk> findNowTalk() {
		Query<Talk> q = this.getDatastore().createQuery(Talk.class);
		q.or(q.criteria("status").equal(1), q.criteria("status").equal(2));//条件查询  status = 1 或者status = 2
		// Returns at most one talk: the one with the highest id among status 1 or 2. The list is
		// empty when none exists.
		return q.order("-id").limit(1).asList();
	}

	public List<Talk> queryTalkByUser(Long userId, int pageNum, int pageSize) {
		// Page size 0 falls back to USER_PROFILE_PAGESIZE, and page 0 is read as page 1. For
		// example, page 2 of size 10 skips 10.
		pageSize = (pageSize == 0) ? Constants.USER_PROFILE_PAGESIZE : pageSize;
		pageNum = (pageNum == 0) ? 1 : pageNum;
		int skip = (pageNum - 1) * pageSize;
		Query<Talk> query = this.getDatastore().createQuery(Talk.class);
		// The dotted path matches talks where any element of guestList has this userId.
		List<Talk> list = query.filter("guestList.userId", userId).order("-id")
				.offset(skip).limit(pageSize).asList();
		return list;
	}

	public Long queryCountTalkByUser(Long userId) {
		Query<Talk> query = this.getDatastore().createQuery(Talk.class);
		// Counts the same talks as queryTalkByUser, ignoring paging.
		return query.filter("guestList.userId", userId).countAll();
	}

}
