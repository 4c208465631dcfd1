/*
 * Builds the read-side views of a microblog site: home timeline, comments received and sent,
 * favorites, mentions, per-post comment pages, new-post counts and people-to-follow suggestions.
 * Most query methods read one page of rows from a DAO and collect the related author, post or
 * parent-comment ids. They fetch each kind in one batch query, key the results in maps, then pass
 * rows and maps to MiniblogService or build row maps directly. Results are usually a map of the
 * row list plus a Paginator built from a stored or fixed total. Redis, reached through JedisPool2,
 * backs the home timeline, the new-post count and the interest list, and a cacheusability value of
 * "0" moves the first two to database queries. Each DAO read here is preceded by setSlaveOk(true).
 */
package com.raldalin.sns.service;

import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.dao.AtDao;
import com.raldalin.sns.dao.BlogDao;
import com.raldalin.sns.dao.FavoriteDao;
import com.raldalin.sns.dao.MiniblogCommentsDao;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.PromotionUserDao;
import com.raldalin.sns.dao.TopicDao;
import com.raldalin.sns.dao.UserInvitationDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.UserRelationDao;
import com.raldalin.sns.dao.VstockSignDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.blog.Blog;
import com.raldalin.sns.model.miniblog.At;
import com.raldalin.sns.model.miniblog.Favorite;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.MiniblogComments;
import com.raldalin.sns.model.miniblog.Topic;
import com.raldalin.sns.model.relation.PromotionUser;
import com.raldalin.sns.model.relation.UserRelation;
import com.raldalin.sns.model.user.UserInvitation;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.VstockSign;
import com.raldalin.sns.model.user.VstockZone;
import com.raldalin.sns.util.BeanUtil;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;
import com.raldalin.sns.util.page.Paginator;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Tuple;
import redis.clients.jedis.exceptions.JedisException;

@Component
public class OperationQueryService extends BaseService<Miniblog> {
    
    @Autowired
    private MiniblogDao miniblogDao;
    @Autowired
    private UserRelationDao userRelationDao;
    
    @Autowired
    private UserPresenceDao userPresenceDao;
    
    @Autowired
    private UserProfileDao userProfileDao;
    
    @Autowired
    private MiniblogCommentsDao miniblogCommentsDao;
    
    @Autowired
    private FavoriteDao favoriteDao;
    
    @Autowired
    private AtDao atDao;
    
    /**
     * Formatting collaborator: most list methods end by handing rows and prebuilt profile maps to
     * its miniblogListHandle or commentListHandle, and the comment builders call its dealStock,
     * dealLinks, dealAt and dealTopic passes on each comment text.
     */
    @Autowired
    private MiniblogService miniblogService;
    
    @Autowired
    private BlogDao blogDao;
    
    @Autowired
    private VstockZoneDao vstockZoneDao;
    
    @Autowired
    private TopicDao topicDao;
    
    @Autowired
    private UserInvitationDao userInvitationDao;
    @Autowired
    private PromotionUserDao promotionUserDao;

    
    @Autowired
    private VstockSignDao vstockSignDao;
        
    /**
     * Comma-separated recommended user ids, loaded from ConfigProperties on the first call to
     * queryInterestUsersByIpOrRecommend and then kept for the life of the class. While the
     * property is missing it stays null and is read again on later calls.
     */
    private static String recommendUsers = null;
    /**
     * Entries from this class are logged under the MiniblogService category, since that class is
     * what the logger is created for.
     */
    private static Logger logger = Logger.getLogger(MiniblogService.class);
    
    /**
     * Base for the profile links built in queryInterestUsers: a slash and the user's pdomain, or
     * the user id when pdomain is null or empty, are appended to it.
     */
    private static String webAddr="http://www.sns.example";
    @Override
    protected EntityDao getEntityDao() {
        // Returns null; every query in this class goes through one of the specific DAO fields
        // instead of a single entity DAO.
        return null;
    }

