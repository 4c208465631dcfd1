/*
 * Reads Topic documents through the Morphia datastore from BaseDao. It returns promoted topics in
 * display order, does a paged case-insensitive caption search over normal-status topics, and lists
 * one owner's topics of a given status, newest id first. Each method builds and runs its own
 * query, and nothing is kept between calls.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.miniblog.Topic;
import com.raldalin.sns.common.TopicConstant;
import com.google.code.morphia.query.Query;

import java.util.List;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

@Component
public class TopicDao  extends BaseDao<Topic>{

	@Override
	public Class getEntryClass() {
		return Topic.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new Topic();
	}
	
	/**
	 * 获取热门话题
	 * @param size
	 * @return
	 */
	public List<Topic> getHotTopicList(int size){
		// Only topics with promotionFlag 1 are returned, sorted ascending by promotion_display_no
		// and cut to the first size entries.
		return getDatastore().createQuery(Topic.class)
		.filter("promotionFlag",1)
		.order("promotion_display_no")
		.limit(size)
		.asList();
	}
	
	
	/**
	 * 根据话题标题搜索符合条件的话题列表，分页
	 * @param value
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<Topic> findTopicByKeyWordsPage(final String value, final int pageNum, final int pageSize){
		// Zero means unset here: pageSize 0 becomes 10000 and pageNum 0 becomes page 1. For
		// example, pageNum 3 with pageSize 20 skips 40 topics.
		int size=(pageSize==0)?10000:pageSize;
		int cur=(pageNum==0)?1:pageNum;
		int skip=(cur-1)*size;
		Query<Topic> query = getDatastore().createQuery(getEntryClass());
		// Pattern.quote makes the keyword literal, so a value of "a.b" matches captions containing
		// exactly that text, in any case. A null value becomes the text "null" through
		// String.valueOf.
		Pattern pattern = Pattern.compile("^.*"+Pattern.quote(String.valueOf(value))+".*$", Pattern.CASE_INSENSITIVE); 
		query.filter("topicCaption", pattern).filter("topicStatus", TopicConstant.TOPIC_STATUS_NORMAL);
		query.offset(skip).limit(size);//分页查询		
		return query.asList();
	}
	
	
	/**
	 * 根据ownerid查询我创建的话题列表
	 * @param userId
	 * @return
	 */
	public List<Topic> getMyTopicList(final long userId,final int limit,final int status){
		// The limit is applied before the descending id order in the chain, but Morphia sends both
		// with the one query, so the result is the newest `limit` topics.
		List<Topic>list=getDatastore().createQuery(Topic.class)
			.filter("ownerId",userId)
			.filter("topicStatus",status)
			.limit(limit)
			.order("-id")
			.asList();
			return list;
	}



}
