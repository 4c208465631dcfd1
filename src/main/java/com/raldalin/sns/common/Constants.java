/*
 * Gathers SNS-wide settings: a relation enum with signed integer codes, page sizes, thresholds and
 * weightings, user and miniblog status codes, and queue keys. It also has two static helpers that
 * turn a number into a display label or a grade level. Both helpers read only their argument, so
 * they need no setup and can be called from anywhere.
 */
package com.raldalin.sns.common;

/**
 * 静态变量池
 * 
 */
public class Constants {
	
	/**
	 * 关注(粉丝)关系枚举
	 * 	FNAS===>粉丝 负值 
	 * 	NON===>互不关注
	 * 	FRIEND===>互相关注
	 * 	FOLLOW===>关注
	 */
	public static enum Relation {
		/**
		 * The codes are FOLLOW 1, FRIEND 2, NON 0 and FNAS -1. Declaration order differs from
		 * numeric order (FNAS has ordinal 0 but value -1), so use getValue, not ordinal, for
		 * stored codes.
		 */
		FNAS(-1), FOLLOW(1), NON(0), FRIEND(2);

		/**
		 * Boxed Integer, but each constant passes an int literal, so getValue never returns null.
		 */
		private Integer value;

		private Relation(Integer value) {
			this.value = value;
		}

		public Integer getValue() {
			return value;
		}

	}
	/**
	 * 用于微博搜索过滤特殊字符
	 */
	public static String SEARCH_SPECIAL_CODE="([`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——|{}【】‘；：”“’。，、？])";
	/**
	 * 明星,第三方用户主页-关注列表用户列表数
	 */
	public static int MYHOME_FOLLOWS_PAGESIZE = 40;
	/**
	 * 明星,第三方用户主页-评论列表列表数
	 */
	public static int MYHOME_COMMENTS_PAGESIZE = 40;
	/**
	 * 明星,第三方用户主页-@我的列表列表数
	 */
	public static int MYHOME_ATS_PAGESIZE = 40;
	/**
	 * 明星,第三方用户主页-收藏列表列表数
	 */
	public static int MYHOME_FAVORITES_PAGESIZE = 40;
	/**
	 * 明星 用户主页 我的板块自选股列表
	 */
	public static int MYHOME_MYSTOCKLIST_PAGESIZE = 10;
	
	/**
	 * 明星,第三方用户主页-关注、评论列表列表数
	 */
	public static int MYHOME_COMMENTSLIST_PAGESIZE = 10;
	/**
	 * 明星,第三方用户主页-关注列表用户数量总量
	 */
	public static int MYHOME_PAGE_MAXSHOW = 100;
	
	/**
	 * 明星,第三方用户主页-最新自选股资讯--时间
	 */
	public static int MYHOME_MYSTOCKINFO_DAYS = 3;
	/**
	 * 明星,第三方用户主页-最新自选股资讯--数目
	 */
	public static int MYHOME_MYSTOCKINFO_NUMS = 3;

	/**
	 * 推荐微博计数points阀值
	 */
	public static int RECOMMEND_THRESHOLD = 50;

	/**
	 * 推荐微博精选阀值
	 */
	public static int RECOMMEND_HIGHLIGHT_THRESHOLD = 20;

	/**
	 * 推荐微博points计算：普通用户权重
	 */
	public static int RECOMMEND_ORDINARYUSER_WEIGHTING = 1;
	/**
	 * 推荐微博points计算：声望用户权重
	 */
	public static int RECOMMEND_PRESTIGEUSER_WEIGHTING = 10;
	/**
	 * 微博内容的长度限制
	 */
	public static int MINIBLOG_CONTENT_SIZE = 140;

	/**
	 * 博客内容限制长度
	 */
	public static int BLOG_CONTENT_SIZE = 10000;

	/**
	 * 微博股票显示页size
	 */
	public static int MINILOG_STOCKTAB_SIZE = 5;

	/**
	 * 搜索结果页size
	 */
	public static int SEARCH_RESULT_PAGESIZE = 20;

	/**
	 * 优质微博股票榜单页size
	 */
	public static int ELITE_MINIBLOG_STOCKPAGE_SIZE = 5;

	/**
	 * 单条微博评论列表
	 */
	public static int SINGLE_BLOG_COMMENTSLIST_PAGESIZE = 20;

	/**
	 * 单条微博推荐用户表
	 */
	public static int SINGLE_BLOG_RECOMMENTSUSER_SIZE = 22;

	/**
	 * 用户粉丝,关注页
	 */
	public static int FANS_FOLLOWS_PAGESIZE = 20;

	/**
	 * 用户个人资料页
	 */
	public static int USER_PROFILE_PAGESIZE = 40;

