/*
 * Builds topic data for pages. It reads Topic records through TopicDao and joins each owner's
 * profile from UserProfileDao. For a topic's own post and its replies, it passes Miniblog lists
 * from MiniblogDao through MiniblogService to get display maps. Read paths set setSlaveOk(true) on
 * a DAO right before querying it, and results are string-keyed maps whose keys callers read by
 * name. createTopic is the only method that writes a whole topic: it either saves a new one or
 * bumps the counters of an existing one with the same owner and caption.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.common.TopicConstant;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.TopicDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.Topic;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;
import com.raldalin.sns.util.page.Paginator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TopicService extends BaseService<Topic> {

	@Autowired
	private TopicDao topicDao;

	@Autowired
	private UserProfileDao userProfileDao;

	@Autowired
	private MiniblogDao miniblogDao;

	/**
	 * Turns raw Miniblog lists into display maps for getTopicWeibo and getTopicDiscussList.
	 */
	@Autowired
	private MiniblogService miniblogService;

	@Override
	public EntityDao getEntityDao() {
		return topicDao;
	}

	/**
	 * 判断话题是否存在
	 * 
	 * @param topicIdObj 话题ID
	 * @return 话题不存在时返回提示信息,否则返回null
	 */
	public String isValid(Object topicIdObj) {
		// Returns null when the topic exists, otherwise the not-exist message. The regex rejects
		// null, empty and non-digit text such as "12a" or "-5". The catch covers digit strings too
		// long for a long, such as twenty nines, which match the regex yet fail to parse.
		if (topicIdObj != null && topicIdObj.toString().matches("\\d+")) {
			long topicId;
			try {
				topicId = Long.parseLong(topicIdObj.toString());
			} catch (NumberFormatException e) {
				return TopicConstant.TOPIC_NOT_EXIST;
			}
			topicDao.setSlaveOk(true);
			Topic topic = topicDao.getById(topicId);
			if (topic == null) {
				return TopicConstant.TOPIC_NOT_EXIST;
			}
		} else {
			return TopicConstant.TOPIC_NOT_EXIST;
		}
		return null;
	}

	public void addPageView(long topicId) {
		// Asks the DAO to add one to the stored pageView field without loading the topic first.
		topicDao.updateInc(topicId, "pageView", 1);
	}

	public Map<String, Object> getTopicInfo(long topicId) {
		// SimpleDateFormat is not thread-safe, so a fresh one per call keeps concurrent requests
		// from sharing it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Map<String, Object> res = new HashMap<String, Object>();
		topicDao.setSlaveOk(true);
		Topic topic = topicDao.getById(topicId);
		// A missing topic yields an empty map, not null, so callers check for keys.
		if (topic == null) {
			return res;
		}
		String topicCaption = topic.getTopicCaption() == null ? "" : topic.getTopicCaption();
		// Only < and > are replaced, so "<b>" becomes "&lt;b&gt;" while & and quotes pass
		// unchanged.
		topicCaption = topicCaption.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		// Topic times are whole seconds; DateUtil turns them into a Date for the "yyyy-MM-dd
		// HH:mm" pattern.
		String createTime = sdf.format(DateUtil.secondsIntToDate(topic.getCreateTime()));
		long createrId = topic.getOwnerId();
		userProfileDao.setSlaveOk(true);
		UserProfile userProfile = userProfileDao.getByUserId(createrId);
		String createrNickName = "", createrWebAddress = "";
		// Without a profile the nick and web address stay empty strings.
		if (userProfile != null) {
			createrNickName = userProfile.getNick();
			createrWebAddress = userProfile.getWebAddress();
		}
		// Null counters default to 0 so unboxing cannot throw.
		long pageView = topic.getPageView() == null ? 0 : topic.getPageView();
		int enlistCount = topic.getEnlistCount() == null ? 0 : topic.getEnlistCount();
		String comment = topic.getComment() == null ? "" : topic.getComment();
		comment = comment.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		String commentUpdateTime = sdf.format(DateUtil.secondsIntToDate(topic.getCommentUpdateTime()));
		res.put("topicId", topic.getId());
		res.put("topicCaption", topicCaption);
		res.put("createTime", createTime);
		res.put("createrNickName", createrNickName);
		res.put("createrWebAddress", createrWebAddress);
		res.put("pageView", pageView);
		res.put("enlistCount", enlistCount);
		res.put("comment", comment);
		res.put("commentUpdateTime", commentUpdateTime);
		return res;
	}

	public List<Map<String, String>> getHotTopicList(int size, int titleSize) {
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		topicDao.setSlaveOk(true);
		List<Topic> hotTopicList = topicDao.getHotTopicList(size);
		// A null or empty DAO result gives an empty list rather than null.
		if (hotTopicList == null || hotTopicList.size() <= 0) {
			return res;
		}
		for (Topic topic : hotTopicList) {
			long topicId = topic.getId();
			String topicCaption = topic.getTopicCaption() == null ? "" : topic.getTopicCaption();
			long createrId = topic.getOwnerId();
			// The link uses the configured domain, falling back to the default given in the call,
			// and ends in /promote/topic_42/ for topic id 42.
			String href = "http://www." + ConfigProperties.get("domain", "snsportal.example") + "/promote/topic_" + topicId + "/";
			UserProfile userProfile = userProfileDao.getByUserId(createrId);
			String createrNickName = "", createrWebAddress = "";
			if (userProfile != null) {
				createrNickName = userProfile.getNick();
				createrWebAddress = userProfile.getWebAddress();
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("topicId", String.valueOf(topicId));
			if (topicCaption != null) {
				// Captions longer than titleSize units, as counted by StringUtil.calculationWords,
				// are cut to titleSize and get "..." appended; with titleSize 8, a 12-unit caption
				// keeps 8 units plus the dots.
				int len = StringUtil.calculationWords(topicCaption);
				if (len > titleSize) {
					topicCaption = StringUtil.subString(topicCaption, titleSize) + "...";
				}
			}
			if (createrNickName != null) {
				// Nicknames use a fixed limit of 5 units instead of titleSize.
				int len = StringUtil.calculationWords(createrNickName);
				if (len > 5) {
					createrNickName = StringUtil.subString(createrNickName, 5) + "...";
				}
			}

			map.put("href", href);
			// Escaping runs after truncation, so the length check sees the raw text and a cut
			// cannot split an entity such as &lt;.
			topicCaption = topicCaption.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
			map.put("topicCaption", topicCaption);
			map.put("createrNickName", createrNickName);
			map.put("createrWebAddress", createrWebAddress);
			res.add(map);

		}
		return res;
	}

	// 主题页的内容
	public Map<String, Object> getTopicWeibo(long userId, long topicId) {
		topicDao.setSlaveOk(true);
		Topic topic = topicDao.getById(topicId);
		if (topic != null) {
			// The topic remembers the miniblog that started it, and that post is fetched by this
			// id.
			long miniblogId = topic.getMiniblogId();
			miniblogDao.setSlaveOk(true);
			List<Miniblog> miniblogList = miniblogDao.findByParam("miniblogId", miniblogId);
			String oMiniblogContent = "";
			if (miniblogList.size() > 0) {
				oMiniblogContent = miniblogList.get(0).getMiniblogContent();
			}
			// The viewer id is passed for both user arguments of miniblogListHandle.
			List<Map<String, Object>> list = miniblogService.miniblogListHandle(userId, userId, miniblogList, null, null);
			int topicIsDelete = 0;
			if (miniblogList.size() > 0) {
				int status = miniblogList.get(0).getMiniblogStatus();
				// A post deleted by its author marks the topic deleted; the display content is
				// then replaced with a notice, while oMiniblogContent still carries the original
				// text.
				if (status == Constants.MINIBLOG_STATUS_D_USER) {
					topicIsDelete = 1;
				}
			}
			if (list.size() > 0) {
				Map<String, Object> res = list.get(0);
				res.put("topicIsDelete", topicIsDelete);
				res.put("oMiniblogContent", oMiniblogContent);
				if (topicIsDelete == 1) {
					res.put("miniblogContent", "此内容已经被原作者删除 ");
				}
				return res;
			}
		}
		// Returns null when the topic is missing or the handler yields no entries.
		return null;

	}

	// 评论列表
	public Map<String, Object> getTopicDiscussList(long userId, long topicId, long topicWeboId, int pageNum, int pageSize) {
		Map<String, Object> res = new HashMap<String, Object>();
		List<Map<String, Object>> list;
		miniblogDao.setSlaveOk(true);
		// Fetches one page of replies for the topic, passing topicWeboId to the DAO together with
		// the page number and size.
		List<Miniblog> miniblogList = miniblogDao.findByTopicId(topicId, topicWeboId, pageNum, pageSize);
		list = miniblogService.miniblogListHandle(userId, userId, miniblogList, null, null);
		// The total given to Paginator is the topic's miniblog count less one; for example, 11
		// stored miniblogs give 10.
		int followsCount = miniblogDao.queryCountByTopicId(topicId).intValue() - 1;
		Paginator paginator = new Paginator(pageNum, pageSize, followsCount);
		Long lastMiniblogId = 0l;//上一次加载读取的最后一条miniblog的ID(这里第一次加载取最新的一条,用于记忆一次加载做准备)
		
		if (list != null && list.size() > 0) {
			// The first handled entry's miniblogId is returned for the next load; it stays 0 when
			// the page is empty.
			lastMiniblogId = (Long) list.get(0).get("miniblogId");
		}
		res.put("list", list);
		res.put("paginator", paginator);
		res.put("lastMiniblogId", lastMiniblogId);
		return res;

	}

	public Topic createTopic(Long miniblogId, Long authorId, String topicCaption) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ownerId", authorId);
		params.put("topicCaption", topicCaption);
		params.put("topicStatus", TopicConstant.TOPIC_STATUS_NORMAL);
		// Looks for a normal-status topic with the same owner and caption, so repeating a caption
		// reuses that topic instead of creating a second one.
		Topic topic = topicDao.getByParams(params);
		if (topic == null) {
			topic = new Topic();

			/** 主题内容，用户输入 */
			topic.setTopicCaption(topicCaption);

			/** 发起用户 */
			topic.setOwnerId(authorId);

			// Create, update and comment-update times all start at the current second.
			topic.setCreateTime(DateUtil.date2secondInt(new Date()));
			topic.setUpdateTime(DateUtil.date2secondInt(new Date()));
			topic.setComment("");
			topic.setCommentUpdateTime(DateUtil.date2secondInt(new Date()));

			/** 用来发起主题的博文Id */
			topic.setMiniblogId(miniblogId);

			/** 参与用户数，初次创建时候等于1 */
			topic.setEnlistCount(1);

			/** 页面阅读数 */
			topic.setPageView(1L);
			/** 推广标记,1:推广,0:不推广 */
			topic.setPromotionFlag(0);

			/** 推广展示编号 */
			topic.setPromotionDisplayNo(-1);

			/** 0:创建状态,1:首次有其他人参与 */
			topic.setTopicStatus(TopicConstant.TOPIC_STATUS_NORMAL);

			topicDao.save(topic);
		} else {
			// An existing topic gains one participant and one view; for example, 3 and 10 become 4
			// and 11. Null counts are treated as 0, so they become 1.
			int enlistCount = topic.getEnlistCount() == null ? 0 : topic.getEnlistCount();
			long pageView = topic.getPageView() == null ? 0 : topic.getPageView();
			topic.setUpdateTime(DateUtil.date2secondInt(new Date()));
			topic.setEnlistCount(enlistCount + 1);
			topic.setPageView(pageView + 1);
			topicDao.update(topic);
		}

		// Returns the newly saved topic or the updated existing one.
		return topic;

	}

	// 获取自己的话题列表
	public List<Map<String, String>> getMyTopicList(long userId, int limit) {
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		topicDao.setSlaveOk(true);
		// Lists only the user's normal-status topics, with limit passed to the DAO as the maximum
		// count.
		List<Topic> topicList = topicDao.getMyTopicList(userId, limit, TopicConstant.TOPIC_STATUS_NORMAL);
		if (topicList != null && topicList.size() > 0) {
			for (Topic topic : topicList) {
				Map<String, String> map = new HashMap<String, String>();
				long topicId = topic.getId();
				String caption = "";
				// Captions over 10 units are cut to 10 with "..." appended.
				if (StringUtil.calculationWords(topic.getTopicCaption()) <= 10) {
					caption = topic.getTopicCaption();
				} else {
					caption = StringUtil.subString(topic.getTopicCaption(), 10) + "...";
				}
				int enlistCount = topic.getEnlistCount() == null ? 0 : topic.getEnlistCount();
				String href = "http://www." + ConfigProperties.get("domain", "snsportal.example") + "/promote/topic_" + topicId + "/";
				int isNew = 0;
				map.put("href", href);
				map.put("caption", caption);
				map.put("enlistCount", String.valueOf(enlistCount));
				map.put("isNew", String.valueOf(isNew));
				res.add(map);
			}
			return res;
		}
		return res;
	}

	public TopicDao getTopicDao() {
		return topicDao;
	}

	/**
	 * The setters let the autowired collaborators be replaced by hand after construction.
	 */
	public void setTopicDao(TopicDao topicDao) {
		this.topicDao = topicDao;
	}

	public UserProfileDao getUserProfileDao() {
		return userProfileDao;
	}

	public void setUserProfileDao(UserProfileDao userProfileDao) {
		this.userProfileDao = userProfileDao;
	}

	public MiniblogDao getMiniblogDao() {
		return miniblogDao;
	}

	public void setMiniblogDao(MiniblogDao miniblogDao) {
		this.miniblogDao = miniblogDao;
	}

	public MiniblogService getMiniblogService() {
		return miniblogService;
	}

	public void setMiniblogService(MiniblogService miniblogService) {
		this.miniblogService = miniblogService;
	}

}
