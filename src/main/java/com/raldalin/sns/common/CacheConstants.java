/*
 * Holds string keys for cache sets, lists and queues, string keys for system parameter entries,
 * and integer pool sizes and time values used across the SNS code. Every member is a public static
 * final constant, so the class keeps no state and needs no instance. Several string values repeat
 * across constants or differ in spelling from their names, so code must always refer to the
 * constant rather than retype the string.
 */
package com.raldalin.sns.common;

/**
 * SNS领域List变量,redisKey等变量静态池
 */
public class CacheConstants {

	/**
	 * 初始化队列
	 */

	public static final String QUEUE_KEY_ACTIVE_USER = "activeuserlist";

	// 新微博队列名称定义
	public static final String QUEUE_KEY_MINIBLOG = "minibloglist";
	// 删除微博队列名称定义
	public static final String QUEUE_KEY_DEL_MINIBLOG = "delminibloglist";
	// 增加关注队列名称定义
	public static final String QUEUE_KEY_ADD_ATTENTION = "addattentionlist";
	// 取消关注队列名称定义
	public static final String QUEUE_KEY_DEL_ATTENTION = "delattentionlist";
	// VSE换手大赛投票变化列表标识后缀
	public static final String QUEUE_KEY_SUFFIX_TURNOVER = "turnoverlist";

	/**
	 * 激活用户的sets
	 */
	public static final String CACHE_KEY_ACTIVE_USER = "activeusersets";
	/**
	 * 重要用户的sets
	 */
	public static final String CACHE_KEY_IMPORTANT_USER = "importantusersets";
	/**
	 * 关注、评论、转发动作列表
	 */
	public static final String CACHE_KEY_BROWSE_MINIBLOG = "browseminibloglist"; // 关注动作列表

	// VSE大赛投选动作列表标识后缀
	public static final String CACHE_KEY_SUFFIX_VSE_MINIBLOG = "vseminibloglist";
	// 明星股池以及关注用户列表
	public static final String CACHE_KEY_STOCKZONE_STAR = "stockzonestarlist";
	// redis的热门股KEY值
	public static final String STOCK_TOP100_KEY = "top100";

	/**
	 * 用户 可用list
	 */
	public static final String USER_CACHE_MINIBLOG_LIST = "minibloglist"; // 用户微博缓存列表
	/**
	 * The value is a prefix of "homeminibloglist" joined to the plain list name, and the same
	 * string as QUEUE_KEY_MINIBLOG is reused by USER_CACHE_MINIBLOG_LIST above, as two separate
	 * constants.
	 */
	public static final String USER_CACHE_HOME_MINIBLOG_LIST = "homeminibloglist"; // 用户首页关注优化微博缓存列表
	public static final String USER_CACHE_OPTION_STOCK = "optionalstock"; // 用户自选股缓存列表
	public static final String USER_CACHE_VSE_VOTE_LIST = "votelist";// VSE投选列表
	/**
	 * There are two VSE turnover lists: one records changes among followed users and the other
	 * records changes among users one has voted for. Each is capped at 100 by the pool sizes
	 * below.
	 */
	public static final String USER_CACHE_VSE_TURNOVER_LIST = "vsefriendturnoverlist";// 换手大赛投选本人关注用户变化列表
	public static final String USER_CACHE_VSE_VOTE_TURNOVER_LIST = "vsevoteturnoverlist";// 自己投票的用户列表变化

	/**
	 * 用户 可用info
	 */
	public static final String USER_CACHE_FOLLOW_LIST = "followlist";// 关注列表
	/**
	 * The constant name is spelled FREIEND while its value is "friendlist", so anything matching
	 * on the stored key must use the value spelling.
	 */
	public static final String USER_CACHE_FREIEND_LIST = "friendlist";// 朋友列表
	public static final String USER_CACHE_FANS_LIST = "fanslist";// 粉丝列表

	/**
	 * Each active key is the plain relation key with "active" in front, e.g. "fanslist" becomes
	 * "activefanslist".
	 */
	public static final String USER_CACHE_ACTIVEFANS_LIST = "activefanslist";// 活跃粉丝列表
	public static final String USER_CACHE_ACTIVEFOLLOW_LIST = "activefollowlist";// 活跃对象列表
	public static final String USER_CACHE_ACTIVEFREIEND_LIST = "activefriendlist";// 活跃朋友列表

	/**
	 * The value is spelled "intrestedusers" and the next value is "commonattentionusers", both
	 * unlike their constant names, so readers and writers must share these exact strings.
	 */
	public static final String USER_CACHE_INTESTED_USERS = "intrestedusers";// 大家都在关注的人
	public static final String USER_CACHE_COMMONATION_USERS = "commonattentionusers";// 你们共同的关注

