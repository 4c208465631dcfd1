/*
 * Collects constants for the mo and mt message flow and the replies built from it. These cover
 * type names and their integer codes, field keys, stock market codes, reply statuses, picture
 * paths and reply error text. Three user ids are read through ConfigProperties once, when the
 * class is first initialized, with 0 given as the default. Most fields are public static but not
 * final, so any code can reassign them at runtime, and every later reader sees the change.
 */
package com.raldalin.sns.common;

import com.raldalin.sns.util.ConfigProperties;

public class WXConstant
{
    
    /** mo消息类型 */
    public static String MSG_TYPE_LOCATION = "location";
    
    public static String MSG_TYPE_TEXT = "text";
    
    /** mo消息类型整型值 */
    public static int MO_MSG_TYPE_LOCATION = 2;
    
    /**
     * The integer codes mirror the mo type strings, with text as 1 and location as 2.
     */
    public static int MO_MSG_TYPE_TEXT = 1;
    
    /** mt消息类型 */
    public static int MT_MSG_TYPE_ARTICLE = 2;
    
    /**
     * Outbound codes differ from inbound ones for the same number: 2 is location for mo but
     * article for mt.
     */
    public static int MT_MSG_TYPE_TEXT = 1;
    
    /** 消息字段key值 */
    public static String MSG_TO_USERNAME = "ToUserName";
    
    public static String MSG_FROM_USERNAME = "FromUserName";
    
    public static String MSG_CREATE_TIME = "CreateTime";
    
    /**
     * Key under which the message type string, such as "text" or "location", is stored.
     */
    public static String MSG_TYPE = "MsgType";
    
    /** 用户消息内容 */
    public static String MSG_CONTENT = "Content";
    
    /** 股票市场类型 */
    public static int STOCK_MARKET_TYPE_SH = 1;
    
    /**
     * Market codes are 1 and 2, matching the Shanghai and Shenzhen abbreviations in the names.
     */
    public static int STOCK_MARKET_TYPE_SZ = 2;
    
    /** 发消息用户 */
    public static Long WX_MT_USER_ID = ConfigProperties.get("WX_MT_USER_ID", 0L);
    
    /** 接受消息用户 */
    public static Long WX_MO_USER_ID = ConfigProperties.get("WX_MO_USER_ID", 0L);
    
    /** 生成微博消息用户 */
    public static Long WX_MB_CREAT_USER_ID = ConfigProperties.get("WX_MB_CREAT_USER_ID", 0L);
    
    /** 微信提问者mts */
    public static String WX_CRH_NAME = "示例科技";
    
    /** 微信自动回复 */
    public static String MSG_REPLY_CONTENT = "您的提问消息已受理, 示例科技理财社区分析师将于10分钟内为您人工回复解答内容, 请稍候.";
    
    /** 状态信息 */
    public static int WX_STATUS_ALL = -1;
    
    /**
     * Statuses run 1 not replied, 2 replied and 3 replying, while -1 above stands for all
     * statuses.
     */
    public static int WX_STATUS_NOT_REPLY = 1;
    
    public static int WX_STATUS_REPLYED = 2;
    
    public static int WX_STATUS_REPLYING = 3;
    
    /** 提问画像原图 */
    public static String picturePathOriginal = "http://static.example/2012/11/270/u1135400860065110896.jpg";
    
    /**
     * Sized copies of the original picture, whose sizes follow the field names 120 and 442.
     */
    public static String picturePath120 = "http://static.example/2012/11/270/u1135400860068510897.jpg";
    
    public static String picturePath442 = "http://static.example/2012/11/270/u1135400860091210898.jpg";
    
    /**
     * 返回信息
     */
    public static final String WX_NO_STOCK = "提问内容与股票无关";
    
    public static final String WX_STOCK_NOT_EXIST = "提问的股票不存在";
    
    public static final String WX_CANNT_GET_STOCK_IMG = "无法获取股票分时图";
    
    public static final String WX_CANNT_CREATE_MINIBLOG = "无法根据提问信息生成微博";
    
    public static final String WX_CANNT_CREATE_MINIBLOG_COMMENTS = "无法生成微博评论";
    
    public static final String WX_REPLY_USER_NOT_EXIST = "回复用户不存在";
    
    public static final String WX_REPLY_DIAGNOSE_NOT_EXIST = "提问信息不存在";
    
    /**
     * Two separate texts let the caller say whether a question is being replied to or is already
     * answered.
     */
    public static final String WX_REPLY_STATUS_WRONG1 = "提问信息正在被回复";
    
    public static final String WX_REPLY_STATUS_WRONG2 = "提问信息已回复";
    
    public static final String WX_REPLY_TYPE_WRONG = "回复内容必须为文本消息或图文消息";
    
    public static final String WX_REPLY_CONTENT_EMPTY = "回复内容不能为空";
    
    public static final String WX_REPLY_CONTENT_INCOMPLETE = "回复内容不全";
    
    public static final String WX_REPLY_TITLE_TOO_LONG = "标题不能超过64个字";
    
    public static final String WX_REPLY_DIGEST_TOO_LONG = "摘要不能超过120个字";
    
    public static final String WX_REPLY_LINK_INVALID = "链接不合法";
    
    /**
     * Each length message states its own limit: 64 for the title, 120 for the digest and 600 for
     * the content.
     */
    public static final String WX_REPLY_CONTENT_TOO_LONG = "回复内容不能超过600个字";
    
    public static final String WX_REPLY_NO_RIGHT = "您无权回复";
    
    /**
     * A fixed negative id, kept apart from the configured user ids above.
     */
    public static final long ANONYMITY_USER_ID = -10000;
    
    public static final String ANONYMITY_USER_NICK = "匿名用户";
    
}
