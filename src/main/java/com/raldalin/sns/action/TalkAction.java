/*
 * Serves the talk pages and their ajax calls, mainly checking who is acting and passing request
 * parameters to the talk services. home looks a talk up by its "pdomain" parameter, counts a page
 * view and fills fields and the shared pageInfo map. It then hands off to host, guest or user
 * depending on whether the cookie user is the anchor, a listed guest or anyone else. The other
 * public methods read parameters, check the caller against the loaded Talk where needed, call a
 * service and leave the result in a field whose getter the chosen view reads. pageInfo must exist
 * before the service calls that add keys to it.
 */
package com.raldalin.sns.action;

import com.raldalin.sns.model.miniblog.GuestList;
import com.raldalin.sns.model.miniblog.Talk;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.view.ErrorMessage;
import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.service.TalkContentService;
import com.raldalin.sns.service.TalkGuestQustionService;
import com.raldalin.sns.service.TalkService;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.util.BeanUtil;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 访谈主页面
 */
public class TalkAction extends SnsBaseAction {
	Logger logger = Logger.getLogger(TalkAction.class);
	private static final long serialVersionUID = 1L;
	@Autowired
	UserProfileService profileService;
	@Autowired
	TalkService talkService;
	@Autowired
	TalkContentService talkContentService;
	@Autowired
	private SeoMetaService seoMetaService;
	@Autowired
	private UserProfileService userProfileService;
	@Autowired
	private TalkGuestQustionService talkGuestQustionService;
	UserProfile userProfile;
	Map<String,String> talk;
	List<Map<String,String>> guestInfoList;
	Map<String,String> hostInfo; 
	List<Map<String,Object>> moreTalkList;
	Map<String,Object> hostSpeakResult;
	Map<String,Object> guestSpeakResult;
	Map<String,Object> userAskResult;
	List<Map<String,Object>> questionList;
	List<Map<String,Object>> lastTalkQuetionList;
	Map<String,Object> replyContent;
	List<Map<String,Object>> talkContentList;
	/**
	 * Result code shared by delFocus and setFocus: 1 when the change was made, -1 when it was
	 * refused.
	 */
	Integer delFocus;
	Map<String,Object> recommendAnswer;
	Map<String,Object> pageInfo;
	/**
	 * Result holder for deleteMinilog, addPageView and setStatus; errorNo "0" means success and
	 * "-1" means refusal or failure, with the reason in errorInfo.
	 */
	ErrorMessage errorMessage;
	/**
	 * Page size given to every question and content query in this class, so each request asks for
	 * at most 20 rows.
	 */
	private static final int REQUEST_QUESTION_NUMBER = 20;
	private Map<String, String> seoInfo;
	
	/**
	 * A missing pdomain or an unknown talk redirects to the SNS home. Visitors without a cookie
	 * user id get id 0, so unless an anchor or guest id is 0 they fall through to the user view.
	 */
	public String home(){
		String pdomain = getRequest().getParameter("pdomain");
		if ( pdomain == null ){
			return snsHome();
		}
		Talk talkInfo = talkService.getByParam("pdomain", pdomain);
		if ( talkInfo == null ){
			return snsHome();
		}
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		if ( userId == null ){
			userId = 0l;
		}
		// The view count rises on every visit, including the anchor's own, before any data is
		// read.
		talkService.increasePageView(talkInfo.getId(), 1);
		talk = talkService.getTalkInfo(talkInfo);
		userProfile = userProfileService.getByUserId(userId);
		guestInfoList = talkService.findGuestInfoList(talkInfo, userId);
		hostInfo = talkService.getHostInfo(talkInfo, userId);
		moreTalkList = talkService.findMoreTalks(talkInfo, 3);
		// pageInfo is created here because findQuestionList and the view methods add keys to it;
		// guestNames must be stored before host, guest or user read it for the SEO text.
		pageInfo = new HashMap<String,Object>();
		pageInfo.put("serverTime",DateUtil.getIntSecondsNow());
		pageInfo.put("guestNames", talkService.getGuestNames(guestInfoList));
		questionList = talkContentService.findQuestionList(userId, talkInfo, 0l, REQUEST_QUESTION_NUMBER, pageInfo);
		//主播
		if(talkInfo.getAnchorId().equals(userId)) {
			pageInfo.put("talkUserType", 1);//主播
			return host(talkInfo,userId);
		}else{
			List<GuestList> guestList = talkInfo.getGuestList();
			// Each pass writes 2. The first guest whose id equals userId returns the guest view
			// with that value. If none match, the 2 is overwritten with 3 below, and an empty
			// guest list goes straight to the user view.
			for (GuestList guest : guestList) {
				pageInfo.put("talkUserType", 2); //pageInfo.talkUserType 1:主播 2:嘉宾 3:用户
				//是嘉宾
				if(guest.getUserId().equals(userId)) return guest(talkInfo,userId);
			}
		}
		//是用户
		pageInfo.put("talkUserType", 3);
		return user(talkInfo,userId);
	}
	
