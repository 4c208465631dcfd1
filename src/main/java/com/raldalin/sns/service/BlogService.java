/*
 * Saves a blog post and publishes a short miniblog announcing it. saveBlog trims the text and runs
 * its links through MiniblogService, then writes the Blog through BlogDao. It then builds an
 * original Miniblog that carries the new blog id and saves it through MiniblogDao. Last, it points
 * the author's UserPresence row at that miniblog and raises its miniblog count by one.
 * MiniblogService is used only for its link handling.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.dao.BlogDao;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.model.blog.Blog;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.util.StringUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 博客处理服务类
 */
@Component
public class BlogService extends BaseService<Blog> {
	
	@Autowired
	private BlogDao blogDao;
	@Autowired
	private MiniblogDao miniblogDao;
	@Autowired
	private UserPresenceDao userPresenceDao;
	@Autowired
	private MiniblogService miniblogService;
	
	@Override
	public EntityDao getEntityDao() {
		return blogDao;
	}
	
	/**
	 * 保存blogs,并生成对应的微博
	 * @param isContain 是否包含微博的内容
	 * @param userId 发布者编号
	 * @param userType 用户类型 
	 * @param blogTopic 博客标题
	 * @param blogContent 博客内容
	 * @param contentType 内容类型 
	 * @param postTime 发博时间
	 * @param postType 发布类型
	 * @param postTypeCaption 微信公众号标题
	 * @param postTypeUrl 微信公众号链接
	 * @param source 来源
	 * @param url 来源链接 
	 * @return 如果保存成功 则返回博客id ，失败 则返回 0
	 */
	public Long saveBlog(boolean isContain, Long userId, Integer userType, String blogTopic, String blogContent, Integer contentType, Integer postTime, Integer postType, String postTypeCaption, String postTypeUrl,String source,String url) {
		try {
			// A null topic becomes empty so that the concatenations below never insert the literal
			// text null.
			if(blogTopic == null){
				blogTopic = "";
			}
			//截取博客内容
			String contentFromBlogContent = StringUtil.subString(blogContent, 6000, null);
			String content = "" + blogTopic + contentFromBlogContent;
			
			// If the topic plus the truncated body is blank after trimming, there is nothing to
			// post, so nothing is saved and 0 is returned.
			if (content == null || "".equals(content.trim())) {
				//返回失败
				return 0L;
			}
			// The count is taken before the topic is truncated and is reused below to size the
			// body excerpt.
			int blogTopicLen = StringUtil.calculationWords(blogTopic);
			if(blogTopicLen > Constants.MINIBLOG_CONTENT_SIZE){
				blogTopic = StringUtil.subString(blogTopic, Constants.MINIBLOG_CONTENT_SIZE, null);
			}
			Long newBlogId = 0L;
			Blog blog = new Blog();
			blog.setBlogTopic(blogTopic);
			// The body goes through a temporary Miniblog only so that setDealLinks can process its
			// links; the text left on that object becomes the blog content.
			Miniblog blogMiniblog = new Miniblog();
			blogMiniblog.setMiniblogContent(contentFromBlogContent);
			miniblogService.setDealLinks(blogMiniblog);
			blog.setBlogContent(blogMiniblog.getMiniblogContent());
			blog.setSource(source);
			blog.setUrl(url);
			newBlogId = blogDao.save(blog); //保存blog，返回本条blogId

			// A non-positive blog id skips the miniblog and falls through to the final return of
			// 0.
			if (newBlogId > 0L) {
				//保存小微博
				String saveMiniblogContent = "";
				// The excerpt gets what remains of the miniblog size after the topic: a topic
				// counting 20 leaves MINIBLOG_CONTENT_SIZE minus 20 for the body, and the result
				// reads [topic]excerpt.
				if(isContain){
					String blogContentPart = StringUtil.subString(contentFromBlogContent, Constants.MINIBLOG_CONTENT_SIZE - blogTopicLen, null);
					saveMiniblogContent = "["+blogTopic+"]"+blogContentPart;
				}else{
					saveMiniblogContent = "["+blogTopic+"]";
				}
				saveMiniblogContent = StringUtil.replace(saveMiniblogContent);
				
				Miniblog miniblog = new Miniblog();
				
				miniblog.setAuthorId(userId); //发微人id
				miniblog.setAuthorType(userType); //发微人类型
				miniblog.setMiniblogContent(saveMiniblogContent); //内容
				miniblog.setForwardId(0L); //原创微博
				miniblog.setPostTime(postTime);
				miniblog.setMiniblogStatus(Constants.MINIBLOG_STATUS_NORMAL);
				miniblog.setContentType(contentType);
				miniblog.setOrginalForwardId(0L);
				miniblog.setBlogId(newBlogId);
				miniblog.setFavCount(0);
				miniblog.setForwardCount(0);
				miniblog.setCommentCount(0);
				miniblog.setRecommendCount(0);
				miniblog.setRecommendScore(0);
				miniblog.setCommentNotifyFlag(0);
				miniblog.setPrestigeFlag(0);
				miniblog.setEliteFlag(0);
				miniblog.setOriginalPicturePath("");
				miniblog.setPicturePath120("");
				miniblog.setPicturePath442("");
				
				miniblog.setPostType(postType);
				miniblog.setPostTypeCaption(postTypeCaption);
				miniblog.setPostTypeUrl(postTypeUrl);
				
				miniblogService.setDealLinks(miniblog);
				// The saved miniblog id must exist before the presence row can record it as the
				// author's latest miniblog.
				Long mbId = miniblogDao.save(miniblog);//保存mb，返回本条miniblogId
				//更新用户poresence表
				UserPresence userPresence = new UserPresence();
				userPresence.setUserId(miniblog.getAuthorId());
				userPresence.setLastMiniblogId(mbId);
				userPresenceDao.updateByUserId(userPresence);
				
				userPresenceDao.updateIncByUserId(miniblog.getAuthorId(), "miniblogCount", 1);
				
				return (newBlogId.compareTo(0L) > 0) ? newBlogId : 0L ;
			}
		} catch (Exception e) {
			return 0L;
		}
		return 0L;
	}
}
