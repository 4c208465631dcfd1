/*
 * Holds shared values for topic handling: hot and status flags, paging limits, source codes and
 * user-facing message text. Every member is static, so callers read them without creating an
 * instance.
 */
package com.raldalin.sns.common;

/**
 * 话题涉及到的常量
 */
public class TopicConstant
{
    /** 热门话题 */
    public static final int TOPIC_HOT = 1;
    
    /**
     * Flag value paired with TOPIC_HOT; only 1 and 0 are defined for hotness.
     */
    public static final int TOPIC_NOT_HOT = 0;
    
    /** 话题状态 */
    
    public static final int TOPIC_STATUS_DELETE = -1;
    
    /**
     * A normal topic has status 0, while the negative value above marks deletion.
     */
    public static final int TOPIC_STATUS_NORMAL = 0;
    
    /**
     * 返回信息
     */
    public static String TOPIC_NOT_EXIST = "不存在该话题";
    
    public static final int TOPIC_PAGE_SIZE = 10; // 每页大小
    
    /**
     * With a page size of 10, at most 10 × 10 = 100 topics can be shown through paging.
     */
    public static final int TOPIC_PAGE_MAXSHOW = 10; // 最多显示10页
    
    /**
     * 热门话题数
     */
    public static final int TOPIC_HOT_SIZE = 10;
    
    public static final String TOPIC_NOT_LOGIN = "您尚未登陆";
    
    public static final String TOPIC_NOT_YOURS = "您无法编辑该话题描述";
    
    public static final String TOPIC_COMMENT_EMPTY = "话题描述不能为空";
    
    public static final String TOPIC_COMMENT_TOO_LONG = "话题描述不能超过300字";
    
    public static final String TOPIC_COMMENT_FORBIDDEN = "话题描述含有禁止内容";
    
    /**
     * 话题转播来源
     */
    public static int TOPIC_LAUNCH = 1;
    
    /**
     * Source codes 1, 2 and 3 tell a launched, forwarded or commented topic apart.
     */
    public static int TOPIC_FORWARD = 2;
    
    public static int TOPIC_COMMENT = 3;
    
    /**
     * 页面显示标题字数
     */
    public static int BEFROM_SHOW_TITLESIZE = 7;
}
