/*
 * Carries out the write side of miniblogs: favoriting, commenting, forwarding, publishing short
 * posts and long blogs, liking, deleting, and removing stock tags. Each operation loads the target
 * miniblog, checks its status, writes rows through the DAOs and then moves per-miniblog and
 * per-user counters. The posting paths converge on one method. updateComment may call
 * updateForward, which calls launchAndReturn, and launchBlogAndReturn saves a Blog and then calls
 * launchAndReturn as well. Content filtering, truncation, link, stock and topic parsing, saving,
 * queue and Redis pushes, @ records and display rendering therefore live in one place. Results
 * come back either as negative Long or Integer codes or as maps whose errorNo is the string "0" on
 * success.
 */
package com.raldalin.sns.service;

import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.common.ContentFiltTool;
import com.raldalin.sns.common.TopicConstant;
import com.raldalin.sns.common.WXConstant;
import com.raldalin.sns.dao.AtDao;
import com.raldalin.sns.dao.BlogDao;
import com.raldalin.sns.dao.FavoriteDao;
import com.raldalin.sns.dao.MiniblogCommentsDao;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.MiniblogRecommendDao;
import com.raldalin.sns.dao.NotificationDao;
import com.raldalin.sns.dao.StockPresenceDao;
import com.raldalin.sns.dao.TopicDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.VstockSignDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.blog.Blog;
import com.raldalin.sns.model.miniblog.At;
import com.raldalin.sns.model.miniblog.Favorite;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.MiniblogComments;
import com.raldalin.sns.model.miniblog.MiniblogRecommend;
import com.raldalin.sns.model.miniblog.Topic;
import com.raldalin.sns.model.miniblog.TopicList;
import com.raldalin.sns.model.notification.MiniblogNotification;
import com.raldalin.sns.model.notification.Notification;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.VstockSign;
import com.raldalin.sns.model.user.VstockZone;
import com.raldalin.sns.queues.QueuesHandleService;
import com.raldalin.sns.util.BeanUtil;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.exceptions.JedisException;

/**
 * 微博操作服务类 发微博，收藏等
 */
@Component
public class OperationUpdatService extends BaseService<Object>{

	/**
	 * Per-user counters such as favCount, commentedCount, newCommentedCount, commentingCount,
	 * miniblogCount, newAtMeCount and newRecommendCount are changed only through this DAO's
	 * increment and decrement calls.
	 */
	@Autowired
    private UserPresenceDao userPresenceDao;
	
	@Autowired
    private FavoriteDao favoriteDao;
    
    @Autowired
    private MiniblogDao miniblogDao;
    
    @Autowired
    private TopicDao topicDao;
    
    @Autowired
    private MiniblogCommentsDao miniblogCommentsDao;
    
    @Autowired
    private MiniblogRecommendDao miniblogRecommendDao;
    
    @Autowired
    private UserProfileDao userProfileDao;
	
    @Autowired
    private AtDao atDao;
    
    @Autowired
    private BlogDao blogDao;
    
	@Autowired
	private NotificationDao notificationDao;
	
	/**
	 * Supplies the parsing steps shared by comments and posts. The before* calls take a shared
	 * string map, setDeal* calls prepare content before saving, and deal* calls render display
	 * text after saving.
	 */
	@Autowired
	private MiniblogService miniblogService;
    
    @Autowired
    private PointService pointService;
    
    @Autowired 
    private MiniblogRecommendService miniblogRecommendService;
    
    @Autowired
    private FavoriteService favoriteService;
    
    @Autowired 
    private VstockSignDao vstockSignDao;
    
    @Autowired
    private VstockZoneDao vstockZoneDao;
    
    @Autowired
    private StockPresenceDao stockPresenceDao;
    
    @Autowired
   	private QueuesHandleService queuesHandleService;
    
	/**
	 * This service has no single entity DAO; every operation below uses the specific DAOs injected
	 * above.
	 */
	@Override
	protected EntityDao getEntityDao() {
		return null;
	}
	
	/**
     * 收藏、取消收藏微博
     * @param userId
     * @param favoriteId 如果取消收藏不能为空
     * @param miniblogId
     * @param operateFlag 1收藏，2取消收藏，其他返回-9
     * @return 收藏时返回收藏ID，取消收藏时返回0，失败返回负数
     */
    public Long updateFavorite(Long userId,Long favoriteId,Long miniblogId,int operateFlag){
       
    	// Missing ids, a miniblogId of 0 and any flag other than 1 or 2 are rejected with -9
    	// before any storage is read.
    	if (userId==null||miniblogId==null||miniblogId==0||(operateFlag!=2&&operateFlag!=1)) {
    		return -9L;
		}
    	
        miniblogDao.setSlaveOk(true);
    	Miniblog tminiblog=miniblogDao.getByParam("miniblogId", miniblogId);
    	// Only a miniblog in normal status can be favorited or unfavorited; a missing or deleted
    	// one returns -10.
    	if (tminiblog==null||tminiblog.getMiniblogStatus().intValue()!=Constants.MINIBLOG_STATUS_NORMAL) {
    		return -10L;
		}
    	
    	if (1==operateFlag) {  
    		//判断是否已经收藏过
			Favorite favorite=favoriteService.getByUserIdandBlogId(userId, miniblogId);
			// A second favorite of the same miniblog by the same user is refused with -8, so no
			// duplicate rows or double counts arise.
			if (favorite!=null) {
				//已经收藏过
				return -8L;
			}
		}else if(2==operateFlag){
			//如果已经不存在收藏关系
			Favorite favorite=favoriteService.getByUserIdandBlogId(userId, miniblogId);
			// Unfavoriting needs three things to agree: a favorite exists for this user and
			// miniblog, a favoriteId is given, and the row with that id belongs to the same user
			// and miniblog. Otherwise -7 is returned, so an id pointing at another user's favorite
			// is refused.
			if (favorite==null) {
				return -7L;
			}
			if (favoriteId==null) {
				return -7L;
			}
			Favorite target=favoriteDao.getById(favoriteId);
			if (target==null||!userId.equals(target.getUserId())||!miniblogId.equals(target.getMiniblogId())) {
				return -7L;
			}
		}
    	
    	// Stays 0 when unfavoriting, which is the value returned for a successful removal.
    	Long newfavoriteId=0L;
        if(operateFlag==1){
        	//收藏
            Favorite favorite=new Favorite();
            favorite.setUserId(userId);
            favorite.setMiniblogId(miniblogId);
            favorite.setIssueTime(DateUtil.getIntSecondsNow());
            newfavoriteId=favoriteDao.save(favorite);
            // A null id from save means the insert failed; -1 is returned before any counter has
            // been touched.
            if (newfavoriteId==null) {
				return -1L;
			}
        }else if(operateFlag==2){
            //取消收藏
        	favoriteDao.deleteById(favoriteId);
        }
        // Counters change only after the favorite row is written or deleted. If an update throws,
        // -1 is returned but the row change above is kept.
        try {
        	//更新微博信息
			if (operateFlag==1) {
				// Miniblog and user favCount always move in the same direction. For example, user
				// 7 favoriting miniblog 5 raises favCount on both miniblog 5 and user 7 by one.
				miniblogDao.updateIncByMiniblogId(miniblogId,"favCount",1);
			}else {
				miniblogDao.updateDecByMiniblogId(miniblogId,"favCount");
			}
			
			//更新用户统计信息
			if (operateFlag==1) {
				userPresenceDao.updateIncByUserId(userId, "favCount", 1);
			}else {
				userPresenceDao.updateDecByUserId(userId, "favCount");
			}
            return newfavoriteId;
        }catch (Exception E){
            return -1L;
        }

    }
    
    /**
     * 微博评论
     * 评论有5种可能
     * 1，对原创的评论        ，这个时候转发评论时需要评论转发列表中的所有人，但是不需要转发
     * 2，对原创的转发的评论  ，这个时候转发评论时需要转发原转发并且在评论转发列表中@转发者，但是不需要对原创进行评论
     * 3，对转发的评论       ，这个时候转发评论时需要转发此转发并且@此转发的所有转发人
     * 4，对评论的评论       ，错误，不可能存在本操作
     * 5，对评论的转发的评论  ，这个时候情况会非常复杂，需要先判断是否转发了他人(distinct miniblog)，
     *                         如果是将条评论属于miniblog，需要发双份，一份评论(转发评论和原评论)，一份为转发(转发评论)
     *                          如果不是只需要，评论(转发评论和属于转发的评论)
     *  情况4错误，那么只需要判断情况5跟情况1.2.3即可，情况5跳转到2跟情况3
     * 情况1,1         情况2和3
     * 
     * 情况5，评论评论的转发，并且转发的原创微博是被评论的微博的作者(user)的微博,那么评论包括2个，一个是转发评论，一个是评论转发评论的原创评论
     *        如果不是转发被评论的微博的作者(user)的微博,那么评论只包括1个，也就是评论转发评论的原创评论
     * 
     * 如果需要转发则在转发列表中产生2条记录，而不是一条，其中的一条(属于转发的评论)需要显示在用户的微博列表中
     * @param userId          当前回复者
     * @param miniblogId      被评论的微博ID
     * @param commentContent  评论内容
     * @param originCommentId 原始评论ID  如果没有则为0L
     * @param isCreateMiniblog 是否生成微博并返回
     * @param isForwardForO 是否转发给原微博主人
     * @param postType 所属平台 3 3g微博
     * @param contentType 发端微博的内容解析类型 0(默认)：不解析 1：除@以外的其他标签解析
     * @param postTypeCaption  微博引用
     * @param postTypeUrl 微博链接
     * @param topicId       //发表后推送的话题ID
     * @param filterAtUserIdList  // 过滤@人员（此人员列出的将不需要通知）
     * @param commentAddressIp 留下用户IP地址：【目前只对游客发表评论的IP进行拦截】
     * @return 如果设置生成微博，那么在生成微博后返回的Map将覆盖此方法的Map
     */
    
