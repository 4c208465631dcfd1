/*
 * Builds the salon broadcast list for display. It fetches up to num salon entries, joins each with
 * its author's profile, and flattens both into string-keyed maps. Entries with no author profile
 * are dropped, so the list may be shorter than num.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.MiniblogSalonDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.miniblog.MiniblogSalon;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

//沙龙广播消息相关的逻辑
@Component
public class MiniblogSalonService extends BaseService<MiniblogSalon> {
	@Autowired
	private MiniblogSalonDao miniblogSalonDao;
	@Override
	public EntityDao getEntityDao() {
		return miniblogSalonDao;
	}

	@Autowired
	private UserProfileDao userProfileDao;
	
	/**
	 * @description 沙龙广播
	 * @param num   条数
	 * @return
	 */
	public List<Map<String,Object>> findSalons(int num){
		List<MiniblogSalon> salons = this.miniblogSalonDao.findSalons(num);
		List<Map<String,Object>> resList = new ArrayList<Map<String,Object>>();
		
		for(MiniblogSalon miniblogSalon : salons){
			Map<String,Object> map = new HashMap<String,Object>();
			
			UserProfile userProfile = this.userProfileDao.getByUserId(miniblogSalon.getAuthorId());
			// Skips entries whose author has no profile, so no map carries null author fields.
			if(userProfile == null){
				continue;
			}
			map.put("titleCaption",miniblogSalon.getTitleCaption());
			map.put("titleUrl",miniblogSalon.getTitleUrl());
			map.put("authorUrl",userProfile.getWebAddress());
			map.put("userIcon50Path",userProfile.getUserIcon50Path());
			map.put("authorNick",userProfile.getNick());
			// A missing update time gives an empty postTime instead of passing null to the date
			// formatter.
			if(miniblogSalon.getUpdateTime()==null){
				map.put("postTime","");
			}else{
				map.put("postTime", DateUtil.parsePostTime(miniblogSalon.getUpdateTime().intValue()));
			}
			
			// At a count of 120 or more, the abstract is cut to 120 and followed by "..." and a
			// read-more link to the entry's more-URL. For example, a count of 150 is truncated,
			// while 119 passes through unchanged.
			if(StringUtil.calculationWords(miniblogSalon.getAbstractCaption()) >= 120){
				map.put("abstractCaption", StringUtil.subString(miniblogSalon.getAbstractCaption(),120) + "..." 
						+ "<a href=\"" + miniblogSalon.getMoreUrl() + "\">阅读全文</a>");
			}else{
				map.put("abstractCaption", miniblogSalon.getAbstractCaption());
			}
			
			resList.add(map);
		}
		
		return resList;
	}
	
	public static void main(String []args){
		System.out.println("吴asdfw".substring(0,2));
	}
	
}