	//主播发言
	public String hostSpeak(){
		// Set to an empty map first so the error can be stored in it; on success the service's map
		// replaces it.
		hostSpeakResult = new HashMap<String,Object>();
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		Long talkId = BeanUtil.getLongParameter(getRequest(), "talkId",0l);
		Talk talk = talkService.getById(talkId);
		//权限验证
		if(talk==null||(talk!=null&&!talk.getAnchorId().equals(userId))){
			ErrorMessage errorMessage = new ErrorMessage();
			errorMessage.setErrorNo("-1");
			errorMessage.setErrorInfo("发言异常");
			hostSpeakResult.put("error",errorMessage);
			return "success";
		}
		String miniblogContent = BeanUtil.getStrParameter(getRequest(), "miniblogContent", "");
		Integer postType = BeanUtil.getIntParameter(getRequest(), "postType", 0);
		Integer focusFlag = BeanUtil.getIntParameter(getRequest(), "focusFlag", 0);
		String picturePathOriginal = BeanUtil.getStrParameter(getRequest(), "picturePathOriginal", "");
		String picturePath120 = BeanUtil.getStrParameter(getRequest(), "picturePath120", "");
		String picturePath442 = BeanUtil.getStrParameter(getRequest(), "picturePath442", "");
		// The trailing literal 1 is the same value home uses as talkUserType for the host;
		// guestSpeak passes 2 in that position.
		hostSpeakResult = talkService.hostSpeak(talk, miniblogContent, userId, postType, picturePathOriginal, picturePath120, picturePath442,focusFlag,1);
		return "success";
	}
	
	//嘉宾发言
	public String guestSpeak(){
		guestSpeakResult = new HashMap<String,Object>();
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		Long talkId = BeanUtil.getLongParameter(getRequest(), "talkId",0l);
		Long questionMiniblogId = BeanUtil.getLongParameter(getRequest(), "questionMiniblogId",0l);
		Talk talk = talkService.getById(talkId);
		List<GuestList> list = talk == null ? null : talk.getGuestList();
		boolean errorFlag = false;
		// A missing talk or an empty guest list is refused before the loop runs.
		if(talk==null||list==null||list.isEmpty()) errorFlag = true;
		if(!errorFlag){
			// The flag ends false only when a guest matches. With guests [5, 9] and user 9, the
			// first pass sets it true and the second sets it false and breaks; with user 7 it
			// stays true.
			for (GuestList guestList : list) {
				if(guestList.getUserId().equals(userId)){
					errorFlag = false;
					break;
				}else{
					errorFlag = true;
				}
			}
		}
		if(errorFlag){
			ErrorMessage errorMessage = new ErrorMessage();
			errorMessage.setErrorNo("-1");
			errorMessage.setErrorInfo("发言异常");
			guestSpeakResult.put("error",errorMessage);
			return "guestSpeak";
		}
		String miniblogContent = BeanUtil.getStrParameter(getRequest(), "miniblogContent", "");
		Integer postType = BeanUtil.getIntParameter(getRequest(), "postType", 0);
		Integer focusFlag = BeanUtil.getIntParameter(getRequest(), "focusFlag", 0);
		String picturePathOriginal = BeanUtil.getStrParameter(getRequest(), "picturePathOriginal", "");
		String picturePath120 = BeanUtil.getStrParameter(getRequest(), "picturePath120", "");
		String picturePath442 = BeanUtil.getStrParameter(getRequest(), "picturePath442", "");
		guestSpeakResult = talkService.guestSpeak(talk, miniblogContent, userId, postType, picturePathOriginal, picturePath120, picturePath442,focusFlag,2,questionMiniblogId);
		return "guestSpeak";
	}
	