    public Map<String,Object> updateComment(Long userId,Long miniblogId,String commentContent,Long originCommentId,int isCreateMiniblog,int isForwardForO,int contentType,int postType,String postTypeUrl,String postTypeCaption,Long topicId,List<Long> filterAtUserIdList,String commentAddressIp){
        //获取当前用户资料
        Map<String,Object> resultMap=new HashMap<String, Object>();
        // Starts as success; each early exit overwrites it with a negative code and an errorInfo
        // message for the caller to show.
        resultMap.put("errorNo", "0");
        userProfileDao.setSlaveOk(true);
		 UserProfile userProfile=userProfileDao.getByUserId(userId);
		 // A null profile passes this check and is later rendered with the anonymous placeholder
		 // fields; only a profile in prohibited status is stopped here with -10.
		 if (userProfile!=null&&Constants.USER_STATUS_PROHIBIT.compareTo(userProfile.getUserStatus())==0) {
			 resultMap.put("errorNo", "-10");
			 resultMap.put("errorInfo", "您已被禁言，如有疑问请通过发私信的方式联系<a href='http://www.microblog.example/service'>@客服助手</a> ");
			 return resultMap;
		 }
		 miniblogDao.setSlaveOk(true);
        Miniblog cMiniblog=miniblogDao.getByParam("miniblogId", miniblogId);
        // The commented miniblog must exist and be in normal status, else -11.
        if (cMiniblog==null||Constants.MINIBLOG_STATUS_NORMAL!=cMiniblog.getMiniblogStatus()) {
			//该微博已经被删除
	        resultMap.put("errorNo", "-11");
	   		resultMap.put("errorInfo", "微博已经被删除！");
       	 return resultMap;
		}
        //检查参数
        if (commentContent==null||"".equals(commentContent.trim())) {
        	 // Null or whitespace-only text returns -9.
        	 resultMap.put("errorNo", "-9");
        	 resultMap.put("errorInfo", "发布内容为空，请填写");
        	 return resultMap;
		}
        // The filter runs on the raw text before character replacement; a score at or above
        // CONTENT_ALLOW_SCORE rejects it with -8.
        if(ContentFiltTool.contentFilt(4,0, commentContent) >=Constants.CONTENT_ALLOW_SCORE){
        	//评论内容含有禁止词汇，请修改后再试
        	resultMap.put("errorNo", "-8");
       		resultMap.put("errorInfo", "您的发言内容含有禁止的词汇，请修改后再试试！");
       	 return resultMap;
		}
        Miniblog oForwardMiniblog=null;
        // When the target is itself a forward, its orginalForwardId names the root original, which
        // is loaded so the comment can also be tied to it. The lookup may return null, and then
        // the target is treated like an original below.
        if (cMiniblog.getOrginalForwardId()!=null&&cMiniblog.getOrginalForwardId()>0) {
			//被评论的是转发的微博
            miniblogDao.setSlaveOk(true);
            oForwardMiniblog=miniblogDao.getByParam("miniblogId", cMiniblog.getOrginalForwardId());
		}
        
        Long originCommentAuthorId=0L;
        MiniblogComments originComment=null;
        // A given but unknown originCommentId is reset to 0, turning a reply into a plain comment.
        // Null is normalized to 0 as well, so the setters below never receive null.
        if (originCommentId!=null&&originCommentId>0) {
			//对评论的评论
        	miniblogCommentsDao.setSlaveOk(true);
        	originComment=miniblogCommentsDao.getByParam("commentId", originCommentId);
        	if (originComment!=null) {
                originCommentAuthorId=originComment.getCommentAuthorId();
        	}else {
        		originCommentId=0L;
        	}
		}else {
			originCommentId=0L;
		}
        
    	//replace非法字符
    	commentContent=StringUtil.replace(commentContent);
        // Text longer than MINIBLOG_CONTENT_SIZE, counted by calculationWords, is cut to that
        // size.
        if (StringUtil.calculationWords(commentContent)>Constants.MINIBLOG_CONTENT_SIZE) {
       	 //超字了,发布时每个英文也算做1个字
       	commentContent=StringUtil.subString(commentContent,(Constants.MINIBLOG_CONTENT_SIZE ),null);
		}
		
    	// A temporary Miniblog carries the comment through the same link and topic preparation
    	// used for posts. Its content after these calls is what the comment row stores, and the
    	// same replaceMap is seen by both before* calls.
    	Miniblog miniblogComment=new Miniblog();
    	miniblogComment.setMiniblogContent(commentContent);
    	Map<String,String> replaceMap=new HashMap<String, String>();
    	miniblogService.beforeSetDealLinks(miniblogComment, replaceMap);
    	miniblogService.setDealLinks(miniblogComment);
    	miniblogService.beforeSetDealTopics(miniblogComment, replaceMap);
    	
    	//轉發的微博ID一直以原創的微博為准
    	miniblogComment.setForwardId(miniblogId);
    	miniblogComment.setOrginalForwardId(miniblogId);
    	
    	if (oForwardMiniblog!=null) {
			//不是转发原创  那么转发原微博时将评论转发被评论的转发的
    		miniblogComment.setOrginalForwardId(oForwardMiniblog.getMiniblogId());
		}
    	//设置话题
    	miniblogService.setDealTopics(miniblogComment,TopicConstant.TOPIC_COMMENT,topicId);
    	MiniblogComments comment=new MiniblogComments();
    	comment.setCommentAuthorId(userId);
    	// Takes the prepared text from the temporary miniblog, not the raw commentContent
    	// argument.
    	comment.setCommentContent(miniblogComment.getMiniblogContent());
    	comment.setCommentStatus(0);
    	comment.setMiniblogAuthorId(cMiniblog.getAuthorId());
    	comment.setMiniblogId(miniblogId);
    	comment.setOriginCommentNotifyFlag(0);
    	// New comments start with status 0 and both notify flags at 0.
    	comment.setMiniblogNotifyFlag(0);
    	comment.setPostTime(DateUtil.getIntSecondsNow());
    	comment.setPostType(String.valueOf(postType));
    	
    	//对转发的评论
    	comment.setOriginCommentId(originCommentId);
    	comment.setOriginCommentAuthorId(originCommentAuthorId);
    	
    	// Origin miniblog fields default to 0 and are filled only when the target is a forward
    	// whose root was found.
    	comment.setOriginMiniblogAuthorId(0L);
    	comment.setOriginMiniblogId(0L);
    	
    	if (oForwardMiniblog!=null) {
			//被评论的转发微博
    		comment.setOriginMiniblogAuthorId(oForwardMiniblog.getAuthorId());
        	comment.setOriginMiniblogId(oForwardMiniblog.getMiniblogId());
		}
    	comment.setCommentAuthorIp(commentAddressIp);
    	// The area is stored empty, so the anonymous branch at the end shows the nick as "IP:"
    	// followed by this IP.
    	comment.setCommentAuthorArea("");
    	// The id from save is what the response reports as commentId.
    	Long commentId=miniblogCommentsDao.save(comment);
    	
    	/***
    	 * 如果是匿名的留下IP地址
    	 */
    	if(userId==WXConstant.ANONYMITY_USER_ID){
    		QueuesHandleService.pushIpAddrQueues(comment);
    	}
    	
    	//推送评论
    	Map<String,Object> commentMap=new HashMap<String, Object>();
    	commentMap.put("currentUserId", userId);
    	commentMap.put("miniblog", cMiniblog);
    	commentMap.put("comment", comment);
    	commentMap.put("originComment", originComment);
    	commentMap.put("oForwardMiniblog", oForwardMiniblog);
    	commentMap.put("isForwardForO", isForwardForO);
    	QueuesHandleService.pushCommentsMap(commentMap);
    	
    	
    	
    	// With isForwardForO 1 and a forward target, a second comment row with the same text is
    	// saved on the root original, so the root's author also has it. This row is not pushed to
    	// the queue.
    	if (isForwardForO==1&&oForwardMiniblog!=null) {
			//转发给原微博用户
    		
    		//添加对原微博的评论用户的评论 默认为不推送
        	MiniblogComments forwardComment=new MiniblogComments();
        	forwardComment.setMiniblogAuthorId(oForwardMiniblog.getAuthorId());
        	forwardComment.setMiniblogId(oForwardMiniblog.getMiniblogId());
        	forwardComment.setOriginMiniblogAuthorId(oForwardMiniblog.getAuthorId());
        	forwardComment.setOriginMiniblogId(oForwardMiniblog.getMiniblogId());
        	
        	forwardComment.setCommentAuthorId(userId);
        	forwardComment.setCommentContent(miniblogComment.getMiniblogContent());
        	forwardComment.setCommentStatus(0);
        	forwardComment.setOriginCommentId(originCommentId);
        	forwardComment.setOriginCommentAuthorId(originCommentAuthorId);
        	forwardComment.setOriginCommentNotifyFlag(0);
        	forwardComment.setMiniblogNotifyFlag(0);
        	forwardComment.setPostTime(DateUtil.getIntSecondsNow());
        	forwardComment.setPostType(String.valueOf(postType));
        	miniblogCommentsDao.save(forwardComment);
		}
    	
    	
    	//转发原评论或者微博
    	if (isCreateMiniblog==1&&WXConstant.ANONYMITY_USER_ID!=userId) {
			//转发原评论或者微博
    		String miniblogContent=commentContent;
    		// The forward text quotes the comment being replied to as "//@nick:content", dropped
    		// if that author has no profile. Replying "agree" to alice's "up" gives
    		// "agree//@alice:up". With no reply but a forward target, the target miniblog's text
    		// is quoted instead, with *** for an unknown author.
    		if (originComment!=null) {
				//转发评论的评论
    			String occ=originComment.getCommentContent();
    		    userProfileDao.setSlaveOk(true);
    			 UserProfile up=userProfileDao.getByUserId(originComment.getCommentAuthorId());
    			 if (up!=null) {
						miniblogContent=miniblogContent+ "//@" + up.getNick() + ":" + occ;
				 }
			}else if(oForwardMiniblog!=null) {
				//转发评论的转发微博
				 userProfileDao.setSlaveOk(true);
				 UserProfile profile1=userProfileDao.getByUserId(cMiniblog.getAuthorId());
				 if (profile1!=null) {
					 miniblogContent=commentContent+"//@"+profile1.getNick()+":"+cMiniblog.getMiniblogContent();
				 }else {
					 miniblogContent=commentContent+"//@"+"***"+":"+cMiniblog.getMiniblogContent();
				 }
				
			}
    		// The added quote can push the text past the limit again, so it is cut once more.
    		if (StringUtil.calculationWords(miniblogContent)>Constants.MINIBLOG_CONTENT_SIZE) {
    			miniblogContent=StringUtil.subString(miniblogContent,(Constants.MINIBLOG_CONTENT_SIZE ),null);
			}
    		//发微博
    		resultMap=updateForward(userId,miniblogId,miniblogContent,contentType,0,0,postType,postTypeUrl,postTypeCaption,topicId,filterAtUserIdList);
		}
    	
    	// These rendering steps work on the temporary miniblog after the comment row was saved, so
    	// they change only the text returned as commentContent.
    	StringUtil.script2Txt(miniblogComment);
		 //处理股票
		miniblogService.dealStock(miniblogComment);
		miniblogService.dealLinks(miniblogComment);
		miniblogService.dealAt(miniblogComment);
		miniblogService.dealTopic(miniblogComment,null);
	    
		
		//如果在评论过程中出现了转发，那么这个时候转发的ID需要放到返回的Map中，不能用发微博时产生的forwardId
		
		resultMap.put("commentId", commentId);
		 resultMap.put("time", comment.getPostTime());
    	 resultMap.put("postTime", DateUtil.parsePostTime(comment.getPostTime()));
    	 resultMap.put("commentContent", miniblogComment.getMiniblogContent());
    	 resultMap.put("recommendCount",0);
    	 // A known profile fills the author display fields and the prestige grade from
    	 // calculateGrade; otherwise anonymous placeholders with zeros and empty strings are used.
    	 if (userProfile!=null) {
    		 resultMap.put("userId", userProfile.getUserId());
        	 resultMap.put("nick", userProfile.getNick());
        	 resultMap.put("uidODomain", userProfile.getUidODomain());
        	 resultMap.put("userIcon50Path", userProfile.getUserIcon50Path());
        	 resultMap.put("userIcon30Path", userProfile.getUserIcon30Path());
        	 resultMap.put("webAddress", userProfile.getWebAddress());
        	 resultMap.put("totalPrestige", userProfile.getTotalPrestige());
        	 resultMap.put("levelPrestige", Constants.calculateGrade(userProfile.getTotalPrestige()));
        	 resultMap.put("verifyFlag", userProfile.getVerifyFlag());
        	 
        	 /***
      	    * 获取当前用户的默认签约
      	    */
    	    vstockSignDao.setSlaveOk(true);
    	  	// If findLastSign_fundacid_gt0 returns a sign and its zone exists, the zone's id, URL
    	  	// and name are added; either lookup returning null simply omits them.
    	  	VstockSign vstockSign=vstockSignDao.findLastSign_fundacid_gt0(userProfile.getUserId());
    	  	if(vstockSign!=null){
    	  		vstockZoneDao.setSlaveOk(true);
    	 		  VstockZone vstockZone=vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
    	 		  if(vstockZone!=null){
    	 			 resultMap.put("vstockZoneId",vstockZone.getId());
    	 			 resultMap.put("vstockZoneUrl", vstockZone.getVstockZoneUrl()); 
    		      	 resultMap.put("vstockZoneName", vstockZone.getVstockZoneName());
    	 		  }
    	  	 }
         }else {
        	 resultMap.put("userId", WXConstant.ANONYMITY_USER_ID);
        	 
        	 	if (comment.getCommentAuthorArea()!=null&&!"".equals(comment.getCommentAuthorArea())) {
        	 		resultMap.put("nick", comment.getCommentAuthorArea());
				}else {
					resultMap.put("nick", "IP:"+comment.getCommentAuthorIp());
				}
        	 
        	 resultMap.put("uidODomain", "");
        	 resultMap.put("userIcon50Path", "");
        	 resultMap.put("userIcon30Path", "");
        	 resultMap.put("webAddress", "");
        	 resultMap.put("totalPrestige", 0);
        	 resultMap.put("levelPrestige", 0);
        	 resultMap.put("verifyFlag", 0);
         }
    	 
    	 // Present only for forward targets, letting the caller link the comment to the root
    	 // original.
    	 if (oForwardMiniblog!=null) {
			 resultMap.put("orginalForwardId", oForwardMiniblog.getMiniblogId());
		}
         return resultMap;
    }
    
    
    /**
     * 转发微博  
     * 会产生一条转发记录，一条话题解析记录
     * 如果相应用户的未读消息相应加1
     * 如果miniblogId不存在则失败
     * @param userId
     * @param miniblogId
     * @param forwardContent
     * @param forwardCheck 是否同时评论给被转发微博的作者,1:写入评论表且更新未读评论数
     * @param forwardOCheck 是否同时评论给原创微博的作者,1:写入评论表且更新未读评论数
     * @param postType 所属平台 3 3g微博
     * @param contentType 发端微博的内容解析类型 0(默认)：不解析 1：除@以外的其他标签解析
     * @param postTypeCaption  微博引用
     * @param postTypeUrl 微博链接
     * @param topicId       //发表后推送的话题ID
     * @param filterAtUserIdList  // 过滤@人员（此人员列出的将不需要通知）
     * @return 返回含有转发微博信息的Map
     */
    public Map<String,Object> updateForward(Long userId,Long miniblogId,String forwardContent,Integer contentType,Integer forwardCheck,Integer forwardOCheck,Integer postType,String postTypeUrl,String postTypeCaption,Long topicId,List<Long> filterAtUserIdList) {
    	//获取转发微博
        Map<String,Object> resultMap=new HashMap<String,Object>();
        miniblogDao.setSlaveOk(true);
        Miniblog cMiniblog=miniblogDao.getByParam("miniblogId", miniblogId);
        // The forwarded miniblog must exist and be in normal status, else -11.
        if (cMiniblog==null||Constants.MINIBLOG_STATUS_NORMAL!=cMiniblog.getMiniblogStatus()) {
			//该微博已经被删除
	        resultMap.put("errorNo", "-11");
	   		resultMap.put("errorInfo", "微博已经被删除！");
       	 return resultMap;
		}
        
        // Author of the miniblog being forwarded, used for counters and the optional comment
        // below.
        Long miniblogAuthorId=cMiniblog.getAuthorId();
        
        Miniblog orginalForwardMiniblog=null;
        // For a forward of a forward, the root original is loaded; null when the target is itself
        // an original or the root cannot be found.
        if (cMiniblog.getOrginalForwardId()!=null&&cMiniblog.getOrginalForwardId()>0) {
			//被转发的是转发的微博
            miniblogDao.setSlaveOk(true);
            orginalForwardMiniblog=miniblogDao.getByParam("miniblogId", cMiniblog.getOrginalForwardId());
		}
        
        if (filterAtUserIdList==null) {
			filterAtUserIdList=new ArrayList<Long>();
		}
        if (forwardCheck==1) {
			filterAtUserIdList.add(miniblogAuthorId);
		}
        
        if (forwardOCheck==1&&orginalForwardMiniblog!=null) {
			if (orginalForwardMiniblog.getMiniblogStatus()==Constants.MINIBLOG_STATUS_NORMAL) {
				if (miniblogAuthorId!=orginalForwardMiniblog.getAuthorId()) {
					filterAtUserIdList.add(orginalForwardMiniblog.getAuthorId());
				}
			}
		}
        // forwardId is always the miniblog being forwarded, and orginalForwardId moves to the root
        // when there is one. Forwarding forward 20 of original 10 gives 20 and 10, while
        // forwarding original 10 gives 10 and 10.
        Long forwardId=miniblogId;
        Long orginalForwardId=miniblogId;
        if (orginalForwardMiniblog!=null) {
			orginalForwardId=orginalForwardMiniblog.getMiniblogId();
		}
        
    	// Publishes the forward through the shared pipeline with TOPIC_FORWARD, no blog and no
    	// pictures; the map it returns becomes this method's result.
    	resultMap=launchAndReturn( userId,  forwardContent,  (long)0,  contentType,  forwardId,  orginalForwardId,  "",  "", "", postType, postTypeCaption,  postTypeUrl, TopicConstant.TOPIC_FORWARD,topicId,null);
        // Counters and comment rows are touched only when launchAndReturn reported "0"; its error
        // map is passed back as is.
        if (resultMap==null||!"0".equals(resultMap.get("errorNo"))) {
        	//发微博失败
			return resultMap;
		}
        //更新转发微博数
		miniblogDao.updateIncByMiniblogId(miniblogId,"forwardCount",1);
		
		//更新原创微博的转发数
		if (orginalForwardMiniblog!=null) {
			// The root's forwardCount rises too, so an original counts forwards of its forwards.
			// Forwarding forward 20 of original 10 raises both 20 and 10 by one.
			miniblogDao.updateIncByMiniblogId(orginalForwardMiniblog.getMiniblogId(),"forwardCount",1);
		}
		
		//发评论步骤  开始
	    //创建评论并更新评论数
		if (forwardCheck==1) {
			//转发时评论给被转发微博的作者
			MiniblogComments miniblogComments =new MiniblogComments();
			// With forwardCheck 1, the forward text is also saved as a comment on the forwarded
			// miniblog. Its origin fields point to the root, or to the forwarded miniblog itself
			// when it is an original.
			miniblogComments.setMiniblogId(miniblogId);
			miniblogComments.setMiniblogAuthorId(miniblogAuthorId);
			miniblogComments.setCommentAuthorId(userId);
			miniblogComments.setCommentContent(forwardContent);
			miniblogComments.setCommentStatus(0);
			miniblogComments.setOriginCommentId(0L);
			miniblogComments.setOriginCommentAuthorId(0L);
			miniblogComments.setOriginCommentNotifyFlag(0);        	
			miniblogComments.setMiniblogNotifyFlag(0);        	
			miniblogComments.setPostTime(DateUtil.getIntSecondsNow());        	
			miniblogComments.setPostType(String.valueOf(postType)); 
			if (orginalForwardMiniblog!=null) {
				miniblogComments.setOriginMiniblogAuthorId(orginalForwardMiniblog.getAuthorId());
				miniblogComments.setOriginMiniblogId(orginalForwardMiniblog.getMiniblogId());
			}else {
				miniblogComments.setOriginMiniblogAuthorId(miniblogAuthorId);
				miniblogComments.setOriginMiniblogId(miniblogId);
			}
			miniblogCommentsDao.save(miniblogComments);
			  
			  //更新微博的评论数  这里指向被转发的微博
			miniblogDao.updateIncByMiniblogId(miniblogId,"commentCount",1);
			
			//更新被评论者的评论数
			userPresenceDao.updateIncByUserId(miniblogAuthorId, "commentedCount", 1);
			// compareTo compares the ids by value; the author's unread count is raised only when
			// someone else forwards, while commentedCount rises either way.
			if (userId.compareTo(miniblogAuthorId)!=0) {
				//如果不是自己
				userPresenceDao.updateIncByUserId(miniblogAuthorId, "newCommentedCount", 1);
			}
			//更新我的评论数
			userPresenceDao.updateIncByUserId(userId, "commentingCount", 1);
        }
        
		// With forwardOCheck 1, the same comment and counter steps are repeated for the root
		// original, but only while the root is still in normal status.
		if (forwardOCheck==1&&orginalForwardMiniblog!=null) {
			//创建评论并更新被转发评论数
			if (orginalForwardMiniblog.getMiniblogStatus()==Constants.MINIBLOG_STATUS_NORMAL) {
			//转发时评论给原创微博的作者
			MiniblogComments tminiblogComments=new MiniblogComments();
			tminiblogComments.setMiniblogAuthorId(orginalForwardMiniblog.getAuthorId());
			tminiblogComments.setMiniblogId(orginalForwardMiniblog.getMiniblogId());
			tminiblogComments.setCommentAuthorId(userId);
			tminiblogComments.setCommentContent(forwardContent);
			tminiblogComments.setCommentStatus(0);
			tminiblogComments.setOriginCommentId(0L);
			tminiblogComments.setOriginCommentAuthorId(0L);
			tminiblogComments.setOriginCommentNotifyFlag(0);        	
			tminiblogComments.setMiniblogNotifyFlag(0);        	
			tminiblogComments.setPostTime(DateUtil.getIntSecondsNow());        	
			tminiblogComments.setPostType(String.valueOf(postType));
			tminiblogComments.setOriginMiniblogAuthorId(orginalForwardMiniblog.getAuthorId());
			tminiblogComments.setOriginMiniblogId(orginalForwardMiniblog.getMiniblogId());
		    miniblogCommentsDao.save(tminiblogComments);
		    
		      //更新微博的评论数  这里指向原被转发的微博
			miniblogDao.updateIncByMiniblogId(orginalForwardMiniblog.getMiniblogId(),"commentCount",1);
			
			//更新被评论者的评论数
			userPresenceDao.updateIncByUserId(orginalForwardMiniblog.getAuthorId(), "commentedCount", 1);
			// As above, the root author's unread count is not raised when the forwarder is that
			// author.
			if (userId.compareTo(orginalForwardMiniblog.getAuthorId())!=0) {
				//如果不是自己
				userPresenceDao.updateIncByUserId(orginalForwardMiniblog.getAuthorId(), "newCommentedCount", 1);
			}
			//更新我的评论数
			userPresenceDao.updateIncByUserId(userId, "commentingCount", 1);
			}
		}
		//结束
		
		//取原创的转发ID
		Long forwardMiniblogId=cMiniblog.getOrginalForwardId();
       	// Takes the root id, falling back to the forwarded miniblog's own id when it is an
       	// original. The forwardContent result is returned under the key "orginalCentont", spelled
       	// as callers must read it.
       	if (forwardMiniblogId==null||forwardMiniblogId<=0) {
       		forwardMiniblogId=cMiniblog.getMiniblogId();
		}
       	Map<String,Object> orginalCentont=miniblogService.forwardContent(userId, forwardMiniblogId);
       	resultMap.put("orginalCentont", orginalCentont);
      return resultMap;
    }
    
