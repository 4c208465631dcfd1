package com.raldalin.sns.common;

/**
 * <p>
 * description:积分常量
 */
public class PointConstant {
	/**
	 * 发广播最大积分
	 */
	public final static int MAX_SENDBLOG_POINT = 20;
	/**
	 * 微博被转发最大积分
	 */
	public final static int MAX_BEFORWARDBLOG_POINT = 20;
	/**
	 * 微博被评论最大积分
	 */
	public final static int MAX_BECOMMENT_POINT = 20;
	/**
	 * 话题最大积分
	 */
	public final static int MAX_TOPIC_POINT = 20;
	/**
	 * 微博被推荐最大积分
	 */
	public final static int MAX_BERECOMMEND_POINT = 20;
	/**
	 * 前端用户关注最大积分
	 */
	public final static int MAX_ATTENTION_POINT = 3;
	/**
	 * 前端用户推荐最大积分
	 */
	public final static int MAX_RECOMMEND_POINT = 3;
	/**
	 * 前端用户评论最大积分
	 */
	public final static int MAX_COMMENT_POINT = 3;
	/**
	 * 前端用户转发最大积分
	 */
	public final static int MAX_FORWARDBLOG_POINT = 3;
	/**
	 * 粉丝最大积分
	 */
	public final static int MAX_FANS_POINT = 100;
	/**
	 * 登录最大积分
	 */
	public final static int MAX_LOGIN_POINT = 1;
	/**
	 * 在线最大积分
	 */
	public final static int MAX_ONLINE_POINT = 2;
	/**
	 * 交易最大积分
	 */
	public final static int MAX_TRADE_POINT = 100;
	/**
	 * 交易评价最大积分
	 */
	public final static int MAX_TRADE_REMARK_POINT = 100;
}