	//删除焦点
	public String delFocus(){
		Long talkId = BeanUtil.getLongParameter(getRequest(), "talkId",0L);
		Long miniblogId = BeanUtil.getLongParameter(getRequest(), "miniblogId",0L);
		Long guestUserId = BeanUtil.getLongParameter(getRequest(), "guestUserId",0L);
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		Talk talk = talkService.getById(talkId);
		//只有主持人可以操作
		if(miniblogId>0&&
				talk!=null&&
				(talk!=null&&talk.getAnchorId().equals(userId))){
			talkGuestQustionService.deleteQuestionByInfo(guestUserId, miniblogId);
			delFocus = 1;
		}else{
			delFocus = -1;
		}
		return "delFocus";
	}
	
	//设置焦点
	public String setFocus(){
		Long talkId = BeanUtil.getLongParameter(getRequest(), "talkId",0L);
		Long contentId = BeanUtil.getLongParameter(getRequest(), "contentId",0L);
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		Talk talk = talkService.getById(talkId);
		//不是主持人
		if(!(talk!=null&&talk.getAnchorId().equals(userId))||contentId==0){
			delFocus = -1;
			return "setFocus";
		}
		// A new Talk holding only the id and the new focus miniblog id is passed to update, not
		// the loaded object.
		Talk updateTalk = new Talk();
		updateTalk.setId(talk.getId());
		updateTalk.setFocusMiniblogId(contentId);
		talkService.update(updateTalk);
		delFocus = 1;
		return "setFocus";
	}
	
	//主持人视角
	private String host(Talk talkInfo,Long userId){
		// The host's list is fetched with a null user, whereas guest passes its own id.
		lastTalkQuetionList = talkService.findLastTalkQuetion(talkInfo, null);
		talkContentList = talkContentService.findTalkContentList(talkInfo, 0, 0, REQUEST_QUESTION_NUMBER,pageInfo);
		// When there is no content, both display-time bounds are set to 0 so the page still gets
		// the keys. The same step follows every findTalkContentList call below.
		if(talkContentList.size()==0){
			pageInfo.put("talkContentMaxDisplayTime", 0);
			pageInfo.put("talkContentMinDisplayTime", 0);
		}
		// Each of the three numbered maps pairs placeholder names with talk values for the SEO
		// lookup. Every key holds a backslash before the dollar sign, so read as a regular
		// expression it matches a literal $. The description has its HTML tags removed first.
		Map<Integer,Map<String,String>> params = new HashMap<Integer,Map<String,String>>(3);
		Map<String,String> params1 = new HashMap<String,String>(2);
		params1.put("\\$talk_topic_caption", talkInfo.getTalkTopicCaption());
		params1.put("\\$talk_guest_nicks", (String)pageInfo.get("guestNames"));
		params.put(1, params1);
		Map<String,String> params2 = new HashMap<String,String>(1);
		params2.put("\\$talk_guest_nicks", (String)pageInfo.get("guestNames"));
		params.put(2, params2);
		Map<String,String> params3 = new HashMap<String,String>(1);
		params3.put("\\$talk_topic_description", StringUtil.delHtmlTag(talkInfo.getTalkTopicDescription()));
		params.put(3, params3);
		// The template key "talk/host.jsp" selects the SEO entry; guest and user build the same
		// parameters under their own keys.
		seoInfo = seoMetaService.getSeoInfo(webAddr,"talk/host.jsp",params);
		return "host";
	}
	
