/*
 * Builds the display maps for a talk's timeline: plain posts, questions with their answers,
 * guest-recommended questions and new replies. speakHandel is the shared step that every other
 * method calls. It loads one miniblog, attaches its author's profile, role in the talk, prestige
 * and latest vstock zone, and the processed content. Callers loop over DAO results and drop any
 * empty map. reply and recommendAnswer write first (forward, answer list, promotion flag,
 * TalkGuestQustion record) and then reuse speakHandel or questionHandel to render the outcome.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.common.TopicConstant;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.TalkContentDao;
import com.raldalin.sns.dao.TalkDao;
import com.raldalin.sns.dao.TalkGuestQustionDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.VstockSignDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.miniblog.AnswerIdList;
import com.raldalin.sns.model.miniblog.GuestList;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.Talk;
import com.raldalin.sns.model.miniblog.TalkContent;
import com.raldalin.sns.model.miniblog.TalkGuestQustion;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.VstockSign;
import com.raldalin.sns.model.user.VstockZone;
import com.raldalin.sns.model.view.ErrorMessage;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TalkContentService extends BaseService<TalkContent> {
	private static Logger logger = Logger.getLogger(TalkContentService.class);
	@Autowired
	private TalkContentDao talkContentDao;
	@Autowired
	private MiniblogDao miniblogDao;
	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private VstockZoneDao vstockZoneDao;
	@Autowired
	private TalkDao talkDao;
	@Autowired
	private TalkGuestQustionDao talkGuestQustiondDao;
	@Autowired
	private MiniblogService miniblogService;
	@Autowired
	private OperationUpdatService operationUpdatService;
	@Autowired
	private MiniblogRecommendService miniblogRecommendService;
	@Autowired
	private VstockSignDao vstockSignDao;

	@Override
	public EntityDao getEntityDao() {
		return talkContentDao;
	}

	/**
	 * @param maxDisplayTime
	 *            向下刷新历史记录时的基准时间
	 * @param minDisplayTime
	 *            向下刷新历史记录时的基准时间所在的页
	 * @param pageInfo
	 *            返回是否需要刷新的标志
	 * */
	public List<Map<String, Object>> findTalkContentList(Talk talkInfo,
			Integer maxDisplayTime, Integer minDisplayTime, Integer updateNum,
			Map<String, Object> pageInfo) {
		// Null bounds are sent to the DAO as 0.
		if (maxDisplayTime == null) {
			maxDisplayTime = 0;
		}
		if (minDisplayTime == null) {
			minDisplayTime = 0;
		}
		List<TalkContent> talkContentList = talkContentDao
				.findTalkContentList(talkInfo.getId(), maxDisplayTime,
						minDisplayTime, updateNum);

		// Twenty or more rows set moreTalkContentsFlag to 1, and 19 rows give 0.
		if (talkContentList.size() >= 20) {
			pageInfo.put("moreTalkContentsFlag", 1);
		} else {
			pageInfo.put("moreTalkContentsFlag", 0);
		}
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		// With no rows only the flag is written, so neither display-time key is set in pageInfo.
		if (talkContentList.isEmpty()) {
			return res;
		}
		// One cache is shared by all rows, so each author's profile is read from the DAO at most
		// once per call.
		Map<String, Object> userProMap = new HashMap<String, Object>();
		int i = 0;
		for (TalkContent talkContent : talkContentList) {
			Map<String, Object> resMap = new HashMap<String, Object>();
			// The bounds come from the first and last rows before any row is skipped, so a hidden
			// post can still set them; a single row writes the same time to both keys.
			if (i == 0) {
				pageInfo.put("talkContentMaxDisplayTime",
						talkContent.getDisplayTime());
			}
			if (i == talkContentList.size() - 1) {
				pageInfo.put("talkContentMinDisplayTime",
						talkContent.getDisplayTime());
			}
			i++;

			// Type 1 renders as a single post, type 2 as a question with its answers; a hidden
			// post or question drops the row.
			if (talkContent.getContentType() == 1) {// 闲扯
				resMap = speakHandel(talkContent.getContentId(), userProMap,
						talkInfo, true, null);
				if (resMap.isEmpty()) {
					continue;
				}
				resMap.put("showType", 1);
			}
			if (talkContent.getContentType() == 2) {// 问答
				resMap = questionHandel(talkContent, userProMap, talkInfo);
				if (resMap.isEmpty()) {
					continue;
				}
				resMap.put("showType", 2);
			}
			res.add(resMap);
		}
		return res;
	}

	/**
	 * 问答的 问题和答案组合
	 * */
	public Map<String, Object> questionHandel(TalkContent talkContent,
			Map<String, Object> userProMap, Talk talkInfo) {

		// Returns an empty map when the question itself is not shown. A null answer list is
		// treated as empty.
		Map<String, Object> res = new HashMap<String, Object>();
		Map<String, Object> qRes;
		List<Map<String, Object>> aList = new ArrayList<Map<String, Object>>();
		// The question uses flag true, so a non-live question empties the result; answers use
		// false, so a deleted answer still shows as a placeholder.
		qRes = speakHandel(talkContent.getContentId(), userProMap, talkInfo,
				true, null);
		if (qRes.isEmpty()) {
			return res;
		}
		// The talk entry's display time is added here; speakHandel does not set it.
		qRes.put("displayTime", talkContent.getDisplayTime());
		List<AnswerIdList> answerList = talkContent.getAnswerIdList();
		if (answerList == null) {
			answerList = new ArrayList<AnswerIdList>();
		}
		for (AnswerIdList answerIdList : answerList) {
			Map<String, Object> resMap = speakHandel(answerIdList.getId(),
					userProMap, talkInfo, false, null);
			if (resMap.isEmpty()) {
				continue;
			}
			aList.add(resMap);
		}
		res.put("question", qRes);
		res.put("answerList", aList);
		return res;
	}

	/**
	 * 处理微博内容 并返回
	 * */
	public Map<String, Object> speakHandel(Long miniBlogId,
			Map<String, Object> userProMap, Talk talkInfo, boolean flag,
			Long loginUserId) {
		Miniblog miniblog = miniblogDao.getByParam("miniblogId", miniBlogId);
		// Without a caller's map the cache lives only for this call.
		if (userProMap == null) {
			userProMap = new HashMap<String, Object>();
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// With flag true any non-zero status returns an empty map; with flag false the author data
		// is still built and the deleted placeholder is used below.
		if (flag) {
			if (miniblog.getMiniblogStatus() != 0) {
				return resultMap;
			}
		}
		resultMap.put("authorType", miniblog.getAuthorType());
		resultMap.put("authorId", miniblog.getAuthorId());
		UserProfile userProfile = null;
		// Profiles are cached under "<authorId>_userProfile", e.g. author 42 uses
		// "42_userProfile"; a stored null is looked up again next time.
		if (userProMap.get(miniblog.getAuthorId() + "_userProfile") == null) {
			userProfile = userProfileDao.getByUserId(miniblog.getAuthorId());
			userProMap.put(miniblog.getAuthorId() + "_userProfile", userProfile);
		} else {
			userProfile = (UserProfile) userProMap.get(miniblog.getAuthorId()
					+ "_userProfile");
		}
		// isOwn is true only for a non-null, non-zero login id equal to the author's user id.
		if (loginUserId != null && loginUserId != 0
				&& loginUserId.equals(userProfile.getUserId())) {
			resultMap.put("isOwn", true);// 是否是自己的微博
		} else {
			resultMap.put("isOwn", false);// 是否是自己的微博
		}
		resultMap.put("userId", userProfile.getUserId());
		resultMap.put("uidODomain", userProfile.getUidODomain());
		resultMap.put("nick", userProfile.getNick());
		resultMap.put("webAddress", userProfile.getWebAddress());
		resultMap.put("pdomain", userProfile.getPdomain());
		resultMap.put("userIcon50Path", userProfile.getUserIcon50Path());
		resultMap.put("userIcon30Path", userProfile.getUserIcon30Path());
		resultMap.put("sysUserFlag", userProfile.getSysUserFlag());
		resultMap.put("verifyFlag", userProfile.getVerifyFlag());
		resultMap.put("agreeByMe", false);
		// agreeByMe starts false and flips only when the recommend service confirms it;
		// loginUserId may be null here.
		if (miniblogRecommendService.checkAgreeByUser(miniblog, loginUserId)) {
			resultMap.put("agreeByMe", true);
		}
		// Roles are 1 anchor, 2 guest, 3 listener. Each non-matching guest writes 3 and a match
		// writes 2 then stops: guests [5, 7] with author 7 give 3, then 2. An empty guest list
		// leaves talkUserType unset.
		if (!talkInfo.getAnchorId().equals(miniblog.getAuthorId())) {
			List<GuestList> guestList = talkInfo.getGuestList();
			for (GuestList guest : guestList) {
				if (guest.getUserId().equals(miniblog.getAuthorId())) {
					resultMap.put("talkUserType", 2);// 嘉宾
					break;
				} else {
					resultMap.put("talkUserType", 3);// 听众
				}
			}

		} else {
			resultMap.put("talkUserType", 1);// 主持人
		}
		// levelPrestige is derived from totalPrestige by Constants.calculateGrade.
		resultMap.put("totalPrestige", userProfile.getTotalPrestige());
		resultMap.put("levelPrestige",
				Constants.calculateGrade(userProfile.getTotalPrestige()));

		// The latest sign is found first and its zone id is then used for the zone; the zone
		// fields appear only when both records exist.
		vstockSignDao.setSlaveOk(true);
		VstockSign vstockSign = vstockSignDao.findLastSign_fundacid_gt0(userProfile.getUserId());

		if (vstockSign != null) {
			vstockZoneDao.setSlaveOk(true);
			VstockZone vstockZone = vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
			if (vstockZone != null) {
				resultMap.put("vstockZoneId", vstockZone.getId());
				resultMap.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
				resultMap.put("vstockZoneName", vstockZone.getVstockZoneName());
			}

		}

		// Content is processed only for live posts. script2Txt and the deal calls work on the
		// miniblog object itself, and the stock list filled by dealStock is then passed to
		// dealTopic.
		if (miniblog.getMiniblogStatus() == 0) {
			StringUtil.script2Txt(miniblog);
			miniblogService.dealLinks(miniblog);
			miniblogService.dealAt(miniblog);
			List<Map<String, String>> stockList = new ArrayList<Map<String, String>>();
			miniblogService.dealStock(miniblog, stockList,
					Constants.MINILOG_STOCKTAB_SIZE);
			miniblogService.dealTopic(miniblog, stockList);
			resultMap.put("miniblogContent", miniblog.getMiniblogContent());
			resultMap.put("stockList", stockList);
			resultMap.put("miniblogId", miniblog.getMiniblogId());
			resultMap.put("orginalForwardId", miniblog.getOrginalForwardId());
			resultMap.put("authorType", miniblog.getAuthorType());
			resultMap.put("forwardCount", miniblog.getForwardCount());
			resultMap.put("commentCount", miniblog.getCommentCount());
			resultMap.put("favCount", miniblog.getFavCount());
			resultMap.put("recommentCount", miniblog.getRecommendCount());
			resultMap.put("eliteFlag", miniblog.getEliteFlag());
			resultMap.put("postType", miniblog.getPostType());
			String ptc = miniblog.getPostTypeCaption();
			// Captions longer than BEFROM_SHOW_TITLESIZE words are cut to that size minus 2 and
			// get "..": with a limit of 10, a 14-word caption keeps 8 words plus "..". A cut that
			// leaves an empty string gets no suffix.
			if (ptc != null
					&& StringUtil.calculationWords(ptc) > TopicConstant.BEFROM_SHOW_TITLESIZE) {
				ptc = StringUtil.subString(ptc,
						TopicConstant.BEFROM_SHOW_TITLESIZE - 2);
				if (!"".equals(ptc))
					ptc = ptc + "..";
			}
			resultMap.put("postTypeCaption", ptc);
			resultMap.put("postTypeUrl", miniblog.getPostTypeUrl());

			// Anonymous viewers see "HH:mm" for posts from today and parsePostTime otherwise;
			// logged-in viewers always get parsePostTime.
			if (loginUserId == null) {
				if (DateUtil.isToday(miniblog.getPostTime())) {
					resultMap.put(
							"postTime",
							DateUtil.longToString(
									miniblog.getPostTime().intValue(),
									"HH:mm"));
				} else {
					resultMap.put("postTime", DateUtil.parsePostTime(miniblog
							.getPostTime().intValue()));
				}
			} else {
				resultMap.put("postTime", DateUtil.parsePostTime(miniblog
						.getPostTime().intValue()));

			}

			// The raw post time is kept next to the formatted one.
			resultMap.put("time", miniblog.getPostTime());
			resultMap.put("originalPicturePath",
					miniblog.getOriginalPicturePath());
			resultMap.put("picturePath120", miniblog.getPicturePath120());
			resultMap.put("picturePath442", miniblog.getPicturePath442());
			resultMap.put("forwardId", miniblog.getForwardId());
		} else {
			// Only reachable with flag false, because flag true already returned for any non-zero
			// status.
			resultMap.put("miniblogContent", "该内容已被删除！");
			resultMap.put("hasDel", 1);
		}

		return resultMap;
	}

	public List<Map<String, Object>> findQuestionList(Long userId,
			Talk talk, Long talkContentId, Integer number,
			Map<String, Object> pageInfo) {
		// A null DAO result returns null and leaves pageInfo untouched.
		List<TalkContent> questionList = talkContentDao.getQuestionList(
				talk.getId(), talkContentId, number, talk.getAnchorId());
		if (questionList == null) {
			return null;
		}
		// questionSize counts the rows before hidden posts are skipped, so it can exceed the
		// returned list size.
		pageInfo.put("questionSize", questionList.size());
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		for (TalkContent talkContent : questionList) {
			Map<String, Object> resMap;
			// No shared cache is passed, so each row reads its author's profile again.
			resMap = speakHandel(talkContent.getContentId(), null, talk, true,
					userId);
			if (resMap.isEmpty()) {
				continue;
			}
			resMap.put("destUserId", talkContent.getDestUserId());
			// hasRecommed mirrors the entry's promotion flag, which recommendAnswer sets to 1.
			resMap.put("hasRecommed", talkContent.getPromotionFlag());
			res.add(resMap);
		}
		return res;
	}

	/**
	 * 推荐问题 将产生一条talkGuestQustion记录
	 * */
	public Map<String, Object> recommendAnswer(Long userId, Long miniblogId,
			Long guestId) {
		// The entry is found by its post id, and the talk by the entry's talkId.
		TalkContent talkContent = talkContentDao.getByParam("contentId",
				miniblogId);
		Talk talk = talkDao.getById(talkContent.getTalkId());
		TalkGuestQustion talkGuestQustion = new TalkGuestQustion();
		talkGuestQustion.setTalkId(talkContent.getTalkId());
		talkGuestQustion.setQuestionMiniblogId(miniblogId);
		talkGuestQustion.setGuestUserId(guestId);
		talkGuestQustion.setComment("");
		// The record and the promotion flag are written before rendering, so a hidden post returns
		// null while both writes stay in place.
		talkGuestQustiondDao.save(talkGuestQustion);

		// The update object holds only the id and the promotion flag.
		TalkContent taContentUpdate = new TalkContent();
		taContentUpdate.setId(talkContent.getId());
		taContentUpdate.setPromotionFlag(1);
		talkContentDao.update(taContentUpdate);

		Map<String, Object> res = speakHandel(miniblogId, null, talk, true, null);

		if (res.isEmpty()) {
			return null;
		}

		// Guest fields come from guestId's profile, not from the post's author.
		UserProfile guestUser = userProfileDao.getByUserId(guestId);
		res.put("guestWebAddr", guestUser.getWebAddress());
		res.put("guestNick", guestUser.getNick());
		res.put("guestUserId", guestUser.getUserId());
		return res;
	}

	/**
	 * 判断嘉宾是否推荐过
	 * */
	public Map<String, Object> getRecommendAnswer(Long userId, Talk talkInfo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("guestUserId", userId);
		params.put("talkId", talkInfo.getId());
		// Only getByOldQustion's result is used; null here or a hidden post gives null.
		TalkGuestQustion talkGuestQustion = talkGuestQustiondDao.getByOldQustion(userId,talkInfo.getId());
		if (talkGuestQustion == null) {
			return null;
		}
		Map<String, Object> res = speakHandel(talkGuestQustion.getQuestionMiniblogId(), null,
				talkInfo, true, null);
		if (res.isEmpty()) {
			return null;
		}
		UserProfile guestUser = userProfileDao.getByUserId(userId);
		res.put("guestWebAddr", guestUser.getWebAddress());
		res.put("guestNick", guestUser.getNick());
		res.put("guestUserId", guestUser.getUserId());
		return res;
	}

	/**
	 * 取出嘉宾的全部推荐回答
	 * */
	public List<Map<String, Object>> findRecommendAnswerList(Talk talkInfo) {
		List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
		List<TalkGuestQustion> l = talkGuestQustiondDao.findAllOrder(talkInfo
				.getId());
		if (l.isEmpty()) {
			return res;
		}
		for (TalkGuestQustion talkGuestQustion : l) {
			Map<String, Object> resMap = new HashMap<String, Object>();
			// A RuntimeException is logged and leaves resMap empty, so that record is skipped and
			// the loop goes on.
			try {
				resMap = speakHandel(talkGuestQustion.getQuestionMiniblogId(),
						null, talkInfo, true, null);
			} catch (RuntimeException e) {
				logger.error("", e);
			}
			if (resMap.isEmpty()) {
				continue;
			}
			// Each record's guest profile supplies the guest fields; records keep findAllOrder's
			// order.
			UserProfile guestUser = userProfileDao.getByUserId(talkGuestQustion
					.getGuestUserId());
			resMap.put("guestWebAddr", guestUser.getWebAddress());
			resMap.put("guestNick", guestUser.getNick());
			resMap.put("guestUserId", guestUser.getUserId());
			res.add(resMap);
		}
		return res;
	}

	public List<String> findRecommendAnswerListId(Talk talkInfo) {
		List<String> res = new ArrayList<String>();
		List<TalkGuestQustion> l = talkGuestQustiondDao.findAllOrder(talkInfo
				.getId());
		if (l.isEmpty()) {
			return res;
		}
		for (TalkGuestQustion talkGuestQustion : l) {
			// Ids are returned as strings, in the same order as findRecommendAnswerList.
			res.add(talkGuestQustion.getQuestionMiniblogId().toString());
		}
		return res;
	}

	/**
	 * 转播化回复并加入转播库 更新 TalkContent 对象里的回复列表和显示时间 然后调用 questionHandel ，返回给前端
	 * 
	 * @param miniblogId
	 *            问题id
	 * */
	public Map<String, Object> reply(Long miniblogId, Long userId,
			String miniblogContent, Talk talk) {
		Map<String, Object> res = new HashMap<String, Object>();
		Miniblog miniblog = miniblogDao.getByParam("miniblogId", miniblogId);
		// A question that is not live returns error -2 and clears this user's pending
		// recommendation for it.
		if (miniblog.getMiniblogStatus() != 0) {
			ErrorMessage errorMessage = new ErrorMessage();
			errorMessage.setErrorNo("-2");
			errorMessage.setErrorInfo("该问题已被主持人或用户删除！");
			res.put("error", errorMessage);
			talkGuestQustiondDao.deleteByInfo(userId,miniblogId);
			return res;
		}
		// The reply is posted as a forward of the question, linked to the talk page built from the
		// talkWebAddr setting, "/promote/talk_", the talk's pdomain and "/".
		Map<String, Object> forwardRes = operationUpdatService.updateForward(
				userId, miniblogId, miniblogContent, 1,
				0, 0, 3,
				ConfigProperties.get("talkWebAddr") + "/promote/talk_"
						+ talk.getPdomain() + "/", talk.getTalkTopicCaption(),0L,null);
		// The pending recommendation is cleared once the reply exists.
		talkGuestQustiondDao.deleteByInfo(userId,miniblogId);
		TalkContent talkContent = talkContentDao.getByParam("contentId",
				miniblogId);

		List<AnswerIdList> list = talkContent.getAnswerIdList();
		AnswerIdList answerIdList = new AnswerIdList();
		// The new entry pairs the forward's miniblogId from updateForward's result with the
		// replying user.
		answerIdList.setId((Long) forwardRes.get("miniblogId"));
		answerIdList.setAnswerId(userId);
		if (list == null) {
			list = new ArrayList<AnswerIdList>();
		}
		list.add(answerIdList);
		Integer now = DateUtil.getIntSecondsNow();
		// The stored entry gets the grown list and the current time; the in-memory copy is updated
		// too, so questionHandel renders it without reloading.
		talkContentDao.updateReply(talkContent.getId(), now, list);
		talkContent.setAnswerIdList(list);
		talkContent.setDisplayTime(now);
		res = questionHandel(talkContent, null, talk);
		return res;
	}
};