    /**
     * 共用方法(转发、评论调用)
     * 发微博夹带图片
     * 微博发出后会推送到队列，并提醒微博中提到的人
     * 注意@处理图片处理要分开
     * @param userId 发送者ID
   	 * @param miniblogContent 微博内容
   	 * @param blogId  可空，不为空时从对应博客中提取股票
   	 * @param contentType 发端微博的内容解析类型 0(默认)：不解析 1：除@以外的其他标签解析
   	 * @param forwardId   转发的微博ID，原创为0L
   	 * @param orginalForwardId 原创微博ID，原创为0L
   	 * @param picturePath120  
   	 * @param picturePath442  
   	 * @param picturePathOriginal
   	 * @param postType 所属平台 3 3g微博
   	 * @param postTypeCaption  微博引用
   	 * @param postTypeUrl 微博链接
   	 * @param topicLaunch // 话题发表类型
   	 * @param topicId       //发表后推送的话题ID
   	 * @param filterAtUserIdList  // 过滤@人员（此人员列出的将不需要通知）
   	 * @return 返回此微博信息的Map，失败时含有errorNo和errorInfo
     */
    
    public Map<String,Object> launchAndReturn(Long userId,String miniblogContent,Long blogId,Integer contentType,Long forwardId,Long orginalForwardId,String picturePath120,String picturePath442,String picturePathOriginal,Integer postType,String postTypeCaption,String postTypeUrl,Integer topicLaunch,Long topicId,List<Long> filterAtUserIdList){
    	
    	//获取当前用户的基本信息
        Map<String,Object> resultMap=new HashMap<String,Object>();
        // Starts as success; the early exits below replace it with -10, -9 or -8 plus errorInfo,
        // and failures later in the method set -1.
        resultMap.put("errorNo", "0");
         userProfileDao.setSlaveOk(true);
    	 UserProfile userProfile=userProfileDao.getByUserId(userId);
    	 // A prohibited user gets -10 before any content checks run.
    	 if (Constants.USER_STATUS_PROHIBIT.compareTo(userProfile.getUserStatus())==0) {
			 resultMap.put("errorNo", "-10");
       	     resultMap.put("errorInfo", "您已被禁言，如有疑问请通过发私信的方式联系<a href='http://www.microblog.example/service'>@客服助手</a> ");
       	  return resultMap;
		 }
    	
        // Empty text is rejected only when no positive blogId accompanies it.
        if ((miniblogContent==null||"".equals(miniblogContent.trim()))&&(blogId==null||blogId<=0)) {
        	 resultMap.put("errorNo", "-9");
        	 resultMap.put("errorInfo", "发布内容为空，请填写");
        	 return resultMap;
		}
        // Same filter and threshold as comments; at or above CONTENT_ALLOW_SCORE returns -8.
        if(ContentFiltTool.contentFilt(4,0, miniblogContent) >=Constants.CONTENT_ALLOW_SCORE){
        	//评论内容含有禁止词汇，请修改后再试
        	resultMap.put("errorNo", "-8");
       		resultMap.put("errorInfo", "您的发言内容含有禁止的词汇，请修改后再试试！");
       	    return resultMap;
		}
        
    	//replace非法字符
    	miniblogContent=StringUtil.replace(miniblogContent);
        // Text longer than MINIBLOG_CONTENT_SIZE is cut after replacement, so stored posts never
        // exceed it.
        if (StringUtil.calculationWords(miniblogContent)>Constants.MINIBLOG_CONTENT_SIZE) {
       	 //超字了,发布时每个英文也算做1个字
       	 miniblogContent=StringUtil.subString(miniblogContent,(Constants.MINIBLOG_CONTENT_SIZE ),null);
		}
       
        /***
         * 发布到话题板块
         */
        if(topicId>0){
        	// For a positive topicId whose Topic exists, postType is forced to 4 and postTypeUrl
        	// to the topic promotion path under the configured webAddr, overriding the caller's
        	// values.
        	topicDao.setSlaveOk(true);
        	Topic topic =topicDao.getById(topicId);
        	if(topic!=null){
        		postType=4;//微博来源：精品微博推荐
        		postTypeUrl=ConfigProperties.get("webAddr")+"/promote/topic_"+topicId;//微博来源链接
        	}
        }
        
    	Miniblog miniblog=new Miniblog();
    	miniblog.setAuthorId(userId);
    	miniblog.setAuthorType(userProfile.getUserType());
    	miniblog.setMiniblogContent(miniblogContent);
    	
		//转发ID
		miniblog.setForwardId(forwardId);
		//发微博时间
		int postTime=DateUtil.getIntSecondsNow();
    	// One seconds value serves both as the post time and as the base of the display weight.
    	miniblog.setPostTime(postTime);
    	
    	// A new miniblog starts in normal status with every counter and flag at zero.
    	miniblog.setMiniblogStatus(Constants.MINIBLOG_STATUS_NORMAL);
    	miniblog.setContentType(contentType);
    	miniblog.setOrginalForwardId(orginalForwardId);
    	miniblog.setBlogId(blogId);
    	miniblog.setFavCount(0);
    	miniblog.setForwardCount(0);
    	miniblog.setCommentCount(0);
    	miniblog.setRecommendCount(0);
    	miniblog.setRecommendScore(0);
    	miniblog.setCommentNotifyFlag(0);
    	miniblog.setPrestigeFlag(0);
    	miniblog.setEliteFlag(0);
    	miniblog.setOriginalPicturePath(picturePathOriginal);
    	miniblog.setPicturePath120(picturePath120);
    	miniblog.setPicturePath442(picturePath442);
    	miniblog.setPostType(postType);
    	miniblog.setPostTypeCaption(postTypeCaption);
    	miniblog.setPostTypeUrl(postTypeUrl);
    	// The display weight set next adds 500 per prestige point to the post time. Posting at
    	// 1,000,000 seconds with prestige 3 gives 1,001,500, which ranks like a post made 1,500
    	// seconds later.
    	miniblog.setViewCount(0);
    	/**
    	 * 显示权重	 int预设 日期转换成int类型相加 +声望分*500
    	 */
    	miniblog.setDisplayWeight(postTime+userProfile.getTotalPrestige()*500);

    	 // newMiniblogId stays 0 until the save. blogContent_format holds any extracted blog text,
    	 // which is later scanned for @names as well.
    	 Long newMiniblogId=0L;
    	 String blogContent_format="";
    	 
    	 // Every step from link preparation through the Redis push shares this try. An exception
    	 // anywhere returns errorNo -1 with no display fields, even if the miniblog was already
    	 // saved.
    	 try {
    		 
    		 Map<String,Object> map =new HashMap<String, Object>();
 			
    		 Map<String,String> map2=new HashMap<String, String>();
    		 // The same map2 is later given to beforeSetDealTopics, so the topic step sees what
    		 // the link step recorded there.
    		 miniblogService.beforeSetDealLinks(miniblog, map2);
    		 
    		 miniblogService.setDealLinks(miniblog);
    		 Blog blog=null;
    		 // For a blog post, stock tags come from the blog title plus its content cut to
    		 // BLOG_CONTENT_SIZE, not from the short miniblog text; otherwise they come from the
    		 // miniblog itself.
    		 if (blogId!=null&&blogId>0) {
         		blogDao.setSlaveOk(true);
         		blog=blogDao.getById(blogId);
        		String blogTopicText=blog.getBlogTopic();
        		String blogContentText=blog.getBlogContent();
        		blogContent_format=BeanUtil.getContentFromBlogContent(blogContentText,Constants.BLOG_CONTENT_SIZE);
        		String stockText=blogTopicText+blogContent_format;
        		miniblog.setStockTagArray(miniblogService.setDealStock(stockText));
			 }else {
				miniblogService.setDealStock(miniblog);
			}
        	// The id from save is needed by the queue map, the source URL, topics, presence and
        	// Redis entries, so all of them follow it.
        	newMiniblogId=miniblogDao.save(miniblog);
        	
        	/**
        	 * 发送MiniblogMap队列
        	 * 用于百度推广
        	 */
        	map.put("handleType", QueuesHandleService.HANDLETYPE_BAIDUPING);
        	map.put("userId", userId);
        	map.put("miniblogId", newMiniblogId);
        	String blogTitle="";
			String homeUrl=userProfile.getWebAddress();
			// The content URL is webAddress followed by "content_", the id and "/"; id 42 gives
			// webAddress + "content_42/".
			String blogUrl=userProfile.getWebAddress()+"content_"+newMiniblogId+"/";
			// The title is the blog topic when a blog exists and has one; otherwise it is the
			// first 20 characters of the miniblog text.
			if (blog != null) {
				blogTitle=blog.getBlogTopic();
				if(blogTitle==null || "".equals(blogTitle)){
					blogTitle=StringUtil.subString(miniblog.getMiniblogContent(), 20);
				}
			}else{
				//截取20个字符
				blogTitle=StringUtil.subString(miniblog.getMiniblogContent(), 20);
			}
			map.put("blogTitle", blogTitle);
			map.put("homeUrl", homeUrl);
			map.put("blogUrl", blogUrl);
			QueuesHandleService.pushMiniblogMap(map);
        	
        	
        	/**
        	 * postType为POST_TYPE_CAIRHSNS的时候，设置当前微博的链接
        	 */
        	if(Constants.POST_TYPE_CAIRHSNS==postType){
        		miniblog.setPostTypeUrl(ConfigProperties.get("webAddr")+"/"+miniblog.getAuthorId()+"/content_"+newMiniblogId+"/");
	        	miniblogDao.update(miniblog);
        	}
    		
        	// Topic records are created only after the save, with topicLaunch telling what kind of
        	// post made them.
        	miniblogService.beforeSetDealTopics(miniblog, map2);
         	miniblogService.setDealTopics(miniblog,topicLaunch,topicId);
         	
         	// Only userId and lastMiniblogId are set on this UserPresence, and updateByUserId
         	// receives that partial object.
         	UserPresence userPresence=new UserPresence();
         	//更新该用户的最新微博ID
        	userPresence.setUserId(miniblog.getAuthorId());
        	userPresence.setLastMiniblogId(newMiniblogId);
        	userPresenceDao.updateByUserId(userPresence);
        	
        	//微博数加1
        	userPresenceDao.updateIncByUserId(miniblog.getAuthorId(), "miniblogCount", 1);
    	 // A forward earns prestige through publishForward with both authors, skipped if the
    	 // forwarded miniblog cannot be loaded; an original post earns it through publishMiniblog.
    	 if (miniblog.getForwardId()!=null&&miniblog.getForwardId()>0) {
    		 miniblogDao.setSlaveOk(true);
    		 Miniblog m=miniblogDao.getById(miniblog.getForwardId());
    		 if (m!=null) {
    			//更新声望值
    			 pointService.publishForward(miniblog.getAuthorId(),m.getAuthorId());
			}
    	  }else {
			//更新声望值
    		 pointService.publishMiniblog(miniblog.getAuthorId());
		}
    	 
    	/**
  		 * 将讨论发微博的股票添加到股票人气表中
  		 */
  		if(miniblog.getContentType()==1){
  	  		 // Only contentType 1 posts with stock tags raise discussion counts. Each tag has the
  	  		 // form id_name, and the part before the first underscore is parsed as the stock id.
  	  		 // Duplicates collapse, so tags 600000_A and 600000_B raise stock 600000 by one once.
  	  		 if (miniblog.getStockTagArray()!=null && miniblog.getStockTagArray().length>0) {
	  			List<Long> ids=new ArrayList<Long>();
	  			for (String s : miniblog.getStockTagArray()) {
					if (s!=null) {
						String[] sa=s.split("_");
						 if (!ids.contains(Long.parseLong(sa[0]))) {
							 ids.add(Long.parseLong(sa[0]));
						 }
					}
				}
	  			stockPresenceDao.updateIncBatch(ids, "disscussCount",1);
	  		}
  		}
         	
         // The new id is appended to "minibloglist", and "id,add" to "miniblog_index_update".
         // interpreted_count rises when contentType equals MINIBLOG_CONTENT_TYPE.
         JedisPool2.JedisIO j = null;
         		try {
					 j=JedisPool2.getInstance("info").getJedis("minibloglist");
					 j.rpush("minibloglist", String.valueOf(newMiniblogId));
					 j.rpush("miniblog_index_update", String.valueOf(newMiniblogId)+",add");
					 if(contentType.intValue() == Constants.MINIBLOG_CONTENT_TYPE){
						 j.incr("interpreted_count");//解析类型微博总数加1
					 }
					 j.close();
				} catch (JedisException e) {
					e.printStackTrace();
					if (j != null) { j.trueClose(); }
					log.error("Error: 发微博时将miniblogId放到redis的微博队列中时出错，错误信息："+e.getMessage());
				} catch(ClassCastException e){
					e.printStackTrace();
					if (j != null) { j.trueClose(); }
					log.error("Error: 发微博时将miniblogId放到redis的微博队列中时出错，错误信息："+e.getMessage());
				}
        } catch (Exception e) {
				e.printStackTrace();
				resultMap.put("errorNo", "-1");
				log.error("发微博时 微博内容处理时出错 内容：["+miniblogContent+"] + e.toString() 错误："+e.toString());	   
				log.error("发微博时 微博内容处理时出错 内容：["+miniblogContent+"] + e.getMessage() 错误："+e.getMessage());	   
				e.printStackTrace();
       		return resultMap;
        }
		
    	//添加@数据
        try {
	   		// @names are looked for in the final miniblog text plus any blog text, so a blog post
	   		// notifies users named only in its body.
	   		List<Object> atList=BeanUtil.filterAt(miniblog.getMiniblogContent()+blogContent_format);
	   		if (atList.size()>0) {
					
				// Used only as a set of user ids whose unread @ count must not be raised.
				Map<Long, Long> filterMap=new HashMap<Long, Long>();
				if (filterAtUserIdList!=null) {
					//遍历
					for (Long uid : filterAtUserIdList) {
						filterMap.put(uid, uid);
					}
				}
				
				userProfileDao.setSlaveOk(true);
				// Names with no matching nick produce no At record. Every matched user gets an At
				// record, including the author.
				List<UserProfile> userProfileList=userProfileDao.findIn("nick", atList);
				for (UserProfile u : userProfileList) {
					At at=new At();
					at.setAtString("@"+u.getNick());
					at.setContentId(newMiniblogId);
					at.setContentType(0);
					at.setNotifyFlag(0);
					at.setUserId(u.getUserId());
					atDao.save(at);
					
					//针对被@用户更新未读信息
					//更新我的通知
					if (u.getUserId().compareTo(miniblog.getAuthorId())!=0&&!filterMap.containsKey(u.getUserId())) {
						userPresenceDao.updateIncByUserId(u.getUserId(), "newAtMeCount", 1);
					}
				}
			}
        	
		 } catch (Exception e) {
				// A failure here returns -1 without display fields, although the miniblog and part
				// of the At rows may already be saved.
				log.error( e.toString() );
				resultMap.put("errorNo", "-1");
		   		return resultMap;
		 }
	   	 //处理股票
	   	StringUtil.script2Txt(miniblog);
	   	
	   	List<Map<String,String>> stockList=new ArrayList<Map<String,String>>();
	   	
	   	// stockList is filled by dealStock, which is given MINILOG_STOCKTAB_SIZE, and is then
	   	// passed to dealTopic and returned to the caller.
	   	miniblogService.dealStock(miniblog,stockList,Constants.MINILOG_STOCKTAB_SIZE);
		miniblogService.dealLinks(miniblog);
		miniblogService.dealAt(miniblog);
		miniblogService.dealTopic(miniblog,stockList);
		
		// The counts come from the in-memory object, so a fresh post reports zeros.
		resultMap.put("miniblogId", newMiniblogId);
		resultMap.put("blogId", miniblog.getBlogId());
		resultMap.put("authorId", miniblog.getAuthorId());
		resultMap.put("forwardId", miniblog.getForwardId());
		resultMap.put("orginalForwardId", miniblog.getOrginalForwardId());
		resultMap.put("postTime", DateUtil.parsePostTime(miniblog.getPostTime()));
		resultMap.put("time", miniblog.getPostTime());
		resultMap.put("miniblogContent", miniblog.getMiniblogContent());
		resultMap.put("originalPicturePath", miniblog.getOriginalPicturePath());
		resultMap.put("picturePath120", miniblog.getPicturePath120());
		resultMap.put("picturePath442", miniblog.getPicturePath442());
		resultMap.put("postType", miniblog.getPostType());
		// The key is "recommentCount" here, unlike "recommendCount" in the comment response, and
		// callers read each under its own key.
		resultMap.put("recommentCount", miniblog.getRecommendCount());
		resultMap.put("favCount", miniblog.getFavCount());
		resultMap.put("forwardCount", miniblog.getForwardCount());
		resultMap.put("commentCount", miniblog.getCommentCount());
		resultMap.put("contentType", miniblog.getContentType());
		resultMap.put("viewCount", miniblog.getViewCount());
		resultMap.put("displayWeight", miniblog.getDisplayWeight());
		String ptc=miniblog.getPostTypeCaption();
		// Captions longer than BEFROM_SHOW_TITLESIZE are cut to one less than that and end with
		// "...", unless the cut leaves nothing. With a limit of 10, a 15-word caption becomes 9
		// words plus "...".
		if (ptc!=null && StringUtil.calculationWords(ptc) > TopicConstant.BEFROM_SHOW_TITLESIZE) {
			ptc=StringUtil.subString(ptc, TopicConstant.BEFROM_SHOW_TITLESIZE-1);
			if(!"".equals(ptc)){
				ptc+="...";
			}
		}
		resultMap.put("postTypeCaption", ptc);
		resultMap.put("postTypeUrl", miniblog.getPostTypeUrl());
		//是否微博作者
		resultMap.put("isOwn", true);
		resultMap.put("authorType", userProfile.getUserType());
		resultMap.put("nick", userProfile.getNick());
		resultMap.put("userId", userProfile.getUserId());
		resultMap.put("userIcon50Path", userProfile.getUserIcon50Path());
		resultMap.put("webAddress", userProfile.getWebAddress());
		resultMap.put("uidODomain", userProfile.getUidODomain());
		resultMap.put("totalPrestige", userProfile.getTotalPrestige());
		resultMap.put("levelPrestige", Constants.calculateGrade(userProfile.getTotalPrestige()));
		resultMap.put("verifyFlag", userProfile.getVerifyFlag());
		
       	 /*
   	    * 获取当前用户的默认签约
   	    */
	    vstockSignDao.setSlaveOk(true);
	  	// Same sign and zone lookup as for comments; missing records simply leave the zone keys
	  	// out.
	  	VstockSign vstockSign=vstockSignDao.findLastSign_fundacid_gt0(userProfile.getUserId());
	  	if(vstockSign!=null){
	  		vstockZoneDao.setSlaveOk(true);
	 		  VstockZone vstockZone=vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
	 		  if(vstockZone!=null){
	 			 resultMap.put("vstockZoneId",vstockZone.getId());
	 			 resultMap.put("vstockZoneUrl", vstockZone.getVstockZoneUrl()); 
		      	 resultMap.put("vstockZoneName", vstockZone.getVstockZoneName());
	 		  }
	  	 }
		
		
		resultMap.put("stockList", stockList);
		return resultMap;
    }
    