	//嘉宾视角
	private String guest(Talk talkInfo,Long userId){
		lastTalkQuetionList = talkService.findLastTalkQuetion(talkInfo, userId);
		talkContentList = talkContentService.findTalkContentList(talkInfo, 0, 0, REQUEST_QUESTION_NUMBER,pageInfo);
		if(talkContentList.size()==0){
			pageInfo.put("talkContentMaxDisplayTime", 0);
			pageInfo.put("talkContentMinDisplayTime", 0);
		}
		// Only the guest view loads a recommended answer, for this user and talk.
		recommendAnswer = talkContentService.getRecommendAnswer(userId, talkInfo);
		Map<Integer,Map<String,String>> params = new HashMap<Integer,Map<String,String>>(3);
		Map<String,String> params1 = new HashMap<String,String>(2);
		params1.put("\\$talk_topic_caption", talkInfo.getTalkTopicCaption());
		params1.put("\\$talk_guest_nicks", (String)pageInfo.get("guestNames"));
		params.put(1, params1);
		Map<String,String> params2 = new HashMap<String,String>(1);
		params2.put("\\$talk_guest_nicks", (String)pageInfo.get("guestNames"));
		params.put(2, params2);
		Map<String,String> params3 = new HashMap<String,String>(1);
		params3.put("\\$talk_topic_description", StringUtil.delHtmlTag(talkInfo.getTalkTopicDescription()));
		params.put(3, params3);
		seoInfo = seoMetaService.getSeoInfo(webAddr,"talk/guest.jsp",params);
		return "guest";
	}
	
	//用户视角
	private String user(Talk talk,Long userId){
		// The user view loads content but no latest-question list and no recommended answer.
		talkContentList = talkContentService.findTalkContentList(talk, 0, 0, REQUEST_QUESTION_NUMBER,pageInfo);
		if(talkContentList.size()==0){
			pageInfo.put("talkContentMaxDisplayTime", 0);
			pageInfo.put("talkContentMinDisplayTime", 0);
		}
		Map<Integer,Map<String,String>> params = new HashMap<Integer,Map<String,String>>(3);
		Map<String,String> params1 = new HashMap<String,String>(2);
		params1.put("\\$talk_topic_caption", talk.getTalkTopicCaption());
		params1.put("\\$talk_guest_nicks", (String)pageInfo.get("guestNames"));
		params.put(1, params1);
		Map<String,String> params2 = new HashMap<String,String>(1);
		params2.put("\\$talk_guest_nicks", (String)pageInfo.get("guestNames"));
		params.put(2, params2);
		Map<String,String> params3 = new HashMap<String,String>(1);
		params3.put("\\$talk_topic_description", StringUtil.delHtmlTag(talk.getTalkTopicDescription()));
		params.put(3, params3);
		seoInfo = seoMetaService.getSeoInfo(webAddr,"talk/user.jsp",params);
		return "user";
	}
	
	//分页获取问题列表
	public String ajaxGetPageQuestionList(){
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		// Unlike the other handlers, these use Long.valueOf on the raw parameters, so a missing or
		// non-numeric talkId or talkContentId throws NumberFormatException here.
		Long talkId = Long.valueOf(getRequest().getParameter("talkId"));
		Long talkContentId = Long.valueOf(getRequest().getParameter("talkContentId"));
		Talk talk = talkService.getById(talkId);
		if ( talk == null ){
			questionList = null;
			return "ajaxGetPageQuestionListSuccess";
		}
		pageInfo = new HashMap<String,Object>();
		// home passes 0 for the content id argument; here the client supplies it, and pageInfo is
		// a fresh map holding only what the service adds.
		questionList = talkContentService.findQuestionList(userId, talk, talkContentId, REQUEST_QUESTION_NUMBER,pageInfo);
		return "ajaxGetPageQuestionListSuccess";
	}
	