	/**
	 * 用户等级，排行榜页
	 */
	public static int USER_PRESTIGE_PAGESIZE = 5;

	/**
	 * 用户默认最新列表个数
	 */
	public static int LATEST_LIMIT = 5;
	/**
	 * 最新新闻显示条数
	 */
	public static int NEWS_LIST_SIZE = 20;
	/**
	 * 最新新闻显示个股的条数
	 */
	public static int NEWS_REPORT_SIZE = 3;
	/**
	 * 个股页荐股条数
	 */
	public static int TALK_STOCK_SIZE = 10;
	/**
	 * 用于内容抓取，认为通过的阙值
	 */
	public static int CONTENT_ALLOW_SCORE = 70;

	/**
	 * 词生动态的页大小
	 */
	public static int COS_PAGE_SIZE = 10;

	/**
	 * 个人页的词生动态的页大小
	 */
	public static int ADVISER_TALK_PAGESIZE = 10;
	/**
	 * 微博内容形式：表情
	 */
	public static int MINIBLOG_CONTENT_TYPE = 4;
	/**********************************************************************/
	/**
	 * 用户状态： 正常
	 */
	public static final Integer USER_STATUS_NORMAL = 0;
	/**
	 * 用户状态： 删除
	 */
	public static final Integer USER_STATUS_DELETE = -2;
	/**
	 * 用户状态： 禁止访问
	 */
	public static final Integer USER_STATUS_PROHIBIT = -1;

	/**
	 * 微博状态 正常
	 */
	public static final Integer MINIBLOG_STATUS_NORMAL = 0;
	/**
	 * 微博状态 用户主动删除
	 */
	public static final Integer MINIBLOG_STATUS_D_USER = -1;
	/**
	 * 微博状态 系统删除
	 */
	public static final Integer MINIBLOG_STATUS_D_SYS = -2;

	/**
	 * 微博队列名称
	 * 
	 */
	public final static String QUEUE_KEY_MINIBLOG = "minibloglist";
	/**
	 * Same strings as CacheConstants.QUEUE_KEY_MINIBLOG and QUEUE_KEY_DEL_MINIBLOG. Each class
	 * keeps its own copy, so a change must be made in both for them to keep naming the same
	 * queues.
	 */
	public final static String QUEUE_KEY_DEL_MINIBLOG = "delminibloglist";

	/**
	 * 微博索引同步
	 */
	public static final String MINIBLOG_INDEX_UPDATE = "miniblog_index_update";

	/**
	 * 发微博来源：网页
	 */
	public static final Integer POST_TYPE_CAIRHSNS = 1;

	/**
	 * Maps source codes 1 to 5 to display labels. 0, negatives and anything above 5 fall through
	 * to the same web label as 1, so the initial empty string is never returned.
	 */
	public static String getPostType(int type) {
		String res = "";
		switch (type) {
		case 1:
			res = "来自网页";
			break;
		case 2:
			res = "来自Wap";
			break;
		case 3:
			res = "来自Android客户端";
			break;
		case 4:
			res = "来自Iphone客户端";
			break;
		case 5:
			res = "来自FF浏览器插件";
			break;
		default:
			res = "来自网页";
		}

		return res;
	}

	/**
	 * 根据总等级分数 计算粉丝浏览等级icon的图标表示 5<=totalP<20 1 20<=totalP<60 2 60<=totalP<140 3
	 * 140<=totalP<300 4 300<=totalP 5
	 */
	public static Integer calculateGrade(Integer totalP) {
		// A null score counts as no score and gives grade 0.
		if (totalP == null)
			return 0;
		// Thresholds are tested from highest to lowest, so the first one passed is the grade. For
		// example, 75 fails 300 and 140 and passes 60, giving 3, while anything below 5, negatives
		// included, gives 0.
		if (totalP >= 300)
			return 5;
		if (totalP >= 140)
			return 4;
		if (totalP >= 60)
			return 3;
		if (totalP >= 20)
			return 2;
		if (totalP >= 5)
			return 1;
		return 0;
	}

	/**
	 * 根据总等级分数 计算粉丝浏览等级icon的图标表示(重新对积分计算后)
	 */
	public static Integer calculateGradeSub(Integer subP) {
		// Same scheme on the recalculated scale with bounds 49, 25, 13, 7 and 3. For example, 13
		// gives 3 and 12 drops to 2, and null gives 0.
		if (subP == null)
			return 0;
		if (subP >= 49)
			return 5;
		if (subP >= 25)
			return 4;
		if (subP >= 13)
			return 3;
		if (subP >= 7)
			return 2;
		if (subP >= 3)
			return 1;
		return 0;
	}

}