    /**
     * 给微博点赞
     * @param userId      点赞人
     * @param miniblogId  微博ID
     * @param postType    发表端
     * @param userAddressIp 留下用户IP地址：【目前只对游客进入微博详情页进行点赞IP进行拦截】
     * @return 返回
     */
    public Long uAgree(Long userId,Long miniblogId,String postType,String userAddressIp){
    	// Null ids return -9.
    	if (userId==null||miniblogId==null) {
    		return -9L;
		}
        miniblogDao.setSlaveOk(true);
    	Miniblog cMiniblog=miniblogDao.getByParam("miniblogId", miniblogId);
    	// Missing or non-normal miniblogs return -10.
    	if (cMiniblog==null||cMiniblog.getMiniblogStatus()!=Constants.MINIBLOG_STATUS_NORMAL) {
			//返回-10表示该微博不存在或已删除
    		return -10L;
		}
    	// Likes apply only to originals; any miniblog with a positive forwardId returns -11.
    	if (cMiniblog.getForwardId()!=null&&cMiniblog.getForwardId()>0) {
			//是转发的，不存在赞功能
    		return -11L;
		}
    	//获取微博作者
        Long miniblogAuthorId=cMiniblog.getAuthorId();
        
        userProfileDao.setSlaveOk(true);
        // Both the author and the liker profiles are read. Only a missing author ends the call
        // with -9.
        UserProfile userProfile=userProfileDao.getByUserId(miniblogAuthorId);
        //获取赞用户信息
        userProfileDao.setSlaveOk(true);
        UserProfile recommendUserProfile=userProfileDao.getByUserId(userId);
        
        if (userProfile==null) {
			//微博作者不存在
    		return -9L;
		}
        //检查是否已经赞过
        
        
        if (userId==WXConstant.ANONYMITY_USER_ID) {
			//表示是游客  对游客的IP地址进行拦截
			Map<String, Object> map=new HashMap<String, Object>();
        	// Anonymous likes are deduplicated by IP: any earlier like on this miniblog from the
        	// same recommendAuthorIp returns -8.
        	map.put("recommendAuthorIp", userAddressIp);
        	map.put("miniblogId", cMiniblog.getMiniblogId());
        	List<MiniblogRecommend> list=miniblogRecommendService.findByParams(map);
        	if (list.size()>0) {
				return -8L;
			}
		}else {
			// Logged-in users are deduplicated through checkAgreeByUser, which is given the
			// miniblog's author and id; an earlier like returns -8.
			Miniblog miniblog=new Miniblog();
	        miniblog.setAuthorId(miniblogAuthorId);
	        miniblog.setMiniblogId(miniblogId);
	        if(miniblogRecommendService.checkAgreeByUser(miniblog, userId)){
				//已经赞过了
	        	return -8L;
			}
		}
        
        //添加赞记录
        MiniblogRecommend recommend=new MiniblogRecommend();
        // The IP is stored on every like record, not only anonymous ones.
        recommend.setRecommendAuthorId(userId);
        recommend.setMiniblogId(miniblogId);
        recommend.setMiniblogAuthorId(miniblogAuthorId);
        recommend.setPostTime(DateUtil.getIntSecondsNow());
        recommend.setPostType(postType);
        recommend.setRecommendAuthorIp(userAddressIp);
        // The id of this record is what a successful call returns.
        Long recommendId=miniblogRecommendDao.save(recommend);
        
        /***
  	    * 如果是游客,留下游客访问微博详情页的IP地址
  	    */
  	   if(userId==WXConstant.ANONYMITY_USER_ID){
  		   // Anonymous like records go to the IP queue, as anonymous comments do.
  		   QueuesHandleService.pushIpAddrQueues(recommend);
  	   }
        
        //更新微博赞数
        miniblogDao.updateIncByMiniblogId(miniblogId,"recommendCount",1);
        
        //加分
        pointService.publishAgree(userId, miniblogAuthorId);
        // Re-read after recommendCount was raised, so the score, prestige count and elite flag
        // below come from current storage; a vanished miniblog returns null.
        miniblogDao.setSlaveOk(true);
        Miniblog tMiniblog=miniblogDao.getById(miniblogId);
        
        if (tMiniblog==null) {
			//微博不存在
        	return null;
		}
       
        
        /**
         * 赞推荐处理
         */
        int recommendScore=(tMiniblog.getRecommendScore()==null||"".equals(tMiniblog.getRecommendScore()))?0:tMiniblog.getRecommendScore();
        // Null stored values count as 0.
        int prc=(tMiniblog.getPrestigeRecommendCount()==null||"".equals(tMiniblog.getPrestigeRecommendCount()))?0:tMiniblog.getPrestigeRecommendCount();
        int recommendScoreAdd=0;
        if(userId!=WXConstant.ANONYMITY_USER_ID){//如果不是游客
        	// A logged-in liker who is not the author and whose prestige grade is at least 1 adds
        	// RECOMMEND_PRESTIGEUSER_WEIGHTING and one prestige like; any other logged-in liker
        	// adds RECOMMEND_ORDINARYUSER_WEIGHTING.
        	if (userId.compareTo(miniblogAuthorId)!=0&&Constants.calculateGrade(recommendUserProfile.getTotalPrestige())>=1) {
            //更新微博赞数+（以及更新权限赞数）  因为声望等级不小于1
	        	//更新赞数(带定义赞数)-------------赞数量以外的赞数量需要更新
	         	prc++;
	         	miniblogDao.updateIncByMiniblogId(miniblogId,"prestigeRecommendCount",1);
	         	// The new score is computed locally from the value read plus the weight, matching
	         	// the increment sent to storage. A stored score of 18 and a weight of 5 give 23.
	         	recommendScoreAdd=recommendScore+Constants.RECOMMEND_PRESTIGEUSER_WEIGHTING;
	         	miniblogDao.updateIncByMiniblogId(miniblogId,"recommendScore",Constants.RECOMMEND_PRESTIGEUSER_WEIGHTING);
	        }else{
	         	//更新赞数(带定义赞数)------------赞数量以内的赞
	         	recommendScoreAdd=recommendScore+Constants.RECOMMEND_ORDINARYUSER_WEIGHTING;
	    	     miniblogDao.updateIncByMiniblogId(miniblogId,"recommendScore",Constants.RECOMMEND_ORDINARYUSER_WEIGHTING);
	        }
        }
     		/**
     		 * 判断评分和权限赞数
     		 * 1.精华
     		 * 2.推荐置顶 
     		 */
    		if(recommendScoreAdd>=Constants.RECOMMEND_HIGHLIGHT_THRESHOLD && prc>0 && !Integer.valueOf(1).equals(tMiniblog.getEliteFlag())){//精选微博   并且  红牌微博，来自权限用户的点赞
        		// When the new score reaches RECOMMEND_HIGHLIGHT_THRESHOLD, at least one prestige
        		// like exists and the miniblog is not yet elite, eliteFlag and promoFlag are set
        		// to 1 in a partial update. The author also gets addElite. The eliteFlag check
        		// keeps this from repeating on later likes.
        		Miniblog miniblog2=new Miniblog();
        		miniblog2.setMiniblogId(miniblogId);
        		//标记为精华、推荐
            	miniblog2.setEliteFlag(1);
            	miniblog2.setPromoFlag(1);
            	miniblogDao.update(miniblog2);
        		//更新声望值 标记为精华
        		pointService.addElite(miniblogAuthorId);
        	}
        //添加通知
    	if (userId!=WXConstant.ANONYMITY_USER_ID&&userId.compareTo(miniblogAuthorId)!=0) {
        	 // Like notifications are grouped per miniblog. The first match by miniblogId gets its
        	 // total and recent counts raised, is marked unread again and gets a new issue time.
        	 // Otherwise a type 2 notification with both counts at 1 is created for the author.
        	 List<Notification> notificationList=notificationDao.findByParam("miniblogNotification.miniblogId", miniblogId);
        	  if (notificationList.size() > 0) {
        		  Notification notification=notificationList.get(0);
        		  notificationDao.update2Inc(notification.getId(),
	  				  			"miniblogNotification.totalCount",1,
	  				  			"miniblogNotification.recentCount",1,
	  				  			"readFlag",0,
	  				  			"issueTime",DateUtil.getIntSecondsNow());
				}else {
		    		  Notification notification=new Notification();
		    		  MiniblogNotification miniblogNotification=new MiniblogNotification();
		    		  miniblogNotification.setMiniblogId(miniblogId);
		    		  miniblogNotification.setTotalCount(1);
		    		  miniblogNotification.setRecentCount(1);
					  notification.setUserId(miniblogAuthorId);
					  notification.setReadFlag(0);
					  notification.setMiniblogNotification(miniblogNotification);
					  notification.setNotificationType(2);
					  notification.setIssueTime(DateUtil.getIntSecondsNow());
					  notificationDao.save(notification);
				}
		      //更新用户通知信息
			  userPresenceDao.updateIncByUserId(miniblogAuthorId, "newRecommendCount", 1);
    	}
    	
    	// Reached after all counters, the elite step and the notification are done. Self-likes and
    	// anonymous likes skip only the notification.
    	return recommendId;
    }
    