	//获取访谈内容列表
	public String findTalkContentList(){
		Long talkId = BeanUtil.getLongParameter(getRequest(), "talkId", 0l);
		Talk talk = talkService.getById(talkId);
		// Only the minimum display time comes from the request; the maximum is fixed at 0, as in
		// home.
		Integer talkContentMinDisplayTime = BeanUtil.getIntParameter(getRequest(), "talkContentMinDisplayTime", 0);
		pageInfo = new HashMap<String,Object>();
		talkContentList = talkContentService.findTalkContentList(talk,0, talkContentMinDisplayTime, REQUEST_QUESTION_NUMBER,pageInfo);
		if(talkContentList.size()==0){
			pageInfo.put("talkContentMaxDisplayTime", 0);
			pageInfo.put("talkContentMinDisplayTime", 0);
		}
		return "findTalkContentList";
	}
	
	//用户提问
	public String userAsk(){
		userAskResult = new HashMap<String,Object>();
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		Long talkId = BeanUtil.getLongParameter(getRequest(), "talkId",0l);
		Talk talk = talkService.getById(talkId);
		if ( talk == null ){
			ErrorMessage errorMessage = new ErrorMessage();
			errorMessage.setErrorNo("-1");
			errorMessage.setErrorInfo("访谈不存在，无法提问！");
			userAskResult.put("error",errorMessage);
			return "askSuccess";
		}
		String miniblogContent = BeanUtil.getStrParameter(getRequest(), "miniblogContent", "");
		Integer postType = BeanUtil.getIntParameter(getRequest(), "postType", 0);
		String picturePathOriginal = BeanUtil.getStrParameter(getRequest(), "picturePathOriginal", "");
		String picturePath120 = BeanUtil.getStrParameter(getRequest(), "picturePath120", "");
		String picturePath442 = BeanUtil.getStrParameter(getRequest(), "picturePath442", "");
		Long destUserId = BeanUtil.getLongParameter(getRequest(), "destUserId", 0l);
		userAskResult = talkService.userAsk(talk, miniblogContent, userId, postType, picturePathOriginal, picturePath120, picturePath442,destUserId);
		return "askSuccess";
	}
	
	//嘉宾推荐回答
	public String recommendAnswer(){
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		Long miniblogId = BeanUtil.getLongParameter(getRequest(), "miniblogId", 0l);
		Long guestId = BeanUtil.getLongParameter(getRequest(), "guestId", 0l);
		recommendAnswer = talkContentService.recommendAnswer(userId, miniblogId, guestId);
		return "recommendAnswer";
	}
	
	//嘉宾回复
	public String reply(){
		// A RuntimeException is printed and the "reply" view is still returned, with replyContent
		// holding whatever was set before the throw.
		try {
			Long userId = (Long)getRequest().getAttribute("cookieUserId");
			Long miniblogId = BeanUtil.getLongParameter(getRequest(), "miniblogId", 0l);
			Long talkId = BeanUtil.getLongParameter(getRequest(), "talkId", 0l);
			String miniblogContent = BeanUtil.getStrParameter(getRequest(), "miniblogContent", "");
			Talk talk = talkService.getById(talkId);
			// A missing talk gives an empty list, so the loop does nothing and the error below is
			// built.
			List<GuestList> list = talk == null ? new ArrayList<GuestList>() : talk.getGuestList();
			for (GuestList guestList : list) {
				if(guestList.getUserId().equals(userId)){
					replyContent = talkContentService.reply(miniblogId, userId, miniblogContent, talk);
					break;
				}
			}
			// replyContent is still null when the caller is not a guest or when the service
			// returned null; either way the view gets an error map.
			if(replyContent==null){
				ErrorMessage errorMessage = new ErrorMessage();
				errorMessage.setErrorNo("-1");
				errorMessage.setErrorInfo("回复出现异常！");
				replyContent = new HashMap<String,Object>();
				replyContent.put("error", errorMessage);
			}
			return "reply";
		} catch (RuntimeException e) {
			e.printStackTrace();
			return "reply";
		}
	}
	
