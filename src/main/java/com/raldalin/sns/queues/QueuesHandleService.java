/*
 * Runs background work for a microblog service through in-memory queues, each drained by its own
 * worker thread. Producers call a synchronized push method, which appends to a static queue and
 * starts the matching worker whenever its thread is null or no longer alive. Workers remove items
 * through synchronized poll methods and sleep 5000 ms when their queues are empty. One worker
 * counts post views and sends XML-RPC update pings, one looks up the region of anonymous IP
 * addresses over HTTP and stores it on comments and recommendations, and one applies comment
 * counters, points and a post's display weight. All state is static, so every caller shares the
 * same queues and threads.
 */
package com.raldalin.sns.queues;

import com.raldalin.lucene.util.DateUtil;
import com.raldalin.redis.JedisPool2;
import com.raldalin.sns.common.WXConstant;
import com.raldalin.sns.dao.MiniblogCommentRecommendDao;
import com.raldalin.sns.dao.MiniblogCommentsDao;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.MiniblogRecommendDao;
import com.raldalin.sns.dao.MiniblogViewLogDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.MiniblogCommentRecommend;
import com.raldalin.sns.model.miniblog.MiniblogComments;
import com.raldalin.sns.model.miniblog.MiniblogRecommend;
import com.raldalin.sns.model.miniblog.MiniblogViewLog;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.service.PointService;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.spring.SpringContext;

import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The collaborator fields are static, so the static worker methods can use them without an
 * instance; any that are still null are fetched from the Spring context in the static initializer
 * below.
 */
@Component
public class QueuesHandleService {
	
    private static Logger log = Logger.getLogger(QueuesHandleService.class.getName());

    /**
     * Values looked for under the handleType key of maps queued through pushMiniblogMap; a map
     * with any other value is polled and dropped without doing any work.
     */
    public static final Integer HANDLETYPE_VIEWCOUNT = 1; //正文阅读处理类型
    public static final Integer HANDLETYPE_BAIDUPING = 2; //Ping百度接口
    
    @Autowired
    private static MiniblogDao miniblogDao;
    @Autowired
    private static MiniblogCommentsDao miniblogCommentsDao;
    @Autowired
    private static UserPresenceDao userPresenceDao;
    @Autowired
    private static PointService pointService;
    @Autowired
    private static MiniblogViewLogDao miniblogViewLogDao;
    @Autowired
	private static MiniblogRecommendDao miniblogRecommendDao;	
    @Autowired
	private static MiniblogCommentRecommendDao miniblogCommentRecommendDao;	
    
    static {
		// Each lookup runs once, when the class is first initialized; nothing fetches a bean again
		// later, so a field left null at that point stays null.
		if (miniblogDao == null) {
			miniblogDao = (MiniblogDao) SpringContext.getBean("miniblogDao");
		}
		
		if (miniblogCommentsDao == null) {
			miniblogCommentsDao = (MiniblogCommentsDao) SpringContext.getBean("miniblogCommentsDao");
		}

		if (userPresenceDao == null) {
			userPresenceDao = (UserPresenceDao) SpringContext.getBean("userPresenceDao");
		}
		
		if (pointService == null) {
			pointService = (PointService) SpringContext.getBean("pointService");
		}
		
		if (miniblogViewLogDao == null) {
			miniblogViewLogDao = (MiniblogViewLogDao) SpringContext.getBean("miniblogViewLogDao");
		}
		if (miniblogRecommendDao == null) {
			miniblogRecommendDao = (MiniblogRecommendDao) SpringContext.getBean("miniblogRecommendDao");
		}
		if (miniblogCommentRecommendDao == null) {
			miniblogCommentRecommendDao = (MiniblogCommentRecommendDao) SpringContext.getBean("miniblogCommentRecommendDao");
		}
		
	}
    /**
	 * 处理线程，入队正文阅读时程
	 */
	public static Thread thread_MiniblogMap=null;
	/**
	 * 处理线程，匿名IP地址获取
	 */
	public static Thread thread_IpAddrFromTAOBAOIP=null;
	/**
	 * 处理线程，评论处理作业
	 */
	public static Thread thread_CommentsMap=null;
    /**
	 * 队列 用于存放正文阅读时的map
	 */	
	public static Queue<Map<String,Object>> queue_MiniblogMap = new LinkedList<Map<String,Object>>();
	
