/*
 * Builds the display maps for promoted content: promotion titles and links, category-2 promotion
 * cards, talks with status 4 shown with their first-ranked guest, a paged list of further such
 * talks, and the talk currently running. Each method reads entities through the injected daos,
 * resolves user profiles by id, shortens nicknames and abstracts with StringUtil and formats times
 * with DateUtil. findInterviews and findMoreInterviews also append guest summaries to a list owned
 * by the caller. That list stops growing at eight entries, so one list passed to both methods
 * collects at most eight guests.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.PromotionDao;
import com.raldalin.sns.dao.TalkDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.miniblog.GuestList;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.Talk;
import com.raldalin.sns.model.promotion.Promotion;
import com.raldalin.sns.model.salon.SalonEvent;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;
import com.raldalin.sns.util.TalkGuestComparator;
import com.raldalin.sns.util.page.Paginator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PromotionService extends BaseService<Promotion> {

	@Autowired
	private PromotionDao promotionDao;
	@Autowired
	private UserProfileDao userProfileDao;
	@Autowired
	private TalkDao talkDao;
	@Autowired
	private MiniblogDao miniblogDao;
	
	@Override
	protected EntityDao getEntityDao() {
		
		return promotionDao;
	}
	
	/**
	 * 从推广表根据推广标记查询列表
	 * @param publishTime	发布时间限制
	 * @param expireTime	失效时间（未使用）
	 * @param wordNumber	title的字数限制
	 */
	public List<Map<String,String>> queryListByTime(int publishTime,int expireTime,int limit,int wordNumber){
		List<Map<String,String>> result = new ArrayList<Map<String,String>>();
		// Only publishTime and limit come from the caller; the trailing 1 is passed to the dao
		// query unchanged.
		List<Promotion> list = promotionDao.queryListByTime(publishTime, limit,1);
		for(Promotion p : list){
			Map<String, String> map = new HashMap<String, String>();
			// A null title leaves the map with no title key, but the url is still added. A title
			// whose StringUtil.calculationWords count exceeds wordNumber is cut to wordNumber and
			// gets "..": with wordNumber 10, a title counting 12 becomes its first 10 plus "..".
			if (p.getTitle() != null) {
				if (StringUtil.calculationWords(p.getTitle())>wordNumber) {
					map.put("title", StringUtil.subString(p.getTitle(), wordNumber)+"..");
				}else{
					map.put("title", p.getTitle());
				}
			}
			map.put("url", p.getLinkUrl());
			result.add(map);
		}
		return result;
	}

	public List<Map<String,Object>> findPoints(int num){
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("category", 2);
		List<Promotion> pointList = promotionDao.findByParams(params, "-display_no", num);
		List<Map<String,Object>> resList = new ArrayList<Map<String,Object>>();
		// i counts every fetched promotion, including ones skipped below for a missing profile. So
		// only the first promotion returned by the dao can get the large icon and the full nick.
		int i = 0;
		for(Promotion promotion : pointList){
			i++;
			Map<String,Object> map = new HashMap<String, Object>();
			UserProfile userProfile = userProfileDao.getByUserId(promotion.getBindUserId());
			// Promotions whose bound user has no profile are left out, so the result can be
			// shorter than num.
			if(userProfile == null){
				continue;
			}
			map.put("title", promotion.getTitle());
			map.put("linkUrl", promotion.getLinkUrl());
			map.put("authorUrl", userProfile.getWebAddress());
			String nick = userProfile.getNick();
			//置顶的那个显示头像和全nick名，否则nick名显示最多四个字
			if(i==1){
				map.put("userIcon180Path", userProfile.getUserIcon180Path());
			}else if(StringUtil.calculationWords(nick) > 4){
				nick = StringUtil.subString(nick, 4);
			}
			map.put("nick", nick);
			map.put("userId", userProfile.getUserId());
			map.put("userIcon50Path", userProfile.getUserIcon50Path());
			map.put("webAddress", userProfile.getWebAddress());
			// authorNick always holds the full nick, while nick may have been cut to four.
			map.put("authorNick", userProfile.getNick());
			if(promotion.getUpdateTime() == null){
				map.put("postTime", "");
			}else{
				map.put("postTime", DateUtil.parsePostTime(promotion.getUpdateTime().intValue()));
			}
			// Abstracts counting 200 or more are cut to 200 and end in "...". For example, 250
			// becomes its first 200 plus "...", and a count of exactly 200 also gets "...".
			if (StringUtil.calculationWords(promotion.getAbstractContent()) >= 200) {
				map.put("abstractContent", StringUtil.subString(promotion.getAbstractContent(), 200)+"...");
			} else {
				map.put("abstractContent", promotion.getAbstractContent());
			}
			resList.add(map);
		}
		return resList;
	}
	
	public List<Map<String,Object>> findInterviews(int num,List<Map<String, Object>> guestList){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("status", 4);
		List<Talk> talkList = talkDao.findByParams(params, "-end_time", num);
		List<Map<String,Object>> resList = new ArrayList<Map<String,Object>>();
		int i = 0;
		for(Talk talk : talkList){
			i++;
			Map<String,Object> map = new HashMap<String, Object>();
			Map<String,Object> mapGuest = new HashMap<String, Object>();
			List<GuestList> sortList = talk.getGuestList();
			// 对嘉宾进行排序---根据嘉宾排序号
			Collections.sort(sortList,new TalkGuestComparator());
			GuestList guest = sortList.get(0);
			UserProfile userProfile = userProfileDao.getByUserId(guest.getUserId());
			if(userProfile == null){
				continue;
			}
			map.put("title", talk.getTalkTopicCaption());
			
			// The link points at the talk's abstract miniblog under its author's web address: the
			// address followed by "content_42/" for miniblog id 42.
			Miniblog miniblog = miniblogDao.getById(talk.getAbstractMiniblogId());
			UserProfile author = userProfileDao.getByUserId(miniblog.getAuthorId());
			
			map.put("linkUrl", author.getWebAddress()+"content_"+miniblog.getMiniblogId()+"/");
			
			String nick = userProfile.getNick();
			if(StringUtil.calculationWords(nick) > 4){
				nick = StringUtil.subString(nick, 4);
			}
			map.put("nick", nick);
			map.put("userId", userProfile.getUserId());
			map.put("authorUrl", userProfile.getWebAddress());
			map.put("userIcon50Path", userProfile.getUserIcon50Path());
			map.put("webAddress", userProfile.getWebAddress());
			map.put("authorNick", userProfile.getNick());
			if(miniblog.getPostTime() == null){
				map.put("postTime", "");
			}else{
				map.put("postTime", DateUtil.parsePostTime(miniblog.getPostTime().intValue()));
			}
			if (StringUtil.calculationWords(talk.getAbstractContent()) >= 200) {
				map.put("abstractContent", StringUtil.subString(talk.getAbstractContent(), 200)+"...");
			} else {
				map.put("abstractContent", talk.getAbstractContent());
			}
			
			mapGuest.put("sysComment", userProfile.getSysComment());
			mapGuest.put("userIcon50Path", userProfile.getUserIcon50Path());
			mapGuest.put("nick", userProfile.getNick());
			mapGuest.put("webAddress", userProfile.getWebAddress());
			
			resList.add(map);
			// Guest summaries are added only while the caller's list holds fewer than eight, so
			// entries it already had count toward that cap.
			if(guestList.size() < 8){
				guestList.add(mapGuest);
			}
		}
		return resList;
	}
	
	public Map<String, Object> findMoreInterviews(Integer currentPageNumber, int moreTalkPageSize, int interviewNum, List<Map<String, Object>> guestList) {
		Map<String, Object> resMap = new HashMap<String, Object>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("status", 4);
		
		List<Talk> talkList = talkDao.findMoreTalksByPageInfo(params, interviewNum, currentPageNumber, moreTalkPageSize);
		// The total excludes the interviewNum talks shown in the first block: with 50 matching
		// talks and interviewNum 5, the paginator covers 45.
		Paginator<SalonEvent> paginator = new Paginator<SalonEvent>(currentPageNumber.intValue(), moreTalkPageSize,
				talkDao.countTalks(params).intValue() - interviewNum);
		resMap.put("paginator",paginator);
		List<Map<String,Object>> resList = new ArrayList<Map<String,Object>>();
		int i = 0;
		for(Talk talk : talkList){
			i++;
			Map<String,Object> map = new HashMap<String, Object>();
			Map<String,Object> mapGuest = new HashMap<String, Object>();
			List<GuestList> sortList = talk.getGuestList();
			// 对嘉宾进行排序---根据嘉宾排序号
			Collections.sort(sortList,new TalkGuestComparator());
			GuestList guest = sortList.get(0);
			UserProfile userProfile = userProfileDao.getByUserId(guest.getUserId());
			if(userProfile == null){
				continue;
			}
			map.put("title", talk.getTalkTopicCaption());
			
			Miniblog miniblog = miniblogDao.getById(talk.getAbstractMiniblogId());
			UserProfile author = userProfileDao.getByUserId(miniblog.getAuthorId());
			map.put("linkUrl", author.getWebAddress()+"content_"+miniblog.getMiniblogId()+"/");
			
			if(miniblog.getPostTime() == null){
				map.put("postTime", "");
			}else{
				map.put("postTime", DateUtil.parsePostTime(miniblog.getPostTime().intValue()));
			}
			mapGuest.put("sysComment", userProfile.getSysComment());
			mapGuest.put("userIcon50Path", userProfile.getUserIcon50Path());
			mapGuest.put("nick", userProfile.getNick());
			mapGuest.put("webAddress", userProfile.getWebAddress());
			resList.add(map);
			if(guestList.size() < 8){
				guestList.add(mapGuest);
			}
			// content is set inside the loop, so when no talk is kept resMap holds only the
			// paginator.
			resMap.put("content", resList);
		}
		return resMap;
	}
	/**
	 * 根据publishTime查询promotion信息
	 */
	public List<Promotion> getPromotionForIndex(int publishTime,int limit) {
		return promotionDao.getPromotionForIndex(publishTime,limit);
	}
	
	public Map<String,Object> getNowTalk(){
		// Only the first talk from findNowTalk is used. Null is returned when there is none or
		// when its first guest has no profile.
		List<Talk> list = talkDao.findNowTalk();
		if (!list.isEmpty()) {
			Talk talk = list.get(0);
			Map<String,Object> map = new HashMap<String, Object>();
			List<GuestList> sortList = talk.getGuestList();
			// 对嘉宾进行排序---根据嘉宾排序号
			Collections.sort(sortList,new TalkGuestComparator());
			GuestList guest = sortList.get(0);
			UserProfile userProfile = userProfileDao.getByUserId(guest.getUserId());
			if(userProfile == null){
				return null;
			}
			map.put("title", talk.getTalkTopicCaption());
			// This link is built from the talkWebAddr configuration value and the talk's pdomain,
			// not from a miniblog as in the list methods.
			map.put("linkUrl", ConfigProperties.get("talkWebAddr")+"/promote/talk_"+talk.getPdomain()+"/");
			map.put("nick", userProfile.getNick());
			map.put("authorUrl", userProfile.getWebAddress());
			map.put("userIcon180Path", userProfile.getUserIcon180Path());
			map.put("webAddress", userProfile.getWebAddress());
			map.put("authorNick", userProfile.getNick());
			map.put("status", talk.getStatus());
			// When a start time is set, postTime shows the start as yyyy-MM-dd HH:mm and the end
			// as HH:mm, joined by " - ". The end time is read in that case.
			if(talk.getStartTime() == null){
				map.put("postTime", "");
			}else{
				
				map.put("postTime", "访谈时间："+DateUtil.longToString(talk.getStartTime().intValue(),"yyyy-MM-dd HH:mm")+" - "+DateUtil.longToString(talk.getEndTime().intValue(),"HH:mm"));
			}
			if (StringUtil.calculationWords(talk.getAbstractContent()) >= 200) {
				map.put("abstractContent", StringUtil.subString(talk.getAbstractContent(), 200)+"...");
			} else {
				map.put("abstractContent", talk.getTalkTopicDescription());
			}
			return map;
		}else{
			return null;
		}
	}
}