	//更新访谈页数据
	public String updateTalkPage(){
		// Any exception, including one from a missing talk, is printed and "updateTalkPage" is
		// returned with the fields filled so far.
		try {
			Long talkId = BeanUtil.getLongParameter(getRequest(), "talkId", 0l);
			Integer pageType = BeanUtil.getIntParameter(getRequest(), "pageType", 0);
			Integer talkContentMaxDisplayTime = BeanUtil.getIntParameter(getRequest(), "talkContentMaxDisplayTime", 0);
			Integer talkContentMinDisplayTime = BeanUtil.getIntParameter(getRequest(), "talkContentMinDisplayTime", 0);
			Long userId = (Long)getRequest().getAttribute("cookieUserId");
			Talk talk = talkService.getById(talkId);
			pageInfo = new HashMap<String,Object>();
			talkService.increasePageView(talk.getId(), 1);
			// The talk is read again after the increment so that pageView below already includes
			// this request.
			talk = talkService.getById(talkId);
			// pageType 1 loads the host's list and 2 loads the guest's list for this user; any
			// other value leaves lastTalkQuetionList untouched.
			if(pageType==1)
				lastTalkQuetionList = talkService.findLastTalkQuetion(talk, null);
			if(pageType==2)
				lastTalkQuetionList = talkService.findLastTalkQuetion(talk, userId);
			// Both display-time bounds come from the client here, unlike home and
			// findTalkContentList, which fix the maximum at 0.
			talkContentList = talkContentService.findTalkContentList(talk,talkContentMaxDisplayTime, talkContentMinDisplayTime, REQUEST_QUESTION_NUMBER,pageInfo);
			if(talkContentList.size()==0){
				pageInfo.put("talkContentMaxDisplayTime", 0);
				pageInfo.put("talkContentMinDisplayTime", 0);
			}
			pageInfo.put("pageView", talk.getPageView());
			pageInfo.put("questionNumber", talk.getQuestionNumber());
			// A talk without a status is reported as "1", the same value setStatus uses when
			// talkStatus is absent.
			if ( talk.getStatus() == null ){
				pageInfo.put("status", "1");
			}
			else{
				pageInfo.put("status", talk.getStatus().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "updateTalkPage";
	}
	
	//删除微博
	public String deleteMinilog(){
		errorMessage = new ErrorMessage();
		Integer delUserType = BeanUtil.getIntParameter(getRequest(), "delUserType", 0);
		Integer delContentType = BeanUtil.getIntParameter(getRequest(), "delContentType", 0);
		Long miniblogId = BeanUtil.getLongParameter(getRequest(), "miniblogId",0L);
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		Long talkId = BeanUtil.getLongParameter(getRequest(), "talkId", 0l);
		// The service's code is mapped to the response: 1 gives errorNo "0", -1 gives a permission
		// error, and any other value gives a deletion failure.
		Integer delFlag = talkService.deleteTalkContent(talkId,miniblogId,userId,delUserType,delContentType);
		if(delFlag==1){	errorMessage.setErrorNo("0"); }
		else if(delFlag==-1){
		    errorMessage.setErrorNo("-1");
		    errorMessage.setErrorInfo("没有权限!");
		}
		else{ 
			errorMessage.setErrorNo("-1");
			errorMessage.setErrorInfo("删除失败!");
		}
		return "deleteSuccess";
	}
	
	//增加访谈浏览量
	public String addPageView(){
		errorMessage = new ErrorMessage();
		// hostSpeakResult is reset here though this method reports only through errorMessage.
		hostSpeakResult = new HashMap<String,Object>();
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		Long talkId = BeanUtil.getLongParameter(getRequest(), "talkId",0l);
		Talk talk = talkService.getById(talkId);
		//权限验证
		if(talk==null||(talk!=null&&!talk.getAnchorId().equals(userId))){
			errorMessage.setErrorNo("-1");
			errorMessage.setErrorInfo("没有权限！");
			return "addPageView";
		}
		String strPageViewNum = BeanUtil.getStrParameter(getRequest(), "pageViewNum", "");
		// The pattern needs one or more digits only, so blanks, signs and decimals are refused. A
		// digit string beyond int range passes the pattern, but Integer.parseInt then throws
		// NumberFormatException.
		if ( strPageViewNum.matches("[\\d]+") == false ){
			errorMessage.setErrorNo("-1");
			errorMessage.setErrorInfo("请输入数字！");
			return "addPageView";
		}
		int pageView = Integer.parseInt(strPageViewNum);
		talkService.increasePageView(talkId, pageView);
		// Reading the talk back lets errorInfo carry the new total: a count of 100 with
		// pageViewNum "25" gives "125".
		Talk talkNew = talkService.getById(talkId);
		errorMessage.setErrorNo("0");
		errorMessage.setErrorInfo(talkNew.getPageView().toString());
		return "addPageView";
	}
	
	//更改直播访谈 直播结束或进行中
	public String setStatus(){
		errorMessage = new ErrorMessage();
		Long userId = (Long)getRequest().getAttribute("cookieUserId");
		Long talkId = BeanUtil.getLongParameter(getRequest(), "talkId",0l);
		// An absent talkStatus defaults to 1.
		Integer talkStatus = BeanUtil.getIntParameter(getRequest(), "talkStatus", 1);
		Talk talk = talkService.getById(talkId);
		//权限验证
		if(talk==null||(talk!=null&&!talk.getAnchorId().equals(userId))){
			errorMessage.setErrorNo("-1");
			errorMessage.setErrorInfo("没有权限！");
			return "addPageView";
		}
		talkService.setStatus(talkId,talkStatus);
		return "setStatus";
	}
	
	/**
	 * Returns a fixed result name without reading the request or setting any field.
	 */
	public String answer(){
		return "answerSuccess";
	}
	
	/**
	 * Redirects to the site index with the talk address as the tourl parameter. An IOException is
	 * only logged, and null is returned instead of a view name.
	 */
	private String snsHome(){
		try {
			this.getResponse().sendRedirect(this.getWebAddr()+"/index?tourl="+this.getTalkWebAddr());
		} catch (IOException e) {
			this.logger.error("",e);
		}
		return null;
	}

	public Map<String, String> getTalk() {
		return talk;
	}

	public List<Map<String, String>> getGuestInfoList() {
		return guestInfoList;
	}
	public Map<String, String> getHostInfo() {
		return hostInfo;
	}

	public List<Map<String, Object>> getMoreTalkList() {
		return moreTalkList;
	}

	public Map<String, Object> getHostSpeakResult() {
		return hostSpeakResult;
	}

	public Integer getDelFocus() {
		return delFocus;
	}
	
	public Map<String, Object> getUserAskResult() {
		return userAskResult;
	}

	public List<Map<String, Object>> getTalkContentList() {
		return talkContentList;
	}

	public Map<String, Object> getRecommendAnswer() {
		return recommendAnswer;
	}
	
	public List<Map<String, Object>> getQuestionList() {
		return questionList;
	}

	public Map<String, Object> getReplyContent() {
		return replyContent;
	}
	
	public Map<String, Object> getPageInfo() {
		return pageInfo;
	}
	
	public Map<String, Object> getGuestSpeakResult() {
		return guestSpeakResult;
	}

	public ErrorMessage getErrorMessage() {
		return errorMessage;
	}

	public Map<String, String> getSeoInfo() {
		return seoInfo;
	}

	public List<Map<String, Object>> getLastTalkQuetionList() {
		return lastTalkQuetionList;
	}
}