    /**
     * 删除微博
     * 微博状态设置为-1
     * @param userId
     * @param miniblogId
     * @return 0 处理完成，-2表示不存在此条微博
     */
    public Integer delete(Long userId, Long miniblogId) {

        //1.删除微博
        Map<String, Object> map = new HashMap<String, Object>();
        // Looking up by both authorId and miniblogId means only the author can delete; anyone else
        // gets -2.
        map.put("authorId", userId);
        map.put("miniblogId", miniblogId);
        Miniblog miniblogT = miniblogDao.getByParams(map);
        if (miniblogT == null || miniblogT.getMiniblogStatus().intValue() != Constants.MINIBLOG_STATUS_NORMAL) {
            return -2;
        }
        Miniblog miniblog = new Miniblog();
        miniblog.setMiniblogId(miniblogId);
        // A soft delete: only the status changes to MINIBLOG_STATUS_D_USER, and the row stays.
        miniblog.setMiniblogStatus(Constants.MINIBLOG_STATUS_D_USER);
        
        
        
        // The cleanup below runs only when the status update reports success; otherwise 0 is
        // returned as well.
        if (miniblogDao.update(miniblog)) {
        	/***
        	 * 将删除的miniblog更新到redis的miniblog_index_update队列中
        	 */
        	JedisPool2.JedisIO jedisIO = null;
        	try{
        		jedisIO=JedisPool2.getInstance("info").getJedis("minibloglist");
        		if( jedisIO != null){
	        		// The id goes to "delminibloglist", and "id,delete" to
	        		// "miniblog_index_update", mirroring the entries made when posting.
	        		jedisIO.rpush("delminibloglist",String.valueOf(miniblogId));
	        		jedisIO.rpush("miniblog_index_update", String.valueOf(miniblogId)+",delete");
	        		if(miniblogT.getContentType().intValue() == Constants.MINIBLOG_CONTENT_TYPE){
	        			Long count= jedisIO.decr("interpreted_count");
	        			// interpreted_count is never left negative: a decrement from 0 gives -1,
	        			// and the key is then set back to "0".
	        			if(count < 0){
	        				jedisIO.set("interpreted_count", "0");
	        			}
	        		}
        		}
        	} catch (JedisException e) {
        		// On error the connection is discarded with trueClose and nulled, so the finally
        		// block does not close it a second time.
        		if (jedisIO != null) { jedisIO.trueClose(); jedisIO = null; }
				log.error("将miniblogId放到redis的微博队列中时出错，错误信息："+e.getMessage());
			} catch(ClassCastException e){
				if (jedisIO != null) { jedisIO.trueClose(); jedisIO = null; }
				log.error("将miniblogId放到redis的微博队列中时出错，错误信息："+e.getMessage());
			} finally{
				if (jedisIO != null) {
					jedisIO.close();
				}
			}
        	//2.更新用户基础信息表中的微博数
        	userPresenceDao.updateDecByUserId(userId,"miniblogCount");
        	List<Long> topicIdList=new ArrayList<Long>();
        	List<TopicList> removeList=new ArrayList<TopicList>();
        	// Each topic record made for this miniblog is marked TOPIC_STATUS_DELETE and updated
        	// one at a time.
        	List<Topic> topicList=topicDao.findByParam("miniblogId", miniblogId);
        	if (topicList!=null&&topicList.size()>0) {
        		for (Topic topic : topicList) {
        			Long topicId=topic.getId();
        			String topicCaption=topic.getTopicCaption();
        			TopicList tl=new TopicList();
        			tl.setTopicCaption(topicCaption);
        			tl.setTopicId(topicId);
        			removeList.add(tl);
        			topicIdList.add(topicId);
        			topic.setTopicStatus(TopicConstant.TOPIC_STATUS_DELETE);
        			topicDao.update(topic);
				}
			}
        	
        	 /**
    		 * 将讨论发微博的股票从股票人气表中去掉
    		 */
        	
    		 if (miniblogT.getStockTagArray()!=null && miniblogT.getStockTagArray().length>0) {
    			 // Each stock id in the tags gets disscussCount lowered through a negative batch
    			 // increment, reversing the rise made when posting.
    			 List<Long> ids=new ArrayList<Long>();
    			 for (String s : miniblogT.getStockTagArray()) {
    					String[] sa=s.split("_");
						 if (!ids.contains(sa[0])) {
							 ids.add(Long.parseLong(sa[0]));
						 }
    			}
        		 stockPresenceDao.updateIncBatch(ids, "disscussCount",-1);
    		}
    		 
        	//处理topMiniblogId图标
        	 UserPresence presence=userPresenceDao.getByUserId(miniblogT.getAuthorId());
        	 // The author's topMiniblogId is cleared whatever it held; updateInclude writes only
        	 // that one column.
        	 if (presence!=null) {
				presence.setTopMiniblogId(0L);
				HashSet<String> inColumns=new HashSet<String>();
				inColumns.add("topMiniblogId");
				userPresenceDao.updateInclude(presence, inColumns);
			}
        	 return 0;
        }

        return 0;
    }
    