	/**
	 * 队列 用于存放匿名评论
	 */	
	public static Queue<MiniblogComments> queue_IpAddr_comment = new LinkedList<MiniblogComments>();
	/**
	 * 队列 用于存放匿名赞同
	 */	
	public static Queue<MiniblogRecommend> queue_IpAddr_recommend = new LinkedList<MiniblogRecommend>();
	/**
	 * 队列 用于存放匿名赞同评论
	 */	
	public static Queue<MiniblogCommentRecommend> queue_IpAddr_commentRecommend = new LinkedList<MiniblogCommentRecommend>();
	/**
	 * 队列 用于存放评论map
	 */	
	public static Queue<Map<String,Object>> queue_CommentsMap = new LinkedList<Map<String,Object>>();
	
	/**
	 * 追加微博正文阅读map
	 */
	public static synchronized void pushMiniblogMap(Map<String,Object>map)
	{
		// A null map is ignored and does not start a worker.
		if(map==null){
			return;
		}
		queue_MiniblogMap.offer(map);
		// Pushes hold the class lock, so two concurrent pushes cannot both see a missing or dead
		// thread and both start a worker.
		if(thread_MiniblogMap==null||!thread_MiniblogMap.isAlive())
		{
			handleMiniblogMap();
		}
	}
	/**
	 * 追加微博正文阅读map
	 */
	public static synchronized void pushMiniblogMap(List<Map<String,Object>>map_list)
	{
		// Null entries are skipped, and the worker check runs once after the whole list is queued,
		// so a list holding only nulls can still start a worker.
		for (Map<String, Object> map : map_list) {
			if(map==null){
				continue;
			}
			queue_MiniblogMap.offer(map);
		}
		if(thread_MiniblogMap==null||!thread_MiniblogMap.isAlive())
		{
			handleMiniblogMap();
		}
	}
	/**
	 * 取得微博正文阅读map
	 */
	public static synchronized Map<String,Object> pollQueue_MiniblogMap(){
		// Returns null when the queue is empty; the worker calls it only after seeing a positive
		// size.
		return queue_MiniblogMap.poll();
	}
	/**
	 * Takes the same class lock as push and poll, so the size it reads is ordered with them.
	 */
	private static synchronized int sizeOfQueue_MiniblogMap(){
		return queue_MiniblogMap.size();
	}
	