	// 各缓存池大小静态定义
	public static final int POOL_SIZE_FRIENDS = 1000;// 好友列表
	/**
	 * At 9999 the stored voted list can hold about a hundred times the 100 entries set for one
	 * voted-user computation on the next lines.
	 */
	public static final int POOL_SIZE_VOTED_USER = 9999;// 投选列表
	public static final int POOL_SIZE_FRIENDS_DEAL = 100;// 好友列表计算
	public static final int POOL_SIZE_VOTED_DEAL = 100;// 投选用户列表计算

	/**
	 * The per-user miniblog pool and the VSE pool below are both 40 but are separate constants, so
	 * one can change without the other.
	 */
	public static final int POOL_SIZE_USER_MINIBLOG = 40;// 用户微博存放缓存池大小
	/**
	 * At 400 this is ten times the per-user miniblog pool of 40.
	 */
	public static final int POOL_SIZE_USER_HOME_MINIBLOG = 400;// 用户首页微博存放缓存池大小
	/**
	 * Caps the changes recorded under each followed user at 100, the same cap as for voted users
	 * on the next line.
	 */
	public static final int POOL_SIZE_USER_FREIEND_TURNOVER = 100;// 最多记录每个关注用户下变化值
	public static final int POOL_SIZE_USER_VOTE_TURNOVER = 100;// 最多记录投选用户变化值
	public static final int POOL_SIZE_VSE_MINIBLOG = 40;// VSE投选之后的缓存池大小
	// 浏览、转发、关注列表
	public static final int POOL_SIZE_BROWSE_MINIBLOG = 400;// 首页转发池大小

	/**
	 * 时间的 静态定义
	 */
	public static final long TIME_NO_LIMIT = 4469052844L; // 用户deliver条件表用
	public static final long TIME_SINCE_LOGIN = 3600L;

	/**************** 系统参数表配置变量定义开始 *******************/
	/**
	 * 缓存可用情况
	 */
	public static final String CACHE_USABILITY_KEY = "cacheusability";

	/***** 缓存标记各列表情况 *****/
	// 缓存池、队列通用1表示可用，0表示不可用
	public static final String CACHE_USABILITY_KEY_TOP100 = "top100usability"; // top100缓存可用标记

	/**
	 * Flag values are the strings "1" and "0", not ints, so stored flags must be compared with
	 * String equality.
	 */
	public static final String CACHE_USABILITY_USABLE = "1"; // 可用
	public static final String CACHE_USABILITY_UNUSABLE = "0"; // 不可用

	/*** 队列标记各列表状态 ***/
	public static final String QUEUE_USABILITY_KEY = "queueusability";
	/**
	 * These hold the same strings as the cache flags above but are kept as separate constants for
	 * the queue usability entry.
	 */
	public static final String QUEUE_USABILITY_USABLE = "1"; // 可用
	public static final String QUEUE_USABILITY_UNUSABLE = "0"; // 不可用

	/****
	 * 微博投递线程数目参数
	 */
	public static final String MINIBLOG_DELIVERY_THREAD_NUMBER = "miniblogDeliveryThreadNumber";

	/**
	 * 微博抛弃线程数目参数
	 */
	public static final String MINIBLOG_DISCARD_THREAD_NUMBER = "miniblogDiscardThreadNumber";

	/**
	 * 作为活跃投票者需要的最低粉丝数目
	 */
	public static final String ACTIVE_FANS_THRESHOLD = "activeFansThreshold";

	/***
	 * 作为活跃访问用户，在多长时间内有访问行为
	 */
	public static final String ACTIVE_VISIT_TIME_THRESHOLD = "activeVisitTimeThreshold";

	/***
	 * 活跃用户缓存池的大小
	 */
	public static final String ACTIVE_POOL_SIZE = "activePoolSize";
	/**
	 * 要进行计算的数据存放的缓存事务表的键值
	 */
	public static final String TRANSACTION_MINIBLOG_PROCESSING = "MiniblogProcessing";
	/**
	 * 要进行计算的数据存放的缓存事务表的键值
	 */
	public static final String TRANSACTION_DEL_MINIBLOG_PROCESSING = "DelMiniblogProcessing";

	/***************** 系统级参数表配置变量定义结束 **********************/
	/************** 队列操作相关静态变量定义 **************/
	// 单次查询列表单元数
	public static final int PAGE_SIZE_QUERY = 1000;

	// 缓存中存放激活邮件所需信息的列表
	public static final String QUEUE_ACTIVE_EMAIL = "activeemails";

	// 邀请邮件数据列表
	public static final String QUEUE_INVITE_EMAIL = "inviteemails";

	// 存储所有注冊过并被updata的博主信息的集合
	public static final String SNS_PROMOUSER_SETS = "promousersets";

	/**
	 * The value is "interpreted_count", written with an underscore, and lookups must use this
	 * exact string.
	 */
	public static final String MINIBLOG_NTERPRETED_COUNT = "interpreted_count";

}
