/*
 * Web action handlers that list a user's newest fans or followed users and mark fan entries as
 * read. The "uid" request parameter picks whose relations are listed, and the "cookieUserId"
 * request attribute identifies the viewer. Lists are stored in resultList for the view to read
 * through getResultList. Each handler logs and swallows exceptions, then still returns its fixed
 * result name.
 */
package com.raldalin.sns.action;

import com.raldalin.sns.common.Constants;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.service.UserRelationService;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RelationAction extends SnsBaseAction {

	private static final long serialVersionUID = -2629543178468032951L;
	
	private static Log log = LogFactory.getLog(RelationAction.class);
	
	@Autowired
	private UserProfileService userProfileService;
	@Autowired
	private UserRelationService relationService;

	private List<Map<String, Object>> resultList;
	
	public String latestFans(){
		try {
			// A missing or non-numeric uid throws here, so resultList is not assigned by this
			// call.
			Long userId = Long.valueOf(getRequest().getParameter("uid"));
			// Unlike latestFollows, a missing viewer attribute is passed on as null rather than 0.
			Long cookieUid = (Long) getRequest().getAttribute("cookieUserId"); 
			resultList = userProfileService.findLatestFans(userId, Constants.LATEST_LIMIT, cookieUid);
		} catch (Exception e) {
			log.error("RelationAction.latestFans()异常:"+e.getMessage());
			e.printStackTrace();
		}
		return "latestFans";
	}
	public String latestFollows(){
		try {
			Long userId = Long.valueOf(getRequest().getParameter("uid"));
			// An absent viewer attribute becomes 0L before the lookup.
			Long cookieUid = getRequest().getAttribute("cookieUserId")==null?0L:(Long) getRequest().getAttribute("cookieUserId"); 
			resultList = userProfileService.findLatestFollows(userId, Constants.LATEST_LIMIT, cookieUid);
		} catch (Exception e) {
			log.error("RelationAction.latestFans()异常:"+e.getMessage());
			e.printStackTrace();
		}
		return "latestFollows";
	}
	public String updateFansRead(){
		try {
			Long userId = (Long) getRequest().getAttribute("cookieUserId");
			// Null or negative viewer ids skip the update silently.
			if (userId != null && userId >= 0) {
				relationService.updateReadedState(userId);
			}
		} catch (Exception e) {
			log.error("RelationAction.updateFansRead()异常:"+e.getMessage());
			e.printStackTrace();
		}
		return "updateFansRead";
	}
	
	public List<Map<String, Object>> getResultList() {
		return resultList;
	}

}