    /**
     * Deletes with no author check: any non-null, non-zero userId can mark any miniblog -2, and
     * the call is logged. Unlike delete, it pushes only delminibloglist, not the index update, and
     * leaves interpreted_count and topMiniblogId untouched. Returns -3 for a missing userId, -2
     * for an unknown or already deleted miniblog, otherwise 0.
     */
    public Integer systemDelete(Long userId, Long miniblogId){
    	// A null or zero userId returns -3 before anything is logged or read.
    	if (userId==null||userId==0L) {
			return -3;
		}
		
    	//log
    	log.error("用户： "+userId+"删除微博ID为： "+miniblogId+"的微博！");
    	
    	//1.删除微博
        Miniblog miniblogT=miniblogDao.getByParam("miniblogId", miniblogId);
        // Looked up by id alone; the author is not checked.
        if (miniblogT == null || miniblogT.getMiniblogStatus().intValue() != Constants.MINIBLOG_STATUS_NORMAL) {
            return -2;
        }
        
        Miniblog miniblog = new Miniblog();
        miniblog.setMiniblogId(miniblogId);
        // MINIBLOG_STATUS_D_SYS marks removal by the system, kept apart from
        // MINIBLOG_STATUS_D_USER.
        miniblog.setMiniblogStatus(Constants.MINIBLOG_STATUS_D_SYS);
        if (miniblogDao.update(miniblog)) {
        	JedisPool2.JedisIO j = null;
        	
        	try {
        		j=JedisPool2.getInstance("info").getJedis("minibloglist");
				if (j != null) {
					j.rpush("delminibloglist", String.valueOf(miniblogId));
				}
			} catch (JedisException e) {
				if (j != null) { j.trueClose(); j = null; }
				log.error("将miniblogId放到redis的微博队列中时出错，错误信息："+e.getMessage());
			} catch(ClassCastException e){
				if (j != null) { j.trueClose(); j = null; }
				log.error("将miniblogId放到redis的微博队列中时出错，错误信息："+e.getMessage());
			}finally{
				if (j != null) {
					j.close();
				}
			}
        	//2.更新用户基础信息表中的微博数
        	userPresenceDao.updateDecByUserId(miniblogT.getAuthorId(), "miniblogCount");
        	List<Long> topicIdList=new ArrayList<Long>();
        	List<TopicList> removeList=new ArrayList<TopicList>();
        	// As in delete, the miniblog's topic records are marked deleted. The miniblogCount
        	// just lowered belongs to the stored author, not the calling userId.
        	List<Topic> topicList=topicDao.findByParam("miniblogId", miniblogId);
        	if (topicList!=null&&topicList.size()>0) {
        		for (Topic topic : topicList) {
        			Long topicId=topic.getId();
        			String topicCaption=topic.getTopicCaption();
        			TopicList tl=new TopicList();
        			tl.setTopicCaption(topicCaption);
        			tl.setTopicId(topicId);
        			removeList.add(tl);
        			topicIdList.add(topicId);
        			topic.setTopicStatus(TopicConstant.TOPIC_STATUS_DELETE);
        			topicDao.update(topic);
				}
			}
        	
        	 /**
    		 * 将讨论发微博的股票从股票人气表中去掉
    		 */
        	
    		 if (miniblogT.getStockTagArray()!=null && miniblogT.getStockTagArray().length>0) {
    			 List<Long> ids=new ArrayList<Long>();
    			 for (String s : miniblogT.getStockTagArray()) {
    					String[] sa=s.split("_");
						 if (!ids.contains(sa[0])) {
							 ids.add(Long.parseLong(sa[0]));
						 }
    			}
        		 // Lowers disscussCount for each stock id in the tags by one, as in delete.
        		 stockPresenceDao.updateIncBatch(ids, "disscussCount",-1);
    		}
    		 
        	return 0;
        }
        return 0;
    }
    
    
    /**
     * 共用方法
     * 发博客
     * @param userId 发送者ID
     * @param blogTopic 标题
   	 * @param blogContent 内容
   	 * @param contentType 发端 微博的内容解析类型 0(默认)：不解析 1：除@以外的其他标签解析
   	 * @param postType 所属平台 3 3g微博
   	 * @param postTypeCaption  微博引用
   	 * @param postTypeUrl 微博链接
   	 * @param topicId       //发表后推送的话题ID
   	 * @param pic120 博客首页图片
   	 * @return 返回 miniblog blogTopic blogContent wordNumber
     */
	public Map<String, Object> launchBlogAndReturn(Long userId, String blogTopic, String blogContent, Integer contentType, 
    		Integer postType,String postTypeCaption,String postTypeUrl,Long topicId,String pic120){
    	//获取当前用户的基本信息
        Map<String,Object> resultMap=new HashMap<String,Object>();
        // Starts as success. Checks below set -10, -9, -8 or -7, and the nested launchAndReturn
        // result later replaces the whole map.
        resultMap.put("errorNo", "0");
        // Any exception, including from the nested post, yields errorNo -1 with a generic message.
        try {
        	
        	 userProfileDao.setSlaveOk(true);
        	 UserProfile userProfile=userProfileDao.getByUserId(userId);
        	 // A prohibited user gets -10 before any content is examined.
        	 if (Constants.USER_STATUS_PROHIBIT.compareTo(userProfile.getUserStatus())==0) {
    			 resultMap.put("errorNo", "-10");
           	     resultMap.put("errorInfo", "您已被禁言，如有疑问请通过发私信的方式联系<a href='http://www.microblog.example/service'>@客服助手</a> ");
           	  return resultMap;
    		 }
			// A missing title becomes empty, so the blog can still be posted on its body alone.
			if (blogTopic==null) {
				//没有博客标题时按空标题处理
				blogTopic="";
			}
        	 // Text is taken from the body with getContentFromBlogContent and a 5000 limit. Title
        	 // plus that text must not be blank, and the filter checks them together.
        	 String contentFromBlogContent=BeanUtil.getContentFromBlogContent(blogContent,5000);
        	 String content=blogTopic+contentFromBlogContent;
	         if (content==null||"".equals(content.trim())) {
	        	 resultMap.put("errorNo", "-9");
	        	 resultMap.put("errorInfo", "发布内容为空，请填写");
	        	 return resultMap;
			}
	         if(ContentFiltTool.contentFilt(4,0, content) >=Constants.CONTENT_ALLOW_SCORE){
	        	//评论内容含有禁止词汇，请修改后再试
	        	resultMap.put("errorNo", "-8");
	       		resultMap.put("errorInfo", "您的发言内容含有禁止的词汇，请修改后再试试！");
	       	    return resultMap;
			 }
	         
	         // Lengths come from calculationWords before any cut. A body over BLOG_CONTENT_SIZE
	         // returns -7 with the excess: with a limit of 1000, a 1030-word body reports 30. A
	         // title over MINIBLOG_CONTENT_SIZE is then cut, but blogTopicLen keeps the uncut
	         // length.
	         int blogTopicLen=StringUtil.calculationWords(blogTopic);
	         int blogContentLen=StringUtil.calculationWords(contentFromBlogContent);
			 if (blogContentLen>Constants.BLOG_CONTENT_SIZE) {
		       	resultMap.put("errorNo", "-7");
		       	resultMap.put("errorInfo", "博客正文字数超出了 "+Constants.BLOG_CONTENT_SIZE+" 字限制！  超出 "+(blogContentLen-Constants.BLOG_CONTENT_SIZE)+" 字");
		       	return resultMap;
			}
	         
	         //处理博客标题超出1行的现象（微博内容字数限制）
	         if (blogTopicLen>Constants.MINIBLOG_CONTENT_SIZE) {
		       	 //超字了,发布时每个英文也算做1个字
	       		blogTopic=StringUtil.subString(blogTopic,Constants.MINIBLOG_CONTENT_SIZE,null);
			 }
	         
	         // The blog row stores the full body after link preparation, done through a temporary
	         // Miniblog.
	         Blog blog=new Blog();
	         blog.setBlogTopic(blogTopic);
	         blog.setBlogContent(blogContent);
	         //处理链接
	         Miniblog miniblogBlog=new Miniblog();
	         miniblogBlog.setMiniblogContent(blogContent);
	         miniblogService.setDealLinks(miniblogBlog);
	         blog.setBlogContent(miniblogBlog.getMiniblogContent());
	         Long newBlogId=blogDao.save(blog);
	         
	        if (newBlogId > 0) {
	        	// The teaser fills whatever the title leaves of the miniblog limit: with a limit
	        	// of 140 and a 20-word title, 120 words of body follow "[title]".
	        	String blogContentPart=StringUtil.subString(contentFromBlogContent, (Constants.MINIBLOG_CONTENT_SIZE-blogTopicLen), null);
	   	        content="["+blogTopic+"]"+blogContentPart;
		        // Publishes the teaser as a miniblog tied to the new blog, with pic120 as the 120
		        // picture and no forward ids. Its map replaces resultMap, and the blog fields
		        // below are added even if it reports an error.
		        resultMap=launchAndReturn(userId,content,newBlogId,contentType,0L,0L,pic120,"","",postType,postTypeCaption,postTypeUrl,TopicConstant.TOPIC_LAUNCH,topicId,null);
				//发布成功,处理get出来的内容
			   Miniblog miniblog=new Miniblog();
			   miniblogDao.setSlaveOk(true);
			   // The saved miniblog is read back by blogId to reuse its stock tags when rendering
			   // the title and the body part; with no match an empty tag array is used.
			   Miniblog  tm1=miniblogDao.getByParam("blogId", newBlogId);
			   if(tm1!=null){
				   miniblog.setStockTagArray(tm1.getStockTagArray());
			   }else{
				   miniblog.setStockTagArray(new String[0]);
			   }
			   miniblog.setMiniblogContent(blogTopic);
			   StringUtil.script2Txt(miniblog);
			   miniblogService.dealStock(miniblog);
			   miniblogService.dealLinks(miniblog);
			   miniblogService.dealAt(miniblog);
			   resultMap.put("blogId", miniblog.getBlogId());
	   	       
			   Miniblog miniblog2=new Miniblog();
	   	      
				   if(tm1!=null){
					   miniblog2.setStockTagArray(tm1.getStockTagArray());
				   }else{
					   miniblog2.setStockTagArray(new String[0]);
				   }
	   	      // True when the launch result has a non-empty picturePath120, which comes from
	   	      // pic120.
	   	      boolean hasPic=false;
	   	      if (resultMap.get("picturePath120")!=null&&!"".equals(resultMap.get("picturePath120"))) {
				  hasPic=true;
			  }
	   	     String blogPartContent;
	   	      // With no picture and title plus body within the miniblog limit, the full prepared
	   	      // body is shown; otherwise the teaser part is. A 30-word title with 90 words of body
	   	      // and no picture shows the whole body.
	   	      if ((blogTopicLen+blogContentLen)<=Constants.MINIBLOG_CONTENT_SIZE&&!hasPic) {
				  blogPartContent=miniblogBlog.getMiniblogContent();
				  //无图片时如果未超过微博字数限制，那么博客内容的轻博客将显示完整的博客内容。
				  //有图片时博客内容的轻博客将显示轻博客的部分内容
			  }else {
				blogPartContent=blogContentPart;
			}
	   	      miniblog2.setMiniblogContent(blogPartContent);
	   	      miniblogService.dealStock(miniblog2);
		   	  miniblogService.dealLinks(miniblog2);
		   	 miniblogService.dealAt(miniblog2);
			   resultMap.put("blogId", newBlogId);
			   resultMap.put("blogTopic", miniblog.getMiniblogContent());
			   resultMap.put("blogContent", miniblog2.getMiniblogContent());
			   // The total title and body length, replaced by the fixed 144 when there is a
			   // picture.
			   resultMap.put("wordNumber", blogContentLen+blogTopicLen);
			   if (hasPic) {
				   resultMap.put("wordNumber", 144);
		      }
			   resultMap.put("hasPic", hasPic);
	        }else {
	        	resultMap.put("errorNo", "-1");
	        	resultMap.put("errorInfo", "发布博客错误，请稍后重试！");
	        }
		} catch (Exception e) {
				log.error( e.getMessage() );
				resultMap.put("errorNo", "-1");
				resultMap.put("errorInfo", "博客发布错误，请稍后再尝试！");
		}
		return resultMap;
    }
    