    /***
     * authorId 可选，非0则 查出该用户的信息 为0 则取内容作者
     *
     *@return
     * **/
    public Map<String, Object> findById(Long miniblogId, Long authorId)
    {
        miniblogDao.setSlaveOk(true);
        Miniblog miniblog = miniblogDao.getById(miniblogId);
        // An unknown miniblogId gives null rather than an empty map, so callers must check before
        // reading keys.
        if(miniblog == null){
            return null;
        }
        // An authorId of 0 means the post's own author, so the profile keys describe the poster; a
        // nonzero authorId attaches that user's profile to the post instead. A null authorId
        // throws on unboxing at this comparison.
        if(authorId == 0 && miniblog != null){
            authorId = miniblog.getAuthorId();
        }
        userProfileDao.setSlaveOk(true);
        UserProfile userProfile = userProfileDao.getByUserId(authorId);
        
        Map<String, Object> map = new HashMap<String, Object>();    
        // user Profile
        map.put("userId", userProfile.getUserId());
        map.put("nick", userProfile.getNick());
        map.put("userIcon50Path", userProfile.getUserIcon50Path());
        map.put("sysUserFlag", userProfile.getSysUserFlag());
        map.put("verifyFlag", userProfile.getVerifyFlag());
        
        //miniblog
        map.put("miniblogId", miniblog.getMiniblogId());
        map.put("authorType", miniblog.getAuthorType());
        map.put("forwardCount", miniblog.getForwardCount());
        map.put("commentCount", miniblog.getCommentCount());
        map.put("favCount", miniblog.getFavCount());
        map.put("recommentCount", miniblog.getRecommendCount());
        map.put("postType", miniblog.getPostType());
        
        // postTime holds the display text from DateUtil.parsePostTime, fed the post time narrowed
        // to int, while time keeps the raw value for sorting or further formatting by the caller.
        map.put("postTime", DateUtil.parsePostTime(miniblog.getPostTime().intValue()));
        map.put("time", miniblog.getPostTime());
        
        map.put("miniblogContent", miniblog.getMiniblogContent());
        map.put("originalPicturePath", miniblog.getOriginalPicturePath());
        map.put("picturePath120", miniblog.getPicturePath120());
        map.put("picturePath442", miniblog.getPicturePath442());
        map.put("forwardId", miniblog.getForwardId());
        return map;
    }
    /**
     * Resolves a list of post ids into formatted rows: one findIn for the posts, one for their
     * authors' profiles, then miniblogListHandle with 0 for both user-id arguments.
     */
    public List<Map<String, Object>> queryByMiniblogIdList(List<Object> miniblogIdList){
    	List<Map<String, Object>> resultmap = new ArrayList<Map<String, Object>>();
    	// Null or empty input gives an empty list, whereas ids that match no post give null a few
    	// lines below; callers see two different empty results.
    	if(miniblogIdList == null || miniblogIdList.size() == 0){
    		return resultmap;
    	}
    	List<Miniblog> miniblogList;
		List<Object> userIdList = new ArrayList<Object>();
		miniblogDao.setSlaveOk(true);
		miniblogList = miniblogDao.findIn("miniblogId", miniblogIdList);
		for(Miniblog m:miniblogList){
			userIdList.add(m.getAuthorId());
		}
		// Reached with an empty list when none of the ids matched a post; userIdList itself is
		// created just above and is not null.
		if (userIdList == null || userIdList.size() == 0) {
            return null;
        }
		userProfileDao.setSlaveOk(true);
		List<UserProfile> userProList = userProfileDao.findIn("userId", userIdList);
		// Profiles keyed by userId so the handler can find each post's author; a repeated author
		// id in userIdList reaches findIn as is.
		Map<Long, UserProfile> userProMap = new HashMap<Long, UserProfile>();
		for (UserProfile userProfile : userProList) {
			userProMap.put(userProfile.getUserId(), userProfile);
		}
		List<Map<String, Object>> list = miniblogService.miniblogListHandle(0l,0l,miniblogList, userProMap, null);
		return list;
    }
    /**
     * 查询我的主页，跟随列表
     * 
     * @param userId
     * @param pageNum
     * @param pageSize
     * @return
     */
    public Map<String, Object> queryMyhomeFollowsList(Long userId, int pageNum, int pageSize) {
    	// lastCachedPage is the last page number served from the cache. It is 10 at the default
    	// page size and scales inversely otherwise: with a constant of 40 and pageSize 20 it is
    	// 40 / 20 * 10 = 20. Integer division makes it 0 when pageSize exceeds the constant. pageSize 0 throws
    	// here, before the try.
    	int lastCachedPage = 10;
    	if(pageSize != Constants.MYHOME_FOLLOWS_PAGESIZE){
    		lastCachedPage = Constants.MYHOME_FOLLOWS_PAGESIZE/pageSize*10;
    	}
        Map<String, Object> resultmap = new HashMap<String, Object>();
        List<Miniblog> miniblogList = new ArrayList<Miniblog>();
        List<Object> userIdList = new ArrayList<Object>();
        // followsCount becomes the Paginator total: the sorted-set member count on the cache path,
        // or the summed miniblogCount of the user and their follows on the database path.
        Long followsCount = 0l;
        boolean cacheIsOk = true;
        List<Object> idList = new ArrayList<Object>();
        JedisPool2.JedisIO jedisIO = null;
        try {
        		// Any value other than "0", including a missing key, leaves the cache path
        		// enabled; "0" sends the request to the database.
        		jedisIO = JedisPool2.getInstance("info").getJedis("cacheusability");
            	String value = jedisIO.get("cacheusability");
            	if(jedisIO != null){
            		jedisIO.close();
            	}
                if(value != null && "0".equals(value)){
                    cacheIsOk = false;
                }
                if(cacheIsOk && pageNum<=lastCachedPage){
                //  获取跟随列表页非跟随者的首页第一个最新id
                //  1.在redis中获取
                 //  (1)获取数据页 起始行和数量
             int offset = (pageNum-1)*pageSize;
             int count = pageSize;
             //  (2)按分数倒序取当前页的id
                    String key = new StringBuilder().append(String.valueOf(userId)).append("homeminibloglist").toString();
                    jedisIO = JedisPool2.getInstance("info").getJedis(key);
                    if(jedisIO != null && jedisIO.exists(key)){
                        // The total counts members scored from 0 to one second past now. The page
                        // read uses twice the current seconds as its upper bound and returns
                        // members highest score first within the offset and count.
                        followsCount = jedisIO.zcount(key, 0, DateUtil.getIntSecondsNow()+1);
                        Set<Tuple> set = jedisIO.zrevrangeByScoreWithScores(key, DateUtil.getIntSecondsNow()*2.0, 0, offset, count);
                        if(jedisIO != null){
                    		jedisIO.close();
                    	}
                        // collectTuple2Object returns null for an empty collection and
                        // addAll(null) throws, so this size check has to stay in front of the
                        // call.
                        if(set.size()>0){
                            idList.addAll(collectTuple2Object(set));
                        }
                    }else{
                        // A missing key is treated as a cache miss: the connection is released and
                        // cacheIsOk is cleared so the database path builds the page.
                        if(jedisIO != null){
                            jedisIO.close();
                        }
                        cacheIsOk = false;
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the connection is released through trueClose instead of close and the
            // cache path is abandoned; idList may still hold ids read before the failure.
            if(jedisIO != null){
            	jedisIO.trueClose();
        	}
            cacheIsOk = false;
            logger.error(" UserID:" + userId + " SNS首页从缓存中取40条微博异常：" + e.toString());
        }
        // Ids from Redis are resolved to posts in one findIn query; on the database path this list
        // is replaced by queryFollowBlogsPage below.
        if (idList.size() > 0) {
            miniblogDao.setSlaveOk(true);
            miniblogList = miniblogDao.findIn("miniblogId", idList);
        }
        // Author ids of the cached posts; they drive the profile batch on the cache path and are
        // kept, with the followed ids added, on the database path.
        for(Miniblog m:miniblogList){
            userIdList.add(m.getAuthorId());
        }
        // The database path runs when the cache is off or for pages past lastCachedPage. It pages
        // the posts of the user and of everyone they follow.
        if(!cacheIsOk||pageNum>lastCachedPage){
            // Follow rows of this user that are not deleted; each destId is a followed user.
            Map<String, Object> pmap = new HashMap<String, Object>(); // 封装查询条件
            pmap.put("origId", userId);
            pmap.put("deleteFlag", 0);
            userRelationDao.setSlaveOk(true);
            List<UserRelation> followslist = userRelationDao.findByParams(pmap);
            // uMap removes duplicates: the user plus each followed id, so the page query and the
            // presence sum see every user once.
            Map<Long,String> uMap = new HashMap<Long,String>();
            uMap.put(userId, "u");
            for (UserRelation userRelation : followslist) {
                uMap.put(userRelation.getDestId(), "u");
            }
            try {
                userIdList.addAll(uMap.keySet());
                miniblogDao.setSlaveOk(true);
                miniblogList = miniblogDao.queryFollowBlogsPage(userIdList, pageNum, pageSize);
                // An empty database page returns null instead of a result map, and so does any
                // exception from the page query.
                if(miniblogList == null || miniblogList.size() == 0){
                    return null;
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
                return null;
            }
            // A failing presence lookup is logged and treated as no presences, which leaves the
            // total at whatever the cache path counted, normally 0.
            List<UserPresence> userPresenceList = null;
            try {
                userPresenceDao.setSlaveOk(true);
                userPresenceList = userPresenceDao.findIn("userId", userIdList);
            } catch (Exception e) {
                logger.error(e.getMessage());
                userPresenceList = new ArrayList<UserPresence>();
            }
            // Adds each miniblogCount, with null counted as 0: counts of 12, null and 30 give a
            // total of 42.
            for (UserPresence userPresence : userPresenceList) {
                followsCount += userPresence.getMiniblogCount() == null ? 0 : userPresence.getMiniblogCount();
            }
        }
        // On the cache path with no ids in Redis nothing is loaded, so userIdList is empty and the
        // method returns null.
        if (userIdList == null || userIdList.size() == 0) {
            return null;
        }
        userProfileDao.setSlaveOk(true);
        List<UserProfile> userProList = userProfileDao.findIn("userId", userIdList);
        Map<Long, UserProfile> userProMap = new HashMap<Long, UserProfile>();
        for (UserProfile userProfile : userProList) {
            userProMap.put(userProfile.getUserId(), userProfile);
        }
        Long lastMiniblogId = 0l;
        // The user id is passed as both user-id arguments of miniblogListHandle, together with the
        // profile map built from the authors.
        List<Map<String, Object>> list = miniblogService.miniblogListHandle(userId,userId,miniblogList, userProMap, null);
        if(list != null && list.size()>0){
            // lastMiniblogId is the id of the first formatted row, 0 for an empty list; it has the
            // same meaning as the lastMiniblogId argument of queryfNewsCount.
            lastMiniblogId = (Long)list.get(0).get("miniblogId");
        }
        resultmap.put("list", list);
        resultmap.put("lastMiniblogId", lastMiniblogId);
        // The Long total is converted through its string form, so a total above Integer.MAX_VALUE
        // would raise NumberFormatException here.
        Paginator<Map<String, Object>> paginator = new Paginator<Map<String, Object>>(pageNum, pageSize,Integer.parseInt(followsCount.toString()));
        resultmap.put("paginator", paginator);
        return resultmap;
    }
    
    /***
     * 查询我的主页 评论列表
     * 
     * @param userId    用户Id
     * @param pageNum 第几页
     * @param pageSize 大小
     * @return
     ***/
    public Map<String, Object> queryMyhomeCommentsList(Long userId, int pageNum, int pageSize) {
        Map<String, Object> resultmap = new HashMap<String, Object>();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Clears the user's newCommentedCount before any read, so the unread counter is reset even
        // when the query below returns nothing or fails.
        userPresenceDao.updateByUserId(userId, "newCommentedCount", 0);
        miniblogCommentsDao.setSlaveOk(true);
        List<MiniblogComments> miniblogCommentsList = miniblogCommentsDao.queryCommentsByUserIdPage(userId, pageNum, pageSize);
        Map<Long, MiniblogComments> commentMap = new HashMap<Long, MiniblogComments>();
        Map<String, UserProfile> userProMap = new HashMap<String, UserProfile>();
        Map<String, Miniblog> miniblogMap = new HashMap<String, Miniblog>();
        // count stays 0 if the lookup block fails before the presence read, giving a Paginator
        // with a zero total while rows may still render.
        int count = 0;
        try {
            // An empty page returns null; the counter reset above has already been written by
            // then.
            if (miniblogCommentsList == null||miniblogCommentsList.size()==0) {
                return null;
            }
            List<Object> userList = new ArrayList<Object>();
            // The viewer's own id always joins the profile batch along with every commenter on the
            // page.
            userList.add(userId);
            Map<Long,String> uMap = new HashMap<Long,String>();
            List<Object> miniblogsList = new ArrayList<Object>();
            // Parent-comment ids go through a map so a comment replied to several times is fetched
            // only once.
            Map<Long,String> oCommentIdsMap = new HashMap<Long,String>();
            List<Object> oCommentIdsList = new ArrayList<Object>();
            for (MiniblogComments miniblogComments : miniblogCommentsList) {
                uMap.put(miniblogComments.getCommentAuthorId(), "u");
                // Comments with a null or 0 post id are left out of the post batch; other post ids
                // are added, repeats included.
                if(miniblogComments.getMiniblogId() != null && miniblogComments.getMiniblogId().compareTo(0l) != 0){
                    miniblogsList.add(miniblogComments.getMiniblogId());
                }
                if(miniblogComments.getOriginCommentId() != null && miniblogComments.getOriginCommentId().compareTo(0l) != 0){
                    oCommentIdsMap.put(miniblogComments.getOriginCommentId(),miniblogComments.getOriginCommentId().toString());
                }
            }
            userList.addAll(uMap.keySet());
            oCommentIdsList.addAll(oCommentIdsMap.keySet());
            if(miniblogsList != null && miniblogsList.size() != 0){
                miniblogDao.setSlaveOk(true);
                List<Miniblog> minibloglist = miniblogDao.findIn("miniblogId", miniblogsList);
                for (Miniblog miniblog : minibloglist) {
                    miniblogMap.put(miniblog.getMiniblogId().toString(),miniblog);
                }
            }
            if(oCommentIdsList != null && oCommentIdsList.size() != 0){
                miniblogCommentsDao.setSlaveOk(true);
                List<MiniblogComments> commentlist = miniblogCommentsDao.findIn("commentId", oCommentIdsList);
                for (MiniblogComments comment : commentlist) {
                    commentMap.put(comment.getCommentId(),comment);
                }
            }
            // Profiles are keyed by the string form of userId, so every lookup below converts a
            // Long id with toString() first.
            userProfileDao.setSlaveOk(true);
            List<UserProfile> userProList = userProfileDao.findIn("userId", userList);
            for (UserProfile userProfile : userProList) {
                userProMap.put(userProfile.getUserId().toString(), userProfile);
            }
            
            userPresenceDao.setSlaveOk(true);
            // The Paginator total is the stored commentedCount from the user's presence, not a
            // count of the rows loaded.
            UserPresence userPresence = userPresenceDao.getByUserId(userId);
            count = userPresence.getCommentedCount();
        } catch (Exception e) {
            logger.error(new StringBuilder().append("查询评论我的微博").append(e.getMessage()).toString());
        }
        // Each comment is formatted inside its own try: a failure is logged, that row is dropped,
        // and the rest of the page still renders.
        for (MiniblogComments miniblogComments : miniblogCommentsList) {
            try {
                Long userid = miniblogComments.getCommentAuthorId();
                UserProfile userProfile = userProMap.get(userid.toString());
                // Comments whose author has no loaded profile are left out of the list without an
                // error.
                if(userProfile == null){
                    continue;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userId", userProfile.getUserId());
                map.put("uidODomain", userProfile.getUidODomain());
                map.put("isOwn", false);
                // isOwn starts false and becomes true when the viewer wrote the comment; ids are
                // compared through their string forms.
                if (userId.toString().equals(userProfile.getUserId().toString())) {
                    map.put("isOwn", true);
                }
                
                map.put("totalPrestige", userProfile.getTotalPrestige());
                map.put("levelPrestige", Constants.calculateGrade(userProfile.getTotalPrestige())); // 等级
                
                map.put("commentNick", userProfile.getNick());
                map.put("commentWebAddress", userProfile.getWebAddress());
                map.put("userIcon50Path", userProfile.getUserIcon50Path());
                map.put("sysUserFlag", userProfile.getSysUserFlag());
                map.put("verifyFlag", userProfile.getVerifyFlag());
                
                vstockSignDao.setSlaveOk(true);
                // When a sign record is found and its zone exists, the zone's id, URL and name are
                // added; a missing record or zone just leaves those keys out.
                VstockSign vstockSign = vstockSignDao.findLastSign_fundacid_gt0(userProfile.getUserId());
                if (vstockSign != null) {
                	vstockZoneDao.setSlaveOk(true);
                    VstockZone vstockZone = vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
                    if (vstockZone != null) {
                    	map.put("vstockZoneId", vstockZone.getId());
                        map.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());                        
                        map.put("vstockZoneName", vstockZone.getVstockZoneName());
                    }
                }
                
                // A temporary Miniblog carries the comment text through the same script2Txt,
                // stock, link, @ and topic passes that posts receive; only its content is read
                // back.
                Miniblog miniblogT = new Miniblog();
                miniblogT.setMiniblogContent(miniblogComments.getCommentContent());
                StringUtil.script2Txt(miniblogT);
                miniblogService.dealStock(miniblogT);
                miniblogService.dealLinks(miniblogT);
                miniblogService.dealAt(miniblogT);
                miniblogService.dealTopic(miniblogT, null);
                map.put("commentContent", miniblogT.getMiniblogContent());
                // A nonzero originCommentId marks a reply to another comment, type "1"; otherwise
                // the comment belongs to a post directly, type "0". Here the type is a String,
                // while querySendCommentsByUserId stores an Integer.
                if(miniblogComments.getOriginCommentId() != null && miniblogComments.getOriginCommentId().compareTo(0l) != 0){
                    
                    map.put("type", "1");// 挂着的直接的回复
                    // The parent comment comes from commentMap; if findIn did not return it,
                    // comment is null, the next line throws, and the catch drops the row.
                    MiniblogComments comment = commentMap.get(miniblogComments.getOriginCommentId());
                    // The reply is shown only when the parent's post was loaded and has
                    // miniblogStatus 0; otherwise the row carries isDeleted and the fixed
                    // deleted-content text.
                    if(miniblogMap.get(comment.getMiniblogId().toString()) != null && miniblogMap.get(comment.getMiniblogId().toString()).getMiniblogStatus() == 0){
                        String content = StringUtil.script2Txt(comment.getCommentContent());
                        map.put("oCommentContent", content);
                        
                        // returnMiniblog is found by this comment's own miniblogId, not by the
                        // parent comment's post id.
                        Miniblog returnMiniblog = miniblogMap.get(miniblogComments.getMiniblogId().toString());
                        Long forwardId = returnMiniblog.getForwardId();
                        // For a forwarded post, forwardContent is asked about the original post
                        // and its userId is exposed as oMiniblogAuthorId.
                        if(forwardId != null && forwardId > 0){ 
							Map<String, Object> tMap = miniblogService.forwardContent(userId, returnMiniblog.getOrginalForwardId());
							map.put("oMiniblogAuthorId", tMap.get("userId"));
                        }
                        map.put("orginalForwardId", returnMiniblog.getOrginalForwardId());
                    }else{
                        // In the deleted branch miniblogId first holds the Miniblog object or
                        // null; the unconditional put further down replaces it with the comment's
                        // post id.
                        map.put("miniblogId", miniblogMap.get(comment.getMiniblogId().toString()));
                        map.put("isDeleted", 1);
                        map.put("miniblogContent", "此内容已被原作者删除");
                    }
                }else{
                    map.put("type", "0");// 挂着微博
                    
                    if(miniblogMap.get(miniblogComments.getMiniblogId().toString()) != null && miniblogMap.get(miniblogComments.getMiniblogId().toString()).getMiniblogStatus() == 0){
                        Miniblog returnMiniblog = miniblogMap.get(miniblogComments.getMiniblogId().toString());
                        // A copy holding only the needed fields is built so script2Txt rewrites
                        // the copy's content rather than the post kept in miniblogMap.
                        Miniblog miniblog = new Miniblog();
                        miniblog.setMiniblogContent(returnMiniblog.getMiniblogContent());
                        miniblog.setAuthorId(returnMiniblog.getAuthorId());
                        miniblog.setBlogId(returnMiniblog.getBlogId());
                        miniblog.setMiniblogId(returnMiniblog.getMiniblogId());
                        miniblog.setForwardId(returnMiniblog.getForwardId());
                        // Posts tied to a blog show a shortened topic-plus-body excerpt of
                        // MINIBLOG_CONTENT_SIZE followed by "..."; a blog id with no blog row
                        // skips the whole comment.
                        if (miniblog.getBlogId() != null && miniblog.getBlogId() > 0) {
                            blogDao.setSlaveOk(true);
                            Blog blog = blogDao.getById(miniblog.getBlogId());
                            if(blog == null){
                                continue;
                            }
                            map.put("miniblogContent", BeanUtil.getContentFromBlogContent(blog.getBlogTopic()+blog.getBlogContent(), Constants.MINIBLOG_CONTENT_SIZE) + "...");// 简小缩略内容
                            map.put("blogId", blog.getBlogId());
                        } else {
                            StringUtil.script2Txt(miniblog);
                            map.put("miniblogContent", miniblog.getMiniblogContent());
                        }
                        // The batch held only commenters and the viewer, so the post author's nick
                        // and address appear only when that author is one of them.
                        UserProfile u = userProMap.get(miniblog.getAuthorId().toString());
                        if(u != null){
                            map.put("miniblogNick", u.getNick());
                            map.put("miniblogWebAddress", u.getWebAddress());
                            map.put("miniblogId", miniblog.getMiniblogId());
                            map.put("miniblogNick", u.getNick());
                            map.put("miniblogUserId", u.getUserId());
                            map.put("miniblogWebAddress", u.getWebAddress());
                            if(userId.toString().equals(miniblog.getAuthorId().toString())){
                                map.put("miniblogIsMe", true);
                            }
                        }
                        Long forwardId = returnMiniblog.getForwardId();
                        if(forwardId != null && forwardId > 0){
							Map<String, Object> tMap = miniblogService.forwardContent(userId, returnMiniblog.getOrginalForwardId());
							map.put("oMiniblogAuthorId", tMap.get("userId"));
                        }
                        map.put("orginalForwardId", returnMiniblog.getOrginalForwardId());
                    }else{
                        map.put("isDeleted", 1);
                        map.put("miniblogContent", "此内容已被原作者删除");
                    }
                }
                // These keys are written last and override earlier values; miniblogId always ends
                // as the comment's own post id for rows that reach this point.
                map.put("miniblogAuthorId", miniblogComments.getMiniblogAuthorId());        //  微博作者id
                map.put("miniblogId", miniblogComments.getMiniblogId());
                //  评论id
                map.put("commentId", miniblogComments.getCommentId());
                //  评论作者id
                map.put("commentAuthorId", miniblogComments.getCommentAuthorId());
                map.put("postTime", DateUtil.parsePostTime(miniblogComments.getPostTime().intValue()));
                map.put("time", miniblogComments.getPostTime());
                list.add(map);
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
        resultmap.put("commentList", list);
        // Raw Paginator with the stored commentedCount as its total, or 0 if the lookup block
        // failed.
        Paginator paginator = new Paginator(pageNum, pageSize,count);
        resultmap.put("paginator", paginator);
        return resultmap;
    }
    
    /**
     * 查询我的主页：收藏列表
     *
     *@param userId
     *@param pageNum
     *@param pageSize
     *@return
     **/
    public Map<String, Object> queryMyhomeFavoritesList(Long userId, int pageNum, int pageSize) {
        Map<String, Object> resultmap = new HashMap<String, Object>();
        favoriteDao.setSlaveOk(true);
        // One page of the user's favorite rows, each naming a miniblog id and carrying its own
        // favorite id.
        List<Favorite> favoriteIdsList = favoriteDao.queryFavariteBlogsPage(userId, pageNum, pageSize);
        if (favoriteIdsList == null || favoriteIdsList.size() == 0) {
            return null;
        }
        List<Object> blogIdsList = new ArrayList<Object>();
        // favoriteMap links each post id to its favorite row id so the id can be put back onto the
        // formatted rows.
        Map<Long,Long> favoriteMap = new HashMap<Long,Long>();
        for (Favorite favorite : favoriteIdsList) {
            blogIdsList.add(favorite.getMiniblogId());
            favoriteMap.put(favorite.getMiniblogId(),favorite.getId());
        }
        userPresenceDao.setSlaveOk(true);
        UserPresence presence = userPresenceDao.getByUserId(userId);
        // The stored favCount is the default total; the block below may replace it after the page
        // is seen.
        int favoritesCount = presence.getFavCount();
        miniblogDao.setSlaveOk(true);
        // Posts for the favorited ids; deleted or missing posts are simply absent from this list,
        // which can make the page shorter than the favorite rows.
        List<Miniblog> miniblogList = miniblogDao.queryByMiniblogIds(blogIdsList);
        List<Object> userList = new ArrayList<Object>();
        Map<Long, String> uMap = new HashMap<Long, String>();
        for (Miniblog miniblog : miniblogList) {
            uMap.put(miniblog.getAuthorId(), "u");
        }
        userList.addAll(uMap.keySet());
        userProfileDao.setSlaveOk(true);
        List<UserProfile> userProList = userProfileDao.findIn("userId", userList);
        Map<Long, UserProfile> userProMap = new HashMap<Long, UserProfile>();
        for (UserProfile userProfile : userProList) {
            userProMap.put(userProfile.getUserId(), userProfile);
        }
        List<Map<String, Object>> list = miniblogService.miniblogListHandle(userId, userId, miniblogList, userProMap, null);
        // The lookup needs map.get("miniblogId") to be a Long equal to the stored key; any other
        // value type leaves favoriteId null.
        for(Map<String, Object> map:list){
        	map.put("favoriteId", favoriteMap.get(map.get("miniblogId")));
        }
        resultmap.put("list", list);
        // This corrects the stored count. When a page comes back shorter than pageSize and the
        // rows on earlier pages plus the rows on this page differ from the stored favCount,
        // favCount is replaced with that sum. For page 1 with pageSize 10, 4 rows and a stored
        // favCount of 6, favCount becomes 4.
        if(list.size()<pageSize && (pageNum-1)*pageSize+list.size() != presence.getFavCount()){
            favoritesCount = (pageNum-1)*pageSize+list.size();
            // A fresh UserPresence holding only id, _id and the corrected favCount is passed to
            // update, and the corrected value is also used for the Paginator.
            UserPresence uuserPresence = new UserPresence();
            uuserPresence.setId(presence.getId());
            uuserPresence.set_id(presence.get_id());
            uuserPresence.setFavCount(favoritesCount);
            userPresenceDao.update(uuserPresence);
        }
        Paginator paginator = new Paginator(pageNum, pageSize,favoritesCount);
        resultmap.put("paginator", paginator);
        return resultmap;
    }

    /*****
     * 查询谁@了我
     * 
     * @param userId
     * @param pageNum
     * @param pageSize
     * @return
     *****/
    public Map<String, Object> queryAtForMe(Long userId, int pageNum, int pageSize) {
        Map<String, Object> resultmap = new HashMap<String, Object>();
        // Clears the user's newAtMeCount before reading, so opening the mentions list resets the
        // unread counter even if nothing is returned.
        userPresenceDao.updateByUserId(userId, "newAtMeCount", 0);
        atDao.setSlaveOk(true);
        List<At> atList = atDao.queryAtsPage(userId, pageNum, pageSize);
        if (atList == null || atList.size() == 0) {
            return null;
        }
        List<Object> miniblogIdsList = new ArrayList<Object>();
        List<Object> commendIdsList = new ArrayList<Object>();
        List<Object> userIdList = new ArrayList<Object>();
        Map<Long, String> uMap = new HashMap<Long, String>();
        // contentType 0 marks a mention inside a post and 1 a mention inside a comment; other
        // types are ignored.
        for (At at : atList) {
            if(at.getContentType().intValue() == 0){
                miniblogIdsList.add(at.getContentId());
            }else if(at.getContentType().intValue() == 1){
                commendIdsList.add(at.getContentId());
            }
        }
        atDao.setSlaveOk(true);
        // The total comes from a separate count query and is turned into an int through its string
        // form, so a value outside int range would throw.
        Long count = atDao.queryAtMeCount(userId);
        List<Miniblog> miniblogsList = new ArrayList<Miniblog>();
        if(miniblogIdsList.size()>0){
            miniblogDao.setSlaveOk(true);
            miniblogsList = miniblogDao.queryByMiniblogIds(miniblogIdsList);
            for (Miniblog miniblog : miniblogsList) {
                uMap.put(miniblog.getAuthorId(), "u");
            }
        }
        // Comments that mention the user only add their authors to the profile batch; the returned
        // list is built from the mentioned posts alone.
        List<MiniblogComments> commentslist = new ArrayList<MiniblogComments>();
        if(commendIdsList.size()>0){
            miniblogCommentsDao.setSlaveOk(true);
            commentslist = miniblogCommentsDao.findIn("commentId", commendIdsList);
            for (MiniblogComments comments : commentslist) {
                uMap.put(comments.getCommentAuthorId(), "u");
            }
        }
        userIdList.addAll(uMap.keySet());
        userProfileDao.setSlaveOk(true);
        List<UserProfile> userProList = userProfileDao.findIn("userId", userIdList);
        Map<Long, UserProfile> userProMap = new HashMap<Long, UserProfile>();
        for (UserProfile userProfile : userProList) {
            userProMap.put(userProfile.getUserId(), userProfile);
        }
        // The user id is passed as both user-id arguments, as in the other personal lists.
        List<Map<String, Object>> list = miniblogService.miniblogListHandle(userId, userId, miniblogsList, userProMap, null);
        resultmap.put("list", list);
        Paginator paginator = new Paginator(pageNum, pageSize,Integer.parseInt(count.toString()));
        resultmap.put("paginator", paginator);
        return resultmap;
    }
    
    /***
     * 查询指定微博下面的评论
     *
     * @param userId 用户id 可选
     * @param miniblogId    微博id
     * @param pageNum 第几页
     * @param pageSize 大小
     ****/
    public Map<String, Object> queryCommentsByMiniblogId(Long userId, Long miniblogId, int pageNum, int pageSize) {
        //评论数量
        miniblogDao.setSlaveOk(true);
        // The post must exist and have miniblogStatus 0; a missing or non-zero-status post returns
        // null before any comment query.
        Miniblog cMiniblog = miniblogDao.getByParam("miniblogId", miniblogId);
        if(cMiniblog==null || cMiniblog.getMiniblogStatus()!=0){
            return null;
        }
        // The post's stored commentCount is the Paginator total, and a count of 0 returns null
        // without reading comments at all.
        int count = cMiniblog.getCommentCount();
        if(count == 0){
            return null;
        }
        miniblogCommentsDao.setSlaveOk(true);
        List<MiniblogComments> miniblogCommentsList = miniblogCommentsDao.queryCommentsByMiniblogIdPage(miniblogId, pageNum, pageSize);
        if (miniblogCommentsList == null || miniblogCommentsList.size() == 0) {
            return null;
        }
        List<Object> userList = new ArrayList<Object>();
        Map<Long, String> uMap = new HashMap<Long, String>();
        for (MiniblogComments miniblogComments : miniblogCommentsList) {
            uMap.put(miniblogComments.getCommentAuthorId(), "u");
        }
        userList.addAll(uMap.keySet());
        userProfileDao.setSlaveOk(true);
        List<UserProfile> userProList = userProfileDao.findIn("userId", userList);
        // String-keyed profiles, the form commentListHandle receives along with the viewer id and
        // the comment page.
        Map<String, UserProfile> userProMap = new HashMap<String, UserProfile>();
        for (UserProfile userProfile : userProList) {
            userProMap.put(userProfile.getUserId().toString(), userProfile);
        }
        Map<String, Object> resultmap = new HashMap<String, Object>();
        List<Map<String, Object>> list = miniblogService.commentListHandle(userId, miniblogCommentsList, userProMap);
        resultmap.put("miniblogId", miniblogId);
        resultmap.put("commentsList", list);
        Paginator paginator = new Paginator(pageNum, pageSize, count);
        resultmap.put("paginator", paginator);
        return resultmap;
    }
    
    /***
     * 查询指定微博下面的热门评论
     *
     * @param userId 用户id 可选
     * @param miniblogId    微博id
     * @param pageNum 第几页
     * @param pageSize 大小
     ****/
    public Map<String, Object> queryCommentsHotByMiniblogId(Long userId,Long miniblogId, int pageNum, int pageSize) {
        //评论数量
        miniblogDao.setSlaveOk(true);
        Miniblog cMiniblog = miniblogDao.getByParam("miniblogId", miniblogId);
        if(cMiniblog==null || cMiniblog.getMiniblogStatus()!=0){
            return null;
        }
        int count = cMiniblog.getCommentCount();
        if(count == 0){
            return null;
        }
        miniblogCommentsDao.setSlaveOk(true);
        // Same flow as queryCommentsByMiniblogId; only this DAO call differs, so the page comes
        // from queryCommentsHotByMiniblogIdPage while the total is still the post's commentCount.
        List<MiniblogComments> miniblogCommentsList = miniblogCommentsDao.queryCommentsHotByMiniblogIdPage(miniblogId, pageNum, pageSize);
        if (miniblogCommentsList == null || miniblogCommentsList.size() == 0) {
            return null;
        }
        List<Object> userList = new ArrayList<Object>();
        Map<Long, String> uMap = new HashMap<Long, String>();
        for (MiniblogComments miniblogComments : miniblogCommentsList) {
            uMap.put(miniblogComments.getCommentAuthorId(), "u");
        }
        userList.addAll(uMap.keySet());
        userProfileDao.setSlaveOk(true);
        List<UserProfile> userProList = userProfileDao.findIn("userId", userList);
        Map<String, UserProfile> userProMap = new HashMap<String, UserProfile>();
        for (UserProfile userProfile : userProList) {
            userProMap.put(userProfile.getUserId().toString(), userProfile);
        }
        Map<String, Object> resultmap = new HashMap<String, Object>();
        List<Map<String, Object>> list = miniblogService.commentListHandle(userId, miniblogCommentsList, userProMap);
        resultmap.put("miniblogId", miniblogId);
        resultmap.put("commentsList", list);
        Paginator paginator = new Paginator(pageNum, pageSize, count);
        resultmap.put("paginator", paginator);
        return resultmap;
    }

    /***
     * 查询指定用户id发出去的评论
     * 
     * @param commentAuthorId   评论作者id
     * @param pageNum   第几页
     * @param pageSize  大小
     * @return
     ******/
    public Map<String, Object> querySendCommentsByUserId(Long commentAuthorId, int pageNum, int pageSize) {
         miniblogCommentsDao.setSlaveOk(true);
        // One page of comments written by commentAuthorId; unlike the received-comments view, no
        // unread counter is reset here.
        List<MiniblogComments> commentsList = miniblogCommentsDao.queryByCommentAuthorIdPage(commentAuthorId, pageNum, pageSize);
        List<Object> userlist = new ArrayList<Object>();
        Map<Long, String> uMap = new HashMap<Long, String>();
        List<Object> miniblogIds = new ArrayList<Object>();
        Map<Long,String> oCommentIdsMap = new HashMap<Long,String>();
        List<Object> oCommentIdsList = new ArrayList<Object>();
        // Gathers post authors and parent-comment authors for the profile batch, the post id of
        // every comment, and the distinct nonzero parent-comment ids.
        for (MiniblogComments comments : commentsList) {
            uMap.put(comments.getMiniblogAuthorId(), "u");
            uMap.put(comments.getOriginCommentAuthorId(), "u");
            miniblogIds.add(comments.getMiniblogId());
            if(comments.getOriginCommentId() != null && comments.getOriginCommentId() != 0l){
                oCommentIdsMap.put(comments.getOriginCommentId(),comments.getOriginCommentId().toString());
            }
        }
        // The commenting user is added first because each row's commenter fields come from the
        // profile of its commentAuthorId.
        userlist.add(commentAuthorId);
        // Comments without a parent add a null author id; removing the null key keeps it out of
        // the profile query.
        uMap.remove(null);
        userlist.addAll(uMap.keySet());
        oCommentIdsList.addAll(oCommentIdsMap.keySet());
        userProfileDao.setSlaveOk(true);
        List<UserProfile> listUserProfile = userProfileDao.findByUserIds(userlist);
        Map<Long, UserProfile> mapUserProfile = new HashMap<Long, UserProfile>();
        for (UserProfile u : listUserProfile) {
            mapUserProfile.put(u.getUserId(), u);
        }
        Map<Long, Miniblog> mapMiniblog = new HashMap<Long, Miniblog>();
        if (null != miniblogIds && miniblogIds.size() > 0)
        {
            miniblogDao.setSlaveOk(true);
            List<Miniblog> listMiniblog = miniblogDao.queryByMiniblogIds(miniblogIds);
            for (Miniblog mb : listMiniblog)
            	mapMiniblog.put(mb.getMiniblogId(), mb);
        }
        Map<Long, MiniblogComments> commentMap = new HashMap<Long, MiniblogComments>();
        if (null != oCommentIdsList && oCommentIdsList.size() > 0)
        {
        	if(oCommentIdsList != null && oCommentIdsList.size() != 0){
                miniblogCommentsDao.setSlaveOk(true);
                List<MiniblogComments> commentlist = miniblogCommentsDao.findIn("commentId", oCommentIdsList);
                for (MiniblogComments comment : commentlist) {
                    commentMap.put(comment.getCommentId(),comment);
                }
            }
        }
        userPresenceDao.setSlaveOk(true);
        UserPresence userPresence = userPresenceDao.getByUserId(commentAuthorId);
        // The Paginator total is the user's stored commentingCount, not the number of rows
        // returned.
        int count = userPresence.getCommentingCount();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (MiniblogComments miniblogComment : commentsList) {
        	try {
            Map<String, Object> resultMap = new HashMap<String, Object>();
            // commentIsMe is set when the row's author matches commentAuthorId; Objects.equals
            // compares the Long values and tolerates null.
            if (Objects.equals(commentAuthorId, miniblogComment.getCommentAuthorId()))
            {
                resultMap.put("commentIsMe", true);
            }
            UserProfile userProfile = mapUserProfile.get(miniblogComment.getCommentAuthorId());
            if(userProfile == null){
            	continue;
            }
            resultMap.put("commentNick", userProfile.getNick());
            resultMap.put("uidODomain", userProfile.getUidODomain());
            resultMap.put("miniblogAuthorId", userProfile.getUserId());
            resultMap.put("userIcon50Path", userProfile.getUserIcon50Path());
            resultMap.put("commentWebAddress", userProfile.getWebAddress());
            resultMap.put("miniblogId", miniblogComment.getMiniblogId());
            resultMap.put("commentId", miniblogComment.getCommentId());
            resultMap.put("postTime", DateUtil.parsePostTime(miniblogComment
                    .getPostTime().intValue()));
            resultMap.put("time", miniblogComment.getPostTime());
            resultMap.put("totalPrestige", userProfile.getTotalPrestige());
            resultMap.put("levelPrestige", Constants.calculateGrade(userProfile.getTotalPrestige())); // 等级
            
            vstockSignDao.setSlaveOk(true);
            VstockSign vstockSign = vstockSignDao.findLastSign_fundacid_gt0(userProfile
                    .getUserId());
            if (vstockSign != null) {
            	vstockZoneDao.setSlaveOk(true);
                VstockZone vstockZone = vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
                if (vstockZone != null) {
                    resultMap.put("vstockZoneId", vstockZone.getId());
                    resultMap.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());
                    resultMap.put("vstockZoneName", vstockZone.getVstockZoneName());
                }
            }
            
            Miniblog miniblogT = new Miniblog();
            miniblogT.setMiniblogContent(miniblogComment.getCommentContent());
            StringUtil.script2Txt(miniblogT);
            miniblogService.dealStock(miniblogT);
            miniblogService.dealLinks(miniblogT);
            miniblogService.dealAt(miniblogT);
            miniblogService.dealTopic(miniblogT, null);
            resultMap.put("commentContent", miniblogT.getMiniblogContent());
            // Reply branch, type 1 as an Integer. The row is kept only if this comment's post is
            // loaded with status 0 and the parent comment was found; a missing parent skips the
            // row.
            if(miniblogComment.getOriginCommentId() != null && miniblogComment.getOriginCommentId().longValue() != 0){// 直接对某条的评论的回复
                resultMap.put("type", 1);
                MiniblogComments comment = commentMap.get(miniblogComment.getOriginCommentId());
                // 查其对应的是哪个原创微博
                if(mapMiniblog.get(miniblogComment.getMiniblogId()) != null && mapMiniblog.get(miniblogComment.getMiniblogId()).getMiniblogStatus() == 0){
                	if(comment == null){
                		continue;
                	}
                    String content = StringUtil.script2Txt(comment.getCommentContent());
                    resultMap.put("oCommentContent", content);
                    // miniblogId is replaced with the id of the parent comment's post as found in
                    // mapMiniblog, which holds only this page's post ids.
                    resultMap.put("miniblogId", mapMiniblog.get(comment.getMiniblogId()).getMiniblogId());
                    UserProfile ou = mapUserProfile.get(comment.getCommentAuthorId());
                    if(ou != null){
                        resultMap.put("oCommentNick", ou.getNick());
                        resultMap.put("oCommentUidODomain", ou.getUidODomain());
                        resultMap.put("oCommentWebAddress", ou.getWebAddress());
                        // commentIsMe also becomes true when the user wrote the parent comment,
                        // not only when they wrote this reply.
                        if(commentAuthorId.compareTo(comment.getCommentAuthorId()) == 0){
                            resultMap.put("commentIsMe", true);
                        }
                    }
                }else{
                    resultMap.put("isDeleted", 1);
                    resultMap.put("miniblogContent", "此内容已被原作者删除");
                }
            }else{
                resultMap.put("type", 0); // 原微博
                // Post branch, type 0: the post must be loaded with status 0, otherwise the row is
                // marked deleted with the fixed text.
                if(mapMiniblog.get(miniblogComment.getMiniblogId()) != null && mapMiniblog.get(miniblogComment.getMiniblogId()).getMiniblogStatus() == 0){
                    Miniblog miniblog = new Miniblog();
                    Miniblog mb = mapMiniblog.get(miniblogComment.getMiniblogId());
                    if (mb==null) {
  						continue;
  					}
                    miniblog.setMiniblogContent(mb.getMiniblogContent());
                    miniblog.setAuthorId(mb.getAuthorId());
                    miniblog.setBlogId(mb.getBlogId());
                    
                    // Blog-backed posts show the shortened blog excerpt with "..."; a blog id with
                    // no blog row skips the row through continue.
                    if(miniblog.getBlogId() != null && miniblog.getBlogId() > 0 ){
                        blogDao.setSlaveOk(true);
                        Blog blog = blogDao.getById(miniblog.getBlogId());
                        if(blog == null){
                        	continue;
                    	}
                        resultMap.put("miniblogContent", BeanUtil.getContentFromBlogContent(blog.getBlogTopic()+blog.getBlogContent(), Constants.MINIBLOG_CONTENT_SIZE) + "...");// 简小缩略内容
                        resultMap.put("blogId", blog.getBlogId());
                    }else{
                        StringUtil.script2Txt(miniblog);
                        resultMap.put("miniblogContent", miniblog.getMiniblogContent());
                    }
                    // Post authors were part of the profile batch, so nick, domain and address are
                    // filled whenever that profile exists; miniblogIsMe flags the user's own
                    // posts.
                    UserProfile u = mapUserProfile.get(miniblog.getAuthorId());
                    if(u != null){
                        resultMap.put("miniblogNick", u.getNick());
                        resultMap.put("miniblogUidODomain", u.getUidODomain());
                        resultMap.put("miniblogWebAddress", u.getWebAddress());
                        if(Objects.equals(commentAuthorId, miniblog.getAuthorId()))
                        {
                            resultMap.put("miniblogIsMe", true);
                        }
                    }
                }else{
                    resultMap.put("isDeleted", 1);
                    resultMap.put("miniblogContent", "此内容已被原作者删除");
                }
            }
            list.add(resultMap);
        	} catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage());
			}
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("commentList", list);
        Paginator paginator = new Paginator(pageNum, pageSize, count);
        map.put("paginator", paginator);
        return map;
    }

    /*******
     * 获取更新数量
     * 
     * @param userId
     * @param lastMiniblogId
     * @return
     ********/
    public  Long  queryfNewsCount(Long userId,Long lastMiniblogId, int time) {
        // count is the return value: the number of newer posts from others on the cache path, or
        // the DAO count on the database path, 0 on failure.
        Long count = 0l;
        boolean cacheIsOk=true;
        try {
            JedisPool2.JedisIO jedisIO = null;
            try {
                // Same cacheusability switch as the timeline; only JedisException and
                // ClassCastException are caught here, and other exceptions reach the outer catch
                // with cacheIsOk still true, returning 0.
                jedisIO = JedisPool2.getInstance("info").getJedis("cacheusability");
                String value=jedisIO.get("cacheusability");
                if(jedisIO != null){
                    jedisIO.close();
                }
                if(value!=null&&"0".equals(value)){
                    cacheIsOk=false;
                }
            }catch (JedisException ex) {
                cacheIsOk=false;
                if(jedisIO != null){
                    jedisIO.trueClose();
                }
                logger.error(" UserID:" + userId + " 查询得到最近时间段内新的微博数量异常：" + ex.toString());
            }catch (ClassCastException ex) {
                cacheIsOk=false;
                if(jedisIO != null){
                    jedisIO.trueClose();
                }
                logger.error(" UserID:" + userId + " 查询得到最近时间段内新的微博数量异常：" + ex.toString());
            }
            if(cacheIsOk){
                // gtTime is the lower score bound: one past the post time of lastMiniblogId, or
                // time + 1 when lastMiniblogId is not positive; a post time of 1000 gives 1001.0.
                Double gtTime=0.0;
                if(lastMiniblogId>0){
                    miniblogDao.setSlaveOk(true);
                    Miniblog miniblog=miniblogDao.getById(lastMiniblogId);
                    // A last post that no longer exists returns 0 at once, without trying the
                    // database path.
                    if(miniblog==null){ return 0l; }
                    gtTime=miniblog.getPostTime()+1.0;
                }else{
                    gtTime=time+1.0;
                }
                String key = new StringBuilder().append(String.valueOf(userId)).append("homeminibloglist").toString();
                JedisPool2.JedisIO jedisIO2=null;
                // zrangebyscore(时间段，无上限);
                List<Object> idList = new ArrayList<Object>();
                try
                {
                    jedisIO2 = JedisPool2.getInstance("info").getJedis(key);
                    // The upper bound is new Date().getTime(), the current epoch time in
                    // milliseconds; members scored from gtTime up to it are returned.
                    Set<String> set = jedisIO2.zrangeByScore(key, gtTime,new Double(new Date().getTime()));//判断时间
                    jedisIO2.close();
                    for (String s: set)
                    {
                        // Members are parsed as Long; a non-numeric member throws
                        // NumberFormatException, which the outer catch logs while count stays 0.
                        idList.add(Long.valueOf(s));
                    }
                } catch (JedisException ex){
                    if(jedisIO2 != null){
                        jedisIO2.trueClose();
                    }
                    cacheIsOk=false;
                }catch (ClassCastException ex) {
                    jedisIO2.trueClose();
                    cacheIsOk=false;
                }
                if(idList.size()>0){
                    miniblogDao.setSlaveOk(true);
                    List<Miniblog> miniblogList = miniblogDao.queryByMiniblogIds(idList);
                    // Walking backwards lets remove(i) drop the user's own posts without shifting
                    // indexes not yet visited: five posts with own posts at 1 and 3 leave three.
                    for(int i=miniblogList.size()-1;i>=0;i--){
                        if(userId.compareTo(miniblogList.get(i).getAuthorId())==0){
                            miniblogList.remove(i);
                        }
                    }
                    count= (long)miniblogList.size();
                }
            }
        }catch (Exception e) {
            logger.error(" UserID:" + userId +" 查询得到最近时间段内新的微博数量异常：" + e.getMessage());
        }
        // Database fallback over the user's follows only; unlike queryMyhomeFollowsList, the
        // user's own id is not added to the author list.
        if(!cacheIsOk){
            Map<String, Object> pmap = new HashMap<String, Object>(); // 封装查询条件
            pmap.put("origId", userId);
            pmap.put("deleteFlag", 0);
            userRelationDao.setSlaveOk(true);
            List<UserRelation> followslist = userRelationDao.findByParams(pmap);
            List<Object> userList = new ArrayList<Object>();
            for (UserRelation userRelation : followslist)
            {
                userList.add(userRelation.getDestId());
            }
            try
            {
                // lastMiniblogId takes precedence over time; when both are 0 or less, no query
                // runs and count stays 0.
                if(lastMiniblogId > 0)
                {
                    miniblogDao.setSlaveOk(true);
                    count = miniblogDao.queryNewsCountByLastId(userList, lastMiniblogId);
                }
                else if(time > 0)
                {
                    miniblogDao.setSlaveOk(true);
                    count = miniblogDao.queryNewsCountByTime(userList,time);
                }
            } catch (Exception e) {
                count = 0l;
                e.printStackTrace();
            }
        }
        return  count;
    }
    /**
     * Finds the topic's miniblogId, 0 when there is no topic, and asks the DAO for a count with
     * the user, topic, that id and lastMiniblogId; any exception yields 0.
     */
    public  Long  queryTopicCount(Long userId,Long lastMiniblogId,Long topicId) {
        Long count = 0l;
        Long miniblogId = 0l;
        try
        {
        	topicDao.setSlaveOk(true);
        	Topic topic = topicDao.getById(topicId);
        	if(topic!= null){
        	miniblogId = topic.getMiniblogId();
        	}
            miniblogDao.setSlaveOk(true);
            count = miniblogDao.queryTopicCountByLastId(userId,topicId,miniblogId,lastMiniblogId);
        } catch (Exception e) {
            count = 0l;
            e.printStackTrace();
        }
        return  count;
    }
    /***
     * 抓取感兴趣的人
     * 
     **/
    public Map<String, Object> queryInterestUsersByIpOrRecommend(Long userId)
    {
        // A null userId returns null before any configuration or DAO access.
        if(userId==null)
            return null;
        // 计算一个经过处理的result集合，一个 IP address 下不应该超过 3个用户，超过3个，则随机取三个，或者 推荐用户。
        Map<String,String> map_recommendUsers = new HashMap<String,String>();
        List<Object> recommendUsersList = new ArrayList<Object>();
        // Lazy load of the shared static; concurrent first calls may each read the property, which
        // only repeats the same read.
        if(recommendUsers == null){
            recommendUsers = ConfigProperties.get("recommendUsers");
        }
         // S1. Gain recommendUsers
        if(recommendUsers != null && !"".equals(recommendUsers))
        {
            // Each token other than the user's own id is parsed after trim() and recorded in
            // map_recommendUsers; a non-numeric token throws NumberFormatException out of the
            // method.
            String users[] = recommendUsers.split(",");
            for (String user : users)
            {
                if (!(userId.toString()).equals(user))
                {
                    recommendUsersList.add(Long.valueOf(user.trim()));
                    map_recommendUsers.put(user, user);
                }
            }
        }
        // S2. Gain For You Once View's ip
        userPresenceDao.setSlaveOk(true);
        // The user's last visit IP drives the nearby-user search; the presence is used without a
        // null check.
        UserPresence userPresence = userPresenceDao.getByParam("userId",userId);
        String ip = userPresence.getLastVisitIp();
         // SA. Gain your follow list  for check ip
        userRelationDao.setSlaveOk(true);
        List<UserRelation> relationlist = userRelationDao.findByParam("origId",userId);
         // SA.2 Result containers
        List<Object> ids=new ArrayList<Object>();
        // ids holds the user and everyone they follow, and these ids are excluded from the IP
        // match below.
        ids.add(userId);
        for (UserRelation relation : relationlist)
        {
            ids.add(relation.getDestId());
             // SB.1 check recommendUsers in if you follow them
            for(int i=recommendUsersList.size()-1;i>=0;i--){
                 Object user=recommendUsersList.get(i);
                 if((user.toString()).equals(relation.getDestId().toString())){
                     recommendUsersList.remove(user);
                 }
            }
        }
        userPresenceDao.setSlaveOk(true);
        // Presences of other users whose lastVisitIp matches, excluding the ids collected above.
        List<UserPresence> userlist = userPresenceDao.findByParametAndNoneUsers("lastVisitIp", ip, ids);// 符合条件的 用户集合
        if(recommendUsersList.size()>0){
            userPresenceDao.setSlaveOk(true);
            // Remaining recommended users are appended to the IP matches, so both sources compete
            // for the three slots chosen below.
            List<UserPresence> rulist=userPresenceDao.findIn("userId", recommendUsersList); // add recommendUser into result
              if(userlist==null)
                  userlist = new ArrayList<UserPresence>();
                  userlist.addAll(rulist); // add recommendUser into result
        }
        List<UserPresence> tList = new ArrayList<UserPresence>();

        // 从 userlist 中取3个随机用户
        if(userlist != null && userlist.size()>3)
        {
        	   int len = userlist.size();
               Map<String,String> randomMap = new HashMap<String,String>();
               // Chooses three distinct indexes at random. Math.rint(Math.random()*(len-1)) spans
               // 0 to len-1, with both ends half as likely as inner indexes: len 5 gives 0 to 4.
               // With more than three candidates the loop ends once three distinct indexes are
               // seen.
               while(randomMap.size()<3){
                   int index = (int) Math.rint(Math.random()*(len-1));
                   if(randomMap.get(String.valueOf(index))==null){
                       randomMap.put(String.valueOf(index), "a");
                       tList.add(userlist.get(index));
                    }
               }
        }else if(userlist != null && userlist.size()>0){
            // Three or fewer candidates are all kept, in list order.
            tList.addAll(userlist);
        }
        // No candidates from either source gives null, not an empty user list.
        if(tList.size()==0){ return null; }
        List<Object> userList=new ArrayList<Object>();
        for(UserPresence presence : tList)
        {
            userList.add(presence.getUserId());
        }
        userProfileDao.setSlaveOk(true);
        List<UserProfile> userProList = userProfileDao.findIn("userId", userList);
        Map<String, UserProfile> userProMap = new HashMap<String, UserProfile>();
        for (UserProfile userProfile : userProList) 
        {
            userProMap.put(userProfile.getUserId().toString(), userProfile);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(UserPresence presence : tList)
        {
            UserProfile u = userProMap.get(presence.getUserId().toString());
            if(u==null){ continue;}
            Map<String, Object> map = new HashMap<String, Object>();
            // Recommended users take their sysComment as interestInfo, which may be null; every
            // other candidate gets the nearby-location text.
            if (map_recommendUsers.get(presence.getUserId().toString()) != null)
            {
            	map.put("interestInfo", u.getSysComment());
            }
            else
            {
            	map.put("interestInfo", "你们可能离得很近");
            }
            //user Profile
            map.put("userId", presence.getUserId());
            map.put("fansCount", presence.getFansCount());
            map.put("nick", u.getNick());
            map.put("totalPrestige", u.getTotalPrestige());
            map.put("levelPrestige", Constants.calculateGrade(u.getTotalPrestige())); //等级              
            map.put("userComment", u.getUserComment());
            map.put("userIcon50Path", u.getUserIcon50Path());
            map.put("webAddress", u.getWebAddress());
            String sysComment = u.getSysComment();
            // A null or empty sysComment falls back to a fixed default label.
            sysComment = sysComment!=null && !"".equals(sysComment) ? sysComment : "名人推荐";
            map.put("sysComment", sysComment);
            list.add(map);
        }
        Map<String, Object> resultmap = new HashMap<String, Object>();
        resultmap.put("userList", list);

        return resultmap;
    }
    
    
    
    /***
     * 抓取感兴趣的人，从redis中按刷新次数分页抓取
     * 
     **/
    public Map<String, Object> queryInterestUsers(Long userId, Integer refreshNum) {
		if (userId == null)
			return null;
		JedisPool2.JedisIO j=null;
		Exception e = null;
		try {
			// One connection from the fixedJedis slot serves the page reads; it is closed before
			// the per-candidate loop opens fresh connections for each side list.
			j = JedisPool2.getInstance("info").getJedis(
					"fixedJedis", true);
			// <userId>intrestedusers is a sorted set of candidate user ids; zcard gives how many
			// there are, and 0 returns null.
			Integer totalNum=j.zcard(userId+"intrestedusers").intValue();	
			if(totalNum<=0){
				return null;
			}
			// Number of pages of three, rounded up: 7 members give 3 pages, 6 give 2.
			Integer pageNum=(totalNum%3==0)?(totalNum/3):(totalNum/3+1);
			// 【刷新逻辑】如果可分3页，比如totalNum==7，则0-2、3-5、6-8循环显示；如果可分5页，比如totalNum==15，则0-2、3-5、6-8、9-11、12-14循环显示，依此类推
			Integer showNum=(refreshNum%pageNum)+1;
			// Ranks are taken highest score first; refreshNum 4 with 3 pages gives showNum 2, so
			// ranks 3 to 5 are read.
			Set<Tuple> interestedUserSet=j.zrevrangeWithScores(userId+"intrestedusers", (showNum-1)*3, showNum*3-1);					
			Set<Tuple> interestedUserSetAdd = null;			
			// 如果此规则下当前页无法显示3个，且不是第一页，则从第一页补足
			if (interestedUserSet.size() < 3 && showNum != 1) {
				// Top-up reads from rank 0 up to 2 minus the current size: 7 members on page 3
				// yield one entry, so ranks 0 and 1 are added to make three.
				interestedUserSetAdd = j.zrevrangeWithScores(userId + "intrestedusers", 0l, 2 - interestedUserSet.size());
			}
			if (j != null) {
				j.close();
			}
			// The top-up ranks lie on page 1 and the current page is not page 1, so the added
			// tuples are distinct from those already in the set.
			if (interestedUserSetAdd != null) {
				for(Tuple tuple3:interestedUserSetAdd){
					interestedUserSet.add(tuple3);
				}
			}
			if (interestedUserSet == null || (interestedUserSet != null && interestedUserSet.isEmpty())) {
				return null;
			}			
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			// 邀请码注册提示信息，只有用户都是通过这一种方式注册，只查询一次即可
        	String invitationUserUrl = null;
			for (Tuple tuple : interestedUserSet) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Score decoding: the score modulo 1E06 is rounded half-up to one decimal. The
				// integer part is a count and the tenth digit picks the reason branch below, as
				// the inline comments label; a score of 3.0 means three indirect follows.
				DecimalFormat df = new DecimalFormat("0.0");
				df.setRoundingMode(RoundingMode.HALF_UP);
				double score = Double.valueOf(df.format(tuple.getScore()%1E06));				
				// Candidates with no profile are skipped, so the result can hold fewer than three
				// users.
				UserProfile u = userProfileDao.getByUserId(Long.parseLong(tuple.getElement()));
				if(u==null){
					continue;
				}
				// A whole score, tenth digit 0, is the indirect-follow case; the integer part is
				// the number shown in interestInfo.
				if (score % 1 == 0) { // 间接关注
					j = JedisPool2.getInstance("info").getJedis("fixedJedis", true);
					// Key <userId>fo<candidate> lists the users named in the message; up to 1001
					// members are read, highest score first.
					Set<Tuple> foSet = j.zrevrangeWithScores(userId + "fo" + tuple.getElement(), 0l, 1000l);
					if (j != null) {
						j.close();
					}
					int count = 0;
					if (foSet != null && foSet.size() > 0) {
						StringBuffer extInfoSb = new StringBuffer("我关注的人中：");
						for (Tuple tuple2 : foSet) {
							UserProfile fu = userProfileDao.getByUserId(Long.parseLong(tuple2.getElement()));
							StringBuilder url=new StringBuilder(webAddr);
							if(fu.getPdomain()!=null&&!"".equalsIgnoreCase(fu.getPdomain())){
								url.append("/").append(fu.getPdomain());
							}else{
								url.append("/").append(fu.getUserId());
							}
							// Names are joined with a separator until the third name or the last
							// member; that one is appended and the loop stops, followed by 等 when
							// the count exceeds 3 and 共 otherwise. Five members with score 5.0
							// show three names ending in 等.
							if (count != foSet.size() - 1 && count != 2) {
								// Both the URL and the nick pass through escapeHtml before being
								// placed inside the single-quoted href and the anchor text.
								extInfoSb.append("<a href='").append(escapeHtml(url.toString())).append("'>").append(escapeHtml(fu.getNick())).append("</a>、");
								count++;
								continue;
							}
							if ((int) score > 3) {
								extInfoSb.append("<a href='").append(escapeHtml(url.toString())).append("'>").append(escapeHtml(fu.getNick())).append("</a>等");
							} else {
								extInfoSb.append("<a href='").append(escapeHtml(url.toString())).append("'>").append(escapeHtml(fu.getNick())).append("</a>共");
							}
							break;
						}
						map.put("interestExtInfo", extInfoSb.toString());
						map.put("interestExtScore", new Integer((int) score).toString());
						// equals(1) is an Integer comparison, so any gender value other than
						// Integer 1 selects the second wording.
						if(u.getGender().equals(1)){
							map.put("interestExtGender", "人也关注了他");
				    	}else{
				    		map.put("interestExtGender", "人也关注了她");
				    	}
						map.put("interestInfo", "你们有"+(int)score+"个间接关注");
					}
				} else if (score * 10 % 10 == 1) { // 相互关注的人
					j = JedisPool2.getInstance("info").getJedis("fixedJedis", true);
					Set<Tuple> frSet = j.zrevrangeWithScores(userId + "fr" + tuple.getElement(), 0l, 1000l);					
					if (j != null) {
						j.close();
					}
					int count = 0;
					if (frSet != null && frSet.size() > 0) {
						StringBuffer extInfoSb = new StringBuffer("我的好友中：");
						for (Tuple tuple2 : frSet) {
							UserProfile fu = userProfileDao.getByUserId(Long.parseLong(tuple2.getElement()));
							StringBuilder url=new StringBuilder(webAddr);
							if(fu.getPdomain()!=null&&!"".equalsIgnoreCase(fu.getPdomain())){
								url.append("/").append(fu.getPdomain());
							}else{
								url.append("/").append(fu.getUserId());
							}
							if (count != frSet.size() - 1 && count != 2) {
								extInfoSb.append("<a href='").append(escapeHtml(url.toString())).append("'>").append(escapeHtml(fu.getNick())).append("</a>、");
								count++;
								continue;
							}
							// Same closing rule as the indirect case, but measured against the
							// halved count: 8.1 gives 4, which exceeds 3 and ends with 等.
							if ((int) score/2 > 3) {
								extInfoSb.append("<a href='").append(escapeHtml(url.toString())).append("'>").append(escapeHtml(fu.getNick())).append("</a>等");
							} else {
								extInfoSb.append("<a href='").append(escapeHtml(url.toString())).append("'>").append(escapeHtml(fu.getNick())).append("</a>共");
							}
							break;
						}
						map.put("interestExtInfo", extInfoSb.toString());
						map.put("interestExtScore", new Integer((int) score/2).toString());
				    	if(u.getGender().equals(1)){
							map.put("interestExtGender", "人也与他互相关注");
				    	}else{
				    		map.put("interestExtGender", "人也与她互相关注");
				    	}
				    	map.put("interestExtInfo", extInfoSb.toString());
						map.put("interestInfo", "你们有"+(int)score/2+"个共同好友");
					}
				} else if (score * 10 % 10 == 2) { // 可能离得很近
					// Tenth digits 2 and 3 only set a fixed interestInfo text, with no extra
					// lookups.
					map.put("interestInfo", "你们可能离得很近");
				} else if (score * 10 % 10 == 3) { // MSN好友
					map.put("interestInfo", "你们是MSN好友");
				} else if (score * 10 % 10 == 4) { // 邀请码注册
					// Tenth digit 4: the inviter depends only on userId, so it is looked up once
					// per call and the escaped link is reused for every later candidate with this
					// digit.
					if (invitationUserUrl == null) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("regFlag", 1);
						params.put("regUserId", userId);
						UserInvitation userInvitation = userInvitationDao.getByParams(params);
						UserProfile iu = userProfileDao.getByUserId(userInvitation.getPromotionUser());
						StringBuilder url=new StringBuilder(webAddr);
						if(iu.getPdomain()!=null&&!"".equalsIgnoreCase(iu.getPdomain())){
							url.append("/").append(iu.getPdomain());
						}else{
							url.append("/").append(iu.getUserId());
						}
						invitationUserUrl = "<a href='"+escapeHtml(url.toString())+"'>" + escapeHtml(iu.getNick()) +"</a>";
					}
					map.put("interestInfo", "共同邀请人:" + invitationUserUrl);
				} else if (score * 10 % 10 == 5) { // 系统推荐用户
					// Tenth digit 5: the candidate's promotion description is shown, or an empty
					// string when no promotion row exists.
					PromotionUser pu = promotionUserDao.getByParam("promotionUserId", tuple.getElement());
					String s = pu == null ? "" : pu.getPromotionDescription();
					map.put("interestInfo", "系统推荐:" + s);
				}
				// Base fields come from the candidate's presence and profile whatever the digit; a
				// digit with no branch leaves interestInfo unset.
				UserPresence presence = userPresenceDao.getByUserId(Long.parseLong(tuple.getElement()));
				// user Profile
				map.put("userId", presence.getUserId());
				map.put("fansCount", presence.getFansCount());
				map.put("nick", u.getNick());
				map.put("totalPrestige", u.getTotalPrestige());
				map.put("levelPrestige", Constants.calculateGrade(u.getTotalPrestige())); //等级              
				map.put("userComment", u.getUserComment());
				map.put("userIcon50Path", u.getUserIcon50Path());
				map.put("webAddress", u.getWebAddress());
				String sysComment = u.getSysComment();
				sysComment = sysComment!=null && !"".equals(sysComment) ? sysComment : "名人推荐";
				map.put("sysComment", sysComment);
				
				list.add(map);
			}
			Map<String, Object> resultMap = new HashMap<String, Object>();
			resultMap.put("userList", list);
			return resultMap;
		} catch (Exception e1) {
			// The caught exception is remembered so the finally block can release the connection
			// with trueClose instead of close.
			e=e1;
			e1.printStackTrace();
			logger.error("从redis中取感兴趣得人，出现异常",e1);
		}finally{
			// finally runs on every exit, including the early null returns: a caught exception
			// routes the connection to trueClose, any other exit to close.
			if(e != null){				
				if(j != null){
					j.trueClose();
				}
			}else{				
				if(j != null){
					j.close();
				}
			}	
		}
		// Reached only after an exception was caught and logged.
		return null;
    }

    public Map<String, Object> queryPageByUserId(Long userId, int pageNum, int pageSize, Long oUid)
    {
        Map<String, Object> resultmap = new HashMap<String, Object>();
        List<Miniblog> miniblogList;
        try {
            miniblogDao.setSlaveOk(true);
            // One page of the user's own posts; an empty page or any DAO exception returns null.
            miniblogList = miniblogDao.queryBlogsByUserIdPage(userId, pageNum, pageSize);
            if(miniblogList == null || miniblogList.size() == 0){
                return null;
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            return null;
        }
        userPresenceDao.setSlaveOk(true);
        UserPresence userPresence = userPresenceDao.getByUserId(userId);
        int count = 0;
        // The stored miniblogCount is the total; a missing presence leaves it at 0 and is only
        // logged at debug level.
        if(userPresence != null){
            count = userPresence.getMiniblogCount();
        }else{
            log.debug("以分页的方式获得某人的miniblogs---user_profile页面 出错：根据userId："+userId+"查不到用户信息");
        }
        // No profile map is supplied here; oUid is the second user-id argument passed to
        // miniblogListHandle.
        List<Map<String, Object>> list = miniblogService.miniblogListHandle(userId, oUid,miniblogList, null, null);
        Paginator paginator = new Paginator(pageNum, pageSize,count);
        resultmap.put("paginator", paginator);
        resultmap.put("list", list);
        return resultmap;
    }
    
    public List<Map<String, Object>> queryPageByUserId2(Long userId, int pageNum, int pageSize, Long oUid,Long topMiniblogId) {
        List<Miniblog> miniblogList;
        try {
            miniblogDao.setSlaveOk(true);
            // Same page query as queryPageByUserId with topMiniblogId added; it is passed again to
            // miniblogListHandle2, and the bare list is returned with no Paginator.
            miniblogList = miniblogDao.queryBlogsByUserIdPage(userId, pageNum, pageSize,topMiniblogId);
            if (miniblogList == null || miniblogList.size() == 0) {
                return null;
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            return null;
        }
        List<Map<String, Object>> list = miniblogService.miniblogListHandle2(userId, oUid,miniblogList, null, topMiniblogId);
        return list;
    } 
    
    public Map<String, Object> findMiniblogById(Long miniblogId, Long userId, Long oUid)
    {
        List<Miniblog> miniblogList = new ArrayList<Miniblog>();
        try {
            miniblogDao.setSlaveOk(true);
            // The single post is wrapped in a list so miniblogListHandle can format it; an empty
            // result list makes get(0) throw, which the catch turns into null.
            Miniblog miniblog = miniblogDao.getById(miniblogId);
            if(miniblog == null) {
                    return null;
            }
            miniblogList.add(miniblog);
            List<Map<String, Object>> list = miniblogService.miniblogListHandle(userId, oUid,miniblogList, null, null);
            return list.get(0);
        } catch (Exception e) {
            logger.error(e.getMessage());
            return null;
        }
    }

    /****
     * 得到指定blogId的详细信息
     * 
     * @param blogId
     * @return
     * **/
    public Map<String, Object> findBlogById(Long blogId,int imgOps){
        blogDao.setSlaveOk(true);
        Blog blog = blogDao.getById(blogId);
        if(blog == null){
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        // blogHandle fills the map in place using mode "all" and imgOps; blogId and source are
        // added afterwards.
        miniblogService.blogHandle(blog, null, map, "all",imgOps);
        map.put("blogId", blog.getBlogId());
        map.put("source", blog.getSource());
        return map;
       
    }


    
    /***
     * 最新一条
     * 
     * @param userId
     * @param pageNum
     * @param pageSize
     * @return
     **/
    public Map<String, Object> queryNewMiniBlogs(Long userId, int pageNum, int pageSize) {
        Map<String, Object> resultmap = new HashMap<String, Object>();
        List<Miniblog> miniblogList;
        List<Object> userIdList = new ArrayList<Object>();
        try {
            miniblogDao.setSlaveOk(true);
            // The DAO receives the literal argument 1 along with the page; the author ids are
            // gathered before the emptiness check.
            miniblogList = miniblogDao.queryNewMiniblogs(userId,1, pageNum, pageSize);
            for(Miniblog m:miniblogList){
                userIdList.add(m.getAuthorId());
            }
            // A null list would already have thrown in the loop above and been caught, so both
            // cases return null.
            if(miniblogList == null || miniblogList.size() == 0){
                return null;
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            return null;
        }
        userProfileDao.setSlaveOk(true);
		List<UserProfile> userProList = userProfileDao.findIn("userId", userIdList);
		Map<Long, UserProfile> userProMap = new HashMap<Long, UserProfile>();
		for (UserProfile userProfile : userProList) {
			userProMap.put(userProfile.getUserId(), userProfile);
		}
        // The Paginator total is the fixed value 1000, not a count query.
        Long followsCount = 1000l;
        Long lastMiniblogId = 0l;
        List<Map<String, Object>> list = miniblogService.miniblogListHandle(userId,userId,miniblogList, userProMap, null);
        if(list != null && list.size()>0){
            // lastMiniblogId is the first formatted row's id, 0 when the list is empty, as in
            // queryMyhomeFollowsList.
            lastMiniblogId = (Long)list.get(0).get("miniblogId");
        }
        Paginator paginator = new Paginator(pageNum, pageSize,Integer.parseInt(followsCount.toString()));
        resultmap.put("list", list);
        resultmap.put("paginator", paginator);
        resultmap.put("lastMiniblogId", lastMiniblogId);
        return resultmap;
    }
    
    
    /***
     * 查询评论 最新一条 
     * 
     * @param userId
     * @param  pageNum
     * @param pageSize
     * @return
     ******/
    public Map<String, Object> queryNewComments(Long userId, int pageNum, int pageSize) {
        Map<String, Object> resultmap = new HashMap<String, Object>();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        miniblogCommentsDao.setSlaveOk(true);
        // Reads a page of all comments, not only the viewer's; userId just decides delAble and
        // miniblogIsMe and joins the profile batch.
        List<MiniblogComments> miniblogCommentsList = miniblogCommentsDao.queryAllCommentsPage(pageNum, pageSize);
        Map<Long, MiniblogComments> commentMap = new HashMap<Long, MiniblogComments>();
        Map<String, UserProfile> userProMap = new HashMap<String, UserProfile>();
        Map<String, Miniblog> miniblogMap = new HashMap<String, Miniblog>();
        int count = 0;
        try {
            if (miniblogCommentsList == null||miniblogCommentsList.size()==0) {
                return null;
            }
            List<Object> userList = new ArrayList<Object>();
            userList.add(userId);
            Map<Long,String> uMap = new HashMap<Long,String>();
            List<Object> miniblogsList = new ArrayList<Object>();
            Map<Long,String> oCommentIdsMap = new HashMap<Long,String>();
            List<Object> oCommentIdsList = new ArrayList<Object>();
            for (MiniblogComments miniblogComments : miniblogCommentsList) {
                uMap.put(miniblogComments.getCommentAuthorId(), "u");
                // Post authors join the profile batch here as well, so post-author fields are
                // filled more often than in queryMyhomeCommentsList.
                uMap.put(miniblogComments.getMiniblogAuthorId(), "u");
                if(miniblogComments.getMiniblogId() != null && miniblogComments.getMiniblogId().compareTo(0l) != 0){
                    miniblogsList.add(miniblogComments.getMiniblogId());
                }
                if(miniblogComments.getOriginCommentId() != null && miniblogComments.getOriginCommentId().compareTo(0l) != 0){
                    oCommentIdsMap.put(miniblogComments.getOriginCommentId(),miniblogComments.getOriginCommentId().toString());
                }
            }
            userList.addAll(uMap.keySet());
            oCommentIdsList.addAll(oCommentIdsMap.keySet());
            if(miniblogsList != null && miniblogsList.size() != 0){
                miniblogDao.setSlaveOk(true);
                List<Miniblog> minibloglist = miniblogDao.findIn("miniblogId", miniblogsList);
                for (Miniblog miniblog : minibloglist) {
                    miniblogMap.put(miniblog.getMiniblogId().toString(),miniblog);
                }
            }
            if(oCommentIdsList != null && oCommentIdsList.size() != 0){
                miniblogCommentsDao.setSlaveOk(true);
                List<MiniblogComments> commentlist = miniblogCommentsDao.findIn("commentId", oCommentIdsList);
                for (MiniblogComments comment : commentlist) {
                    commentMap.put(comment.getCommentId(),comment);
                }
            }
            userProfileDao.setSlaveOk(true);
            List<UserProfile> userProList = userProfileDao.findIn("userId", userList);
            for (UserProfile userProfile : userProList) {
                userProMap.put(userProfile.getUserId().toString(), userProfile);
            }
            // The total is the fixed value 1000 once the lookups succeed, and stays 0 if they
            // fail.
            count = 1000;
        } catch (Exception e) {
            logger.error(new StringBuilder().append("查询评论我的微博").append(e.getMessage()).toString());
        }
        for (MiniblogComments miniblogComments : miniblogCommentsList) {
            try {
                Long userid = miniblogComments.getCommentAuthorId();
                UserProfile userProfile = userProMap.get(userid.toString());
                if(userProfile == null){
                    continue;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userId", userProfile.getUserId());
                if (userId.toString().equals(userProfile.getUserId().toString())) {
                    // delAble is set only when the viewer wrote the comment; it is absent, not
                    // false, otherwise.
                    map.put("delAble", true);
                }
                
                map.put("totalPrestige", userProfile.getTotalPrestige());
                map.put("levelPrestige", Constants.calculateGrade(userProfile.getTotalPrestige())); // 等级
                
                map.put("commentNick", userProfile.getNick());
                map.put("commentWebAddress", userProfile.getWebAddress());
                map.put("userIcon50Path", userProfile.getUserIcon50Path());
                map.put("sysUserFlag", userProfile.getSysUserFlag());
                map.put("verifyFlag", userProfile.getVerifyFlag());
                
                vstockSignDao.setSlaveOk(true);
                // Uses findLastSign for the zone lookup, where the per-user comment views use
                // findLastSign_fundacid_gt0.
                VstockSign vstockSign = vstockSignDao.findLastSign(userProfile.getUserId());
                if (vstockSign != null) {
                	vstockZoneDao.setSlaveOk(true);
                    VstockZone vstockZone = vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
                    if (vstockZone != null) {
                    	map.put("vstockZoneId", vstockZone.getId());
                        map.put("vstockZoneUrl", vstockZone.getVstockZoneUrl());                        
                        map.put("vstockZoneName", vstockZone.getVstockZoneName());
                    }
                }
                
                Miniblog miniblogT = new Miniblog();
                miniblogT.setMiniblogContent(miniblogComments.getCommentContent());
                StringUtil.script2Txt(miniblogT);
                miniblogService.dealStock(miniblogT);
                miniblogService.dealLinks(miniblogT);
                miniblogService.dealAt(miniblogT);
                miniblogService.dealTopic(miniblogT, null);
                map.put("commentContent", miniblogT.getMiniblogContent());
                if(miniblogComments.getOriginCommentId() != null && miniblogComments.getOriginCommentId().compareTo(0l) != 0){
                    
                    map.put("type", "1");
                    MiniblogComments comment = commentMap.get(miniblogComments.getOriginCommentId());
                    if(miniblogMap.get(comment.getMiniblogId().toString()) != null && miniblogMap.get(comment.getMiniblogId().toString()).getMiniblogStatus() == 0){
                        String content = StringUtil.script2Txt(comment.getCommentContent());
                        map.put("oCommentContent", content);
                        
                        Miniblog returnMiniblog = miniblogMap.get(miniblogComments.getMiniblogId().toString());
                        // In reply rows the miniblogNick, miniblogUserId and miniblogWebAddress
                        // keys describe the parent comment's author, and miniblogIsMe compares
                        // against that author.
                        UserProfile u = userProMap.get(comment.getCommentAuthorId().toString());
                        if(u != null){
                            map.put("miniblogId", comment.getMiniblogId());
                            map.put("miniblogNick", u.getNick());
                            map.put("miniblogUserId", u.getUserId());
                            map.put("miniblogWebAddress", u.getWebAddress());
                            if(userId.toString().equals(comment.getCommentAuthorId().toString())){
                                map.put("miniblogIsMe", true);
                            }
                        }
                        Long forwardId = returnMiniblog.getForwardId();
                        if(forwardId != null && forwardId > 0){
							Map<String, Object> tMap = miniblogService.forwardContent(userId, returnMiniblog.getOrginalForwardId());
							map.put("oMiniblogAuthorId", tMap.get("userId"));
                        }
                        map.put("orginalForwardId", returnMiniblog.getOrginalForwardId());
                    }else{
                        // As in the received-comments view, miniblogId briefly holds the Miniblog
                        // object or null until the unconditional put below replaces it.
                        map.put("miniblogId", miniblogMap.get(comment.getMiniblogId().toString()));
                        map.put("isDeleted", 1);
                        map.put("miniblogContent", "此内容已被原作者删除");
                    }
                }else{
                    map.put("type", "0");
                    if(miniblogMap.get(miniblogComments.getMiniblogId().toString()) != null && miniblogMap.get(miniblogComments.getMiniblogId().toString()).getMiniblogStatus() == 0){
                        Miniblog returnMiniblog = miniblogMap.get(miniblogComments.getMiniblogId().toString());
                        Miniblog miniblog = new Miniblog();
                        miniblog.setMiniblogContent(returnMiniblog.getMiniblogContent());
                        miniblog.setAuthorId(returnMiniblog.getAuthorId());
                        miniblog.setBlogId(returnMiniblog.getBlogId());
                        miniblog.setMiniblogId(returnMiniblog.getMiniblogId());
                        miniblog.setForwardId(returnMiniblog.getForwardId());
                        if (miniblog.getBlogId() != null && miniblog.getBlogId() > 0) {
                            blogDao.setSlaveOk(true);
                            Blog blog = blogDao.getById(miniblog.getBlogId());
                            if(blog == null){
                            	continue;
                        	}
                            map.put("miniblogContent", BeanUtil.getContentFromBlogContent(blog.getBlogTopic()+blog.getBlogContent(), Constants.MINIBLOG_CONTENT_SIZE) + "...");
                            map.put("blogId", blog.getBlogId());
                        } else {
                            StringUtil.script2Txt(miniblog);
                            map.put("miniblogContent", miniblog.getMiniblogContent());
                        }
                        UserProfile u = userProMap.get(miniblog.getAuthorId().toString());
                        if(u != null){
                            map.put("miniblogId", miniblog.getMiniblogId());
                            map.put("miniblogNick", u.getNick());
                            map.put("miniblogUserId", u.getUserId());
                            map.put("miniblogWebAddress", u.getWebAddress());
                            if(userId.toString().equals(miniblog.getAuthorId().toString())){
                                map.put("miniblogIsMe", true);
                            }
                        }
                        Long forwardId = returnMiniblog.getForwardId();
                        if(forwardId != null && forwardId > 0){ 
							Map<String, Object> tMap = miniblogService.forwardContent(userId, returnMiniblog.getOrginalForwardId());
							map.put("oMiniblogAuthorId", tMap.get("userId"));
                        }
                        map.put("orginalForwardId", returnMiniblog.getOrginalForwardId());
                        
                    }else{
                        map.put("isDeleted", 1);
                        map.put("miniblogContent", "此内容已被原作者删除");
                    }
                }
                map.put("miniblogAuthorId", miniblogComments.getMiniblogAuthorId());        //  微博作者id
                map.put("miniblogId", miniblogComments.getMiniblogId());
                //  评论id
                map.put("commentId", miniblogComments.getCommentId());
                //  评论作者id
                map.put("commentAuthorId", miniblogComments.getCommentAuthorId());
                map.put("postTime", DateUtil.parsePostTime(miniblogComments.getPostTime().intValue()));
                map.put("time", miniblogComments.getPostTime());
                list.add(map);
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
        resultmap.put("commentList", list);
        Paginator paginator = new Paginator(pageNum, pageSize,count);
        resultmap.put("paginator", paginator);
        return resultmap;
    }

	/**
	 * Accessors for topicDao, the DAO queryTopicCount reads; setting it replaces the injected
	 * instance for every caller of this shared bean.
	 */
	public TopicDao getTopicDao() {
		return topicDao;
	}

	public void setTopicDao(TopicDao topicDao) {
		this.topicDao = topicDao;
	}

	public Map<String, Object> queryBlogByUser(Long userId, Long loginUserId,
			int pageNum, int pageSize) {
		Map<String, Object> resultmap = new HashMap<String, Object>();

		userPresenceDao.setSlaveOk(true);
		// Both presence and profile are read before the null check; only a missing presence
		// returns null.
		UserPresence userPresence = userPresenceDao.getByUserId(userId);
		userProfileDao.setSlaveOk(true);
		UserProfile userProfile = userProfileDao.getByUserId(userId);
		if (userPresence == null) {
			return null;
		}
		
		int count = 0;
		miniblogDao.setSlaveOk(true);
		// Blog posts by the user for this page; their count decides how the stored blogCount is
		// checked below.
		List<Miniblog> miniblogList = miniblogDao.queryisBlogsByUser(userId,
				pageNum, pageSize);

		// A null blogCount is initialised. A short first page means the rows on it are the total: 4
		// rows with pageSize 10 gives 4. Any other page triggers a count query instead. Either way
		// the result is written back.
		if(userPresence.getBlogCount() == null){
			if (pageNum == 1 && pageSize > miniblogList.size()) {
				count = miniblogList.size();
				UserPresence up = new UserPresence();
				up.setId(userPresence.getId());
				up.setBlogCount(count);
				userPresenceDao.update(up);
			}else{
				miniblogDao.setSlaveOk(true);
				Long c = miniblogDao.queryisBlogsCountByUser(userId);
				
				count = Integer.valueOf(""+c);
				UserPresence up = new UserPresence();
				up.setId(userPresence.getId());
				up.setBlogCount(count);
				userPresenceDao.update(up);
			}
		}else if (userPresence.getBlogCount() < miniblogList.size()) {
			count = miniblogList.size();
			UserPresence up = new UserPresence();
			up.setId(userPresence.getId());
			up.setBlogCount(count);
			userPresenceDao.update(up);
		} else {
			count = userPresence.getBlogCount();
		}
		
		// Only the page owner's profile is supplied, and loginUserId is passed as the second
		// user-id argument of miniblogListHandle.
		Map<Long,UserProfile> userProMap = new HashMap<Long,UserProfile>();
			userProMap.put(userProfile.getUserId(), userProfile);
		List<Map<String, Object>> list = miniblogService.miniblogListHandle(userId, loginUserId,
				miniblogList, userProMap, null);
		resultmap.put("list", list);
		Paginator paginator = new Paginator(pageNum, pageSize,count);
		resultmap.put("paginator", paginator);
		return resultmap;
	}
	
    /**
     * Parses each string after trim() into a Long, skipping entries that fail after printing the
     * trace; null or empty input returns null rather than an empty list.
     */
    public static List<Long> collectString2Long(Collection<String> collection) {
        if (collection == null || collection.size() == 0) {
            return null;
        }
        List<Long> list = new ArrayList<Long>(collection.size());
        for(String s:collection){
            try {
                list.add(Long.valueOf(s.trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    
    /**
     * Same parsing as collectString2Long but returns List<Object>, the element type that the
     * findIn and queryByMiniblogIds calls here take.
     */
    public static List<Object> collectString2Object(Collection<String> collection) {
        if (collection == null || collection.size() == 0) {
            return null;
        }
        List<Object> list = new ArrayList<Object>(collection.size());
        for(String s:collection){
            try {
                list.add(Long.valueOf(s.trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    
    

    /**
     * Turns sorted-set tuples into Long ids in iteration order, skipping non-numeric elements;
     * null or empty input returns null, so callers check size before addAll.
     */
    public static List<Object> collectTuple2Object(Collection<Tuple> collection) {
        if (collection == null || collection.size() == 0) {
            return null;
        }
        List<Object> list = new ArrayList<Object>(collection.size());
        for(Tuple t:collection){
            try {
                list.add(Long.valueOf(t.getElement()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Replaces the five characters & < > " ' with entities so nicks and URLs can be placed in the
     * single-quoted href and anchor text built above; null passes through as null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