	/**
	 * 处理微博正文阅览作业
	 */
	public static void handleMiniblogMap(){
		// Replaces the thread field with a worker whose loop has no exit, so a push starts a new
		// one only after this thread has died from an exception thrown outside the inner try
		// blocks.
		thread_MiniblogMap = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if(sizeOfQueue_MiniblogMap()>0){
						
						Map<String,Object> map =pollQueue_MiniblogMap();
						// A map without a handleType is dropped and the loop moves straight to the
						// next item without sleeping.
						if(map.get("handleType")==null){
							continue;
						}
						Integer type = (Integer) map.get("handleType");
						/*
						 * 微博正文阅读数更新作业
						 */
						if(type==HANDLETYPE_VIEWCOUNT)
						{
							// Declared before the try so the catch can log which post failed; it
							// stays 0 if a cast below throws before the id is read.
							Long miniblogId= 0L;
							try {
								/**
								 * 是否要保存log记录
								 */
								Boolean isSaveLog = (Boolean) map.get("isSaveLog");
								miniblogId = (Long) map.get("miniblogId");
								Long userId = (Long) map.get("userId");
								Map<String, Object> p = new HashMap<String, Object>();
								p.put("miniblogId", miniblogId);
								p.put("userId", userId);
								// With isSaveLog set, a view counts once per user: a log row is
								// written and viewCount raised only when no row exists for this
								// miniblogId and userId. Example: a user's second view finds one
								// row and changes nothing. Without the flag, every view adds 1.
								if(isSaveLog){
									miniblogViewLogDao.setSlaveOk(true);
									List<MiniblogViewLog> list = miniblogViewLogDao.findByParams(p);
									
									if(list==null||list.size()==0){
										MiniblogViewLog miniblogViewLog = new MiniblogViewLog();
										miniblogViewLog.setMiniblogId(miniblogId);
										miniblogViewLog.setUserId(userId);
										miniblogViewLog.setIssueTime(DateUtil.getIntSecondsNow());
										miniblogViewLogDao.save(miniblogViewLog);
										miniblogDao.updateIncByMiniblogId(miniblogId, "viewCount", 1);
									}
								}else
								{
									miniblogDao.updateIncByMiniblogId(miniblogId, "viewCount", 1);
								}
							} catch (Exception e) {
								e.printStackTrace();
								log.error(">>>>> ERROR微博阅读次数处理错误 minilogId= "+miniblogId+e.getMessage());
								continue;
							}

						}
						//微博百度ping作业
						if(type==HANDLETYPE_BAIDUPING){
							
							// Sends an XML-RPC weblogUpdates.extendedPing to the address in the
							// pingRpcUrl setting, with parameters title, home URL, post URL and an
							// empty RSS URL, in that order.
							try {
								Long miniblogId = (Long) map.get("miniblogId");
								String blogTitle = (String) map.get("blogTitle");
								String homeUrl   = (String) map.get("homeUrl");
								String blogUrl   = (String) map.get("blogUrl");
								String rssUrl    = "";
								
								XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();													
								//设置服务器地址（设置 pingRpcUrl）
								config.setServerURL(new URL(ConfigProperties.get("pingRpcUrl"))); 

								//设置连接扩展
								config.setEnabledForExtensions(true);

						        //设置超时时间
								config.setConnectionTimeout(5000);
								// Connection and reply each time out after 5000 ms, so one
								// unreachable server can hold this worker, and every view update
								// queued behind it, for up to about ten seconds.
								config.setReplyTimeout(5000);

								//得到RPC客户端 
								XmlRpcClient client = new XmlRpcClient();
								//设置客户端配置
								client.setConfig(config);	     

								//设置最大线程数
								client.setMaxThreads(5);

								Vector<String> params=new Vector<String>();
								params.addElement(blogTitle);
								params.addElement(homeUrl);
								params.addElement(blogUrl);
								params.addElement(rssUrl);

								// Only an integer reply of 0 counts as success; any other value or
								// null is just logged, and a non-integer reply or any error lands
								// in the catch, which prints the trace and drops the item without
								// retry.
								Integer result=(Integer)client.execute("weblogUpdates.extendedPing", params);
								if(result!=null&&result==0){	
									log.info("微博百度 ping ok, miniglogId = "+miniblogId);									
								}else{							
									log.info("微博百度 ping faild, miniglogId = "+miniblogId);
								}
								
							} catch (Exception e) {								
								e.printStackTrace();
							}
							
						}
						
					}else
					{
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		thread_MiniblogMap.start();
	}
	
	/**
	 * 追加匿名评论IP地址处理
	 */
	public static synchronized void pushIpAddrQueues(MiniblogComments comment)
	{
		// Each of the three push overloads feeds its own queue, but all three share one worker
		// thread that drains them together.
		queue_IpAddr_comment.offer(comment);
		if(thread_IpAddrFromTAOBAOIP==null||!thread_IpAddrFromTAOBAOIP.isAlive())
		{
			getIpAddrFromTAOBAOIP();
		}
	}
	/**
	 * 追加匿名赞同IP地址处理
	 */
	public static synchronized void pushIpAddrQueues(MiniblogRecommend recommend)
	{
		queue_IpAddr_recommend.offer(recommend);
		if(thread_IpAddrFromTAOBAOIP==null||!thread_IpAddrFromTAOBAOIP.isAlive())
		{
			getIpAddrFromTAOBAOIP();
		}
	}
	/**
	 * 追加匿名赞同评论IP地址处理
	 */
	public static synchronized void pushIpAddrQueues(MiniblogCommentRecommend commentRecommend)
	{
		queue_IpAddr_commentRecommend.offer(commentRecommend);
		if(thread_IpAddrFromTAOBAOIP==null||!thread_IpAddrFromTAOBAOIP.isAlive())
		{
			getIpAddrFromTAOBAOIP();
		}
	}
	/**
	 * 取得评论
	 */
	public static synchronized MiniblogComments pollQueue_IpAddr_comment(){
		return queue_IpAddr_comment.poll();
	}
	/**
	 * 取得赞同
	 */
	public static synchronized MiniblogRecommend pollQueue_IpAddr_recommend(){
		return queue_IpAddr_recommend.poll();
	}
	/**
	 * 取得赞同评论
	 */
	public static synchronized MiniblogCommentRecommend pollQueue_IpAddr_commentRecommend(){
		return queue_IpAddr_commentRecommend.poll();
	}
	/**
	 * 取得评论IP地址信息 淘宝
	 */
	public static void getIpAddrFromTAOBAOIP(){
		// Each pass of the inner loop handles at most one item from each queue, in the order
		// comment, recommendation, comment recommendation, and pauses 1000 ms after each lookup
		// that finishes without an exception.
		thread_IpAddrFromTAOBAOIP = new Thread(new Runnable() {
			public void run() {
				        
				// One HttpClient with 10-second connect and socket timeouts is reused for every
				// lookup made by this thread.
				HttpClient client = new HttpClient();
				//设置httpclient连接超时时间				
				client.getHttpConnectionManager().getParams().setConnectionTimeout(10000);		
				client.getHttpConnectionManager().getParams().setSoTimeout(10000);
				GetMethod method = null;				
				String str_get_url = "";
				while (true) {
				// Anything that escapes the inner loop is printed here and the inner loop starts
				// again, so the thread keeps running.
				try{
		    	while (true) {
		    		// When all three queues are empty the thread sleeps 5000 ms and checks again.
		    		if(queue_IpAddr_comment.size()==0&&								
							queue_IpAddr_recommend.size()==0&&
							queue_IpAddr_commentRecommend.size()==0)
					{
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
		    		if(queue_IpAddr_comment.size()>0){
		    			
		    			MiniblogComments comment = null;
		    			try{
		    				comment = pollQueue_IpAddr_comment();
		    				// The ipInfoUrl setting is read for every item and the address is
		    				// appended to it directly, so the setting must be the full URL prefix
		    				// that the address completes.
		    				str_get_url = ConfigProperties.get("ipInfoUrl");
			    			method = new GetMethod(str_get_url+comment.getCommentAuthorIp());
			    			
							int statusCode = client.executeMethod(method); 				
							// A non-200 status is only logged; the body is still parsed, and if it
							// is not JSON the parse throws, the catch logs the item, and it is not
							// retried.
							if (statusCode != HttpStatus.SC_OK){ 
								log.error("ERROR >>>>> ID="+comment.getCommentId()+
										" 匿名评论IP地址获取队列处理异常：远程访问失败。");
							}
							
							JSONObject json = new JSONObject(method.getResponseBodyAsString());
							
							// Only a reply whose code field is 0 updates the record; region and
							// city are taken from its data object.
							if(json!=null&&json.getInt("code")==0){
								JSONObject data = (JSONObject) json.get("data");
								String addr = "";
								String region = (String) data.get("region");
								String city   = (String) data.get("city");
								// The area text is the region alone when region is null or equals
								// city, otherwise region.city. Example: region A, city B gives
								// A.B; region A, city A gives A. An empty result becomes the
								// unknown-area text, while a null region leaves addr null and it
								// is passed on as null.
								if(region==null||region.equals(city)){
									addr = region;
								}else{
									addr = region+"."+city;
								}
								if("".equals(addr)){
									addr = "未知地区";
								}
			    				miniblogCommentsDao.updateComment(comment.getCommentId(), "commentAuthorArea", addr);
							}
							
		    				// Closes pooled connections idle for longer than 1 ms, then waits 1000
		    				// ms before the next request to the lookup service.
		    				client.getHttpConnectionManager().closeIdleConnections(1);
			    			Thread.sleep(1000);
		    			}catch(Exception e)
		    			{
		    				// A failed item is logged and dropped, not requeued.
		    				log.error("查询IP异常："+e.getMessage());
		    				log.error("ERROR >>>>> ID="+comment.getCommentId()+
									" 匿名评论IP地址获取队列处理异常："+e.getMessage());
		    			}
		    			
		    		}
		    		if(queue_IpAddr_recommend.size()>0){
		    			
		    			MiniblogRecommend recommend = null;
		    			try{

		    				recommend = pollQueue_IpAddr_recommend();
		    				String ip = recommend.getRecommendAuthorIp();
		    				String [] s=ip.split(",");	    				
		    				
		    				for (int i = 0; i < s.length; i++) {
		    					if(s[i]!=null&&!"".equals(s[i])){
		    						ip = s[i];
		    						break;
		    					}
							}
		    				
		    				str_get_url = ConfigProperties.get("ipInfoUrl");
			    			method = new GetMethod(str_get_url + ip);
			    			
							int statusCode = client.executeMethod(method); 				
							if (statusCode != HttpStatus.SC_OK){ 
								log.error("ERROR >>>>> ID="+recommend.getRecommendId()+
										" 匿名赞同IP地址获取队列处理异常：远程访问失败。");
							}
							
							JSONObject json = new JSONObject(method.getResponseBodyAsString());
							
							if(json!=null&&json.getInt("code")==0){
								JSONObject data = (JSONObject) json.get("data");
								String addr = "";
								String region = (String) data.get("region");
								String city   = (String) data.get("city");
								if(region==null||region.equals(city)){
									addr = region;
								}else{
									addr = region+"."+city;
								}
								if("".equals(addr)){
									addr = "未知地区";
								}
			    				// Same area rules as for comments, stored in the recommendation's
			    				// recommendAuthorArea.
			    				miniblogRecommendDao.updateRecommend(recommend.getRecommendId(), "recommendAuthorArea", addr);
							}
							
		    				client.getHttpConnectionManager().closeIdleConnections(1);
			    			Thread.sleep(1000);
		    			}catch(Exception e)
		    			{
		    				log.error("查询IP异常："+e.getMessage());
		    				log.error("ERROR >>>>> ID="+recommend.getRecommendId()+
									" 匿名赞同IP地址获取队列处理异常："+e.getMessage());
		    			}
		    			
		    		}
		    		if(queue_IpAddr_commentRecommend.size()>0){		    			
		    			MiniblogCommentRecommend recommend = null;		    			
		    			try{
		    			
		    				recommend = pollQueue_IpAddr_commentRecommend();
		    				// Same first non-empty part rule as for recommendations.
		    				String ip = recommend.getRecommendAuthorIp();
		    				String [] s=ip.split(",");
		    				
		    				for (int i = 0; i < s.length; i++) {
		    					if(s[i]!=null&&!"".equals(s[i])){
		    						ip = s[i];
		    						break;
		    					}
							}

		    				str_get_url = ConfigProperties.get("ipInfoUrl");
			    			method = new GetMethod(str_get_url+ip);

			    			int statusCode = client.executeMethod(method); 				
							if (statusCode != HttpStatus.SC_OK){ 
								log.error("ERROR >>>>> ID="+recommend.getRecommendId()+
										" 匿名赞同评论IP地址获取队列处理异常：远程访问失败。");
							}
							
							JSONObject json = new JSONObject(method.getResponseBodyAsString());
							
							if(json!=null&&json.getInt("code")==0){
								JSONObject data = (JSONObject) json.get("data");
								String addr = "";
								String region = (String) data.get("region");
								String city   = (String) data.get("city");
								if(region==null||region.equals(city)){
									addr = region;
								}else{
									addr = region+"."+city;
								}
								if("".equals(addr)){
									addr = "未知地区";
								}
								// Same area rules again, stored in the comment recommendation's
								// recommendAuthorArea.
								miniblogCommentRecommendDao.updateRecommend(recommend.getRecommendId(), "recommendAuthorArea", addr);
							}
							
		    				client.getHttpConnectionManager().closeIdleConnections(1);
			    			Thread.sleep(1000);
		    			}catch(Exception e)
		    			{
		    				log.error("查询IP异常："+e.getMessage());
		    				log.error("ERROR >>>>> ID="+recommend.getRecommendId()+
									" 匿名赞同评论IP地址获取队列处理异常："+e.getMessage());
		    			}
		    			
		    		}
		    	}

				}catch(Exception e)
				{
					e.printStackTrace();
				}
				}
				
			}
		});
		thread_IpAddrFromTAOBAOIP.start();
	}
	
	/**
	 * 追加评论map
	 */
	public static synchronized void pushCommentsMap(Map<String,Object> map)
	{
		// Started the same way as the other workers: only when no live comment thread exists.
		queue_CommentsMap.offer(map);
		if(thread_CommentsMap==null||!thread_CommentsMap.isAlive())
		{
			commentsHandle();
		}
	}
	/**
	 * 取得评论map
	 */
	public static synchronized Map<String,Object> pollQueue_CommentsMap(){
		return queue_CommentsMap.poll();
	}
	
	/**
	 * 处理评论作业
	 */
	public static void commentsHandle(){
		// Each map describes one posted comment through the entries comment, miniblog,
		// currentUserId, originComment, isForwardForO and oForwardMiniblog; the worker applies
		// counters on the post and users, points and the display weight. Entries that are absent
		// keep the defaults set below.
		thread_CommentsMap = new Thread(new Runnable() {
			public void run() {
				while (true) {
					// When the queue is empty the thread sleeps 5000 ms and checks again.
					if(queue_CommentsMap.size()==0){
						
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						continue;
					}
					
					Map<String,Object> map = pollQueue_CommentsMap();
					Long userId            = null;
					Miniblog cMiniblog     = null;
					MiniblogComments comment = null;
					MiniblogComments originComment = null;
					Miniblog oForwardMiniblog = null;
					Integer isForwardForO = 0;
					try{
						if(map.get("comment")!=null){
							comment = (MiniblogComments) map.get("comment");
						}
						
						if(map.get("miniblog")!=null){
							cMiniblog = (Miniblog) map.get("miniblog");
						}

						if(map.get("currentUserId")!=null){
							userId = (Long) map.get("currentUserId");
						}

						if(map.get("originComment")!=null){
							originComment = (MiniblogComments) map.get("originComment");
						}
						
						if(map.get("isForwardForO")!=null){
							isForwardForO = (Integer) map.get("isForwardForO");
						}

						if(map.get("oForwardMiniblog")!=null){
							oForwardMiniblog = (Miniblog) map.get("oForwardMiniblog");
						}
						
						// The post's commentCount rises by one for every map, so the miniblog
						// entry is required; without it this line fails into the catch and every
						// later update is skipped.
						miniblogDao.updateIncByMiniblogId(cMiniblog.getMiniblogId(), "commentCount", 1);						
						
						// The post author's commentedCount rises only when a known user comments
						// on someone else's post, and newCommentedCount also rises unless that
						// user is WXConstant.ANONYMITY_USER_ID.
						if(userId!=null&&userId.compareTo(cMiniblog.getAuthorId())!=0){	
							
							userPresenceDao.updateIncByUserId(cMiniblog.getAuthorId(), "commentedCount", 1);
							
							if(userId.longValue()!=WXConstant.ANONYMITY_USER_ID){
								userPresenceDao.updateIncByUserId(cMiniblog.getAuthorId(), "newCommentedCount", 1);
							}							
						}
						
						// The author of the comment being replied to gets a new-comment count
						// unless replying to themselves; the anonymous user is not excluded here.
						if(originComment!=null&&userId.compareTo(originComment.getCommentAuthorId())!=0)
						{
							userPresenceDao.updateIncByUserId(originComment.getCommentAuthorId(), "newCommentedCount", 1);
						}
											
						//当前用户评论数＋1	
						userPresenceDao.updateIncByUserId(userId, "commentingCount", 1);
						
						//add point for comment (point)
						pointService.publishComment(userId, cMiniblog.getAuthorId());
						
						//表示权重的整数
						int weight = 0;
						//当前显示权重，未设置时取发表时间
						Integer currentWeight = cMiniblog.getDisplayWeight();
						// A post without a display weight starts from its post time, so the weight
						// is a time value in seconds that comments push forward.
						if(currentWeight == null){
							currentWeight = cMiniblog.getPostTime();
						}
						//增加权重：用户-10000及作者本人不计算权重，累计权重不超过24小时
						if(userId!=null&&userId.longValue()!=WXConstant.ANONYMITY_USER_ID&&
								userId.compareTo(cMiniblog.getAuthorId())!=0&&
								currentWeight-cMiniblog.getPostTime()<86400){
							// Reached only for a known, non-anonymous commenter who is not the
							// author, and only while the weight is less than 86400 past post time.
							Map<String, Object> p = new HashMap<String, Object>();
							p.put("commentAuthorId", userId);
							p.put("miniblogId", cMiniblog.getMiniblogId());
							miniblogCommentsDao.setSlaveOk(true);
							List<MiniblogComments> list = miniblogCommentsDao.findByParams(p);
							// The bonus is granted when this user has at most one comment on the
							// post, or whenever the post has no stored display weight yet; further
							// comments by the same user add nothing.
							if(list==null||list.size()<=1||cMiniblog.getDisplayWeight()==null){
								userPresenceDao.setSlaveOk(true);
								UserPresence userPresence = userPresenceDao.getByUserId(userId);
								weight = userPresence.getFansCount();
								// The bonus is the commenter's fan count, capped at 3600; for
								// example, 5000 fans give 3600 and 120 fans give 120.
								if(weight > 3600){
									weight = 3600;
								}else{
									weight = userPresence.getFansCount();
								}
								// Display weight may run at most 86400 seconds (24 hours) past
								// post time. Example: postTime=0, currentWeight=85000, weight=3600;
								// 88600 is not below 86400, so the else branch adds
								// 86400-85000=1400 and lands exactly on the cap.
								if(currentWeight+weight<cMiniblog.getPostTime()+86400){
									// A stored weight is increased by the bonus alone, while a
									// missing one is incremented by the full currentWeight+weight,
									// which here is post time plus bonus.
									if(cMiniblog.getDisplayWeight()!=null)
										miniblogDao.updateInc(cMiniblog.getMiniblogId(), "display_weight", weight);
									else
										miniblogDao.updateInc(cMiniblog.getMiniblogId(), "display_weight", currentWeight+weight);
								}else{
									miniblogDao.updateInc(cMiniblog.getMiniblogId(), "display_weight",
											86400-(currentWeight-cMiniblog.getPostTime()));
								}				
								JedisPool2.JedisIO jedis = null;									
								try {
									// The post id is added to the indexminiblogsets sorted set on
									// the info pool; if no connection is returned, this step is
									// skipped.
									jedis = JedisPool2.getInstance("info").getJedis("indexminiblogsets");
									if(jedis!=null)
									{
										// The sorted-set score is currentWeight+weight as computed
										// here, not the capped amount from the else branch. A
										// Redis failure only closes the connection and does not
										// undo the counter updates already made.
										jedis.zadd("indexminiblogsets", currentWeight+weight, cMiniblog.getMiniblogId().toString());
										jedis.close();
									}
								} catch (Exception e) {
									// On failure the connection is closed with trueClose instead
									// of close, and the error is not logged.
									if(jedis!=null) jedis.trueClose();
								}
							}
						}
						
						// When the comment also counts for the original of a forwarded post, that
						// original gets the same commentCount, author counters and points, under
						// the same self and anonymous rules, but its display weight is left alone.
						if(isForwardForO == 1&&oForwardMiniblog!=null){
							if(userId.compareTo(oForwardMiniblog.getAuthorId())!=0){
								userPresenceDao.updateIncByUserId(oForwardMiniblog.getAuthorId(), "commentedCount", 1);
								if(userId.longValue()!=WXConstant.ANONYMITY_USER_ID){
									userPresenceDao.updateIncByUserId(oForwardMiniblog.getAuthorId(), "newCommentedCount", 1);
								}
							}
							miniblogDao.updateIncByMiniblogId(oForwardMiniblog.getMiniblogId(), "commentCount", 1);	
							pointService.publishComment(userId, oForwardMiniblog.getAuthorId());							
						}
						
						
					}catch (Exception e) {						
						// Any failure abandons the remaining updates for this map; updates already
						// made stay, and the item is not requeued.
						log.error("ERROR >>>>> ID="+(comment!=null?comment.getCommentId():null)+
								" 匿名评论IP地址获取队列处理异常："+e.getMessage());
						e.printStackTrace();
					}
					
				}
			}
		});
		// The thread is started at once, so a push that triggered this call has its map handled on
		// the first pass.
		thread_CommentsMap.start();
	}

}