    /***
     * 删除微博内股票标签
     * @param userId
     * @param miniblogId
     * @param stockTag
     * @return
     */
    public Map<String, Object> deleteStockTag(Long userId, Long miniblogId,String stockTag) {
        Map<String, Object> resultMap=new HashMap<String, Object>();
       	resultMap.put("errorNo", "0");
       	// Missing ids or a blank tag name return -1.
       	if (userId==null||miniblogId==null||stockTag==null||"".equals(stockTag.trim())) {
      		resultMap.put("errorNo","-1");
        	resultMap.put("errorInfo", "博客发布错误，请稍后再尝试！");
        	return resultMap;
       	}
       	miniblogDao.setSlaveOk(true);
       	// A missing miniblog returns -2; its status is not checked.
       	Miniblog m1=miniblogDao.getById(miniblogId);
       	if (m1==null) {
      		resultMap.put("errorNo", "-2");
        	resultMap.put("errorInfo", "此微博已经被删除！");
        	return resultMap;
       	}
       	// Only the author may change tags; anyone else gets -3.
       	if (userId.compareTo(m1.getAuthorId())!=0) {
      		resultMap.put("errorNo", "-3");
        	resultMap.put("errorInfo", "不能删除他人股票标签！");
        	return resultMap;
       }
       String[] tags=m1.getStockTagArray();
       // No tags means nothing to remove, and success is returned unchanged.
       if (tags==null||tags.length==0) {
		  return resultMap;
       }
       // Tags whose name part, after the first underscore, equals stockTag are dropped, null
       // entries are skipped, and the rest keep their order. ["1_A","2_B","3_A"] with "A" leaves
       // ["2_B"].
       String[] tempTag=new String[tags.length];
       int j=0;
       for (int i = 0; i < tags.length; i++) {
    	   String tag=tags[i];
    		if (tag!=null) {
    			String[] tagName=tag.split("_");
    			if (!stockTag.equals(tagName[1])) {
    				if (j<tempTag.length) {
						tempTag[j]=tag;
						j++;
					}
				}
    		}
		}
       // The whole array, trimmed to the kept count, is written back even when nothing matched.
       miniblogDao.setStockTagArray(miniblogId, Arrays.copyOf(tempTag, j));
	   return resultMap;
    }


	/**
	 * Exposes the injected topic DAO; the setter lets it be replaced outside injection.
	 */
	public TopicDao getTopicDao() {
		return topicDao;
	}

	public void setTopicDao(TopicDao topicDao) {
		this.topicDao = topicDao;
	}
}
