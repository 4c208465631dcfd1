package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.MiniblogDao;
import com.raldalin.sns.dao.NotificationDao;
import com.raldalin.sns.dao.PrestigeDao;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserPrestigeLogDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.dao.VstockSignDao;
import com.raldalin.sns.dao.VstockZoneDao;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.notification.Notification;
import com.raldalin.sns.model.prestige.Prestige;
import com.raldalin.sns.model.prestige.UserPrestigeLog;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.model.user.VstockSign;
import com.raldalin.sns.model.user.VstockZone;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.page.Paginator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NotificationService extends BaseService<Notification> {

    @Autowired
    private NotificationDao notificationDao;
    @Autowired
    private MiniblogDao miniblogDao;
    @Autowired
    private UserPresenceDao userPresenceDao;
    @Autowired
    private UserProfileDao userProfileDao;
    @Autowired
    private VstockZoneDao vstockZoneDao;
    @Autowired
    private UserPrestigeLogDao userPrestigeLogDao;
    @Autowired
    private PrestigeDao prestigeDao;
    @Autowired
    private VstockSignDao vstockSignDao;


    /*
     * (non-Javadoc)
     * @see com.raldalin.sns.base.BaseService#getEntityDao()
     */
    @Override
    public EntityDao getEntityDao() {
        return notificationDao;
    }

    public List<Map<String, Object>> findValidSystemNotification() {
        notificationDao.setSlaveOk(true);
        List<Notification> list = notificationDao.findValidSystemNotification(0);
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Notification n : list) {
            Map<String, Object> m = new HashMap<String, Object>(5, 0.75F);
            //加载小财迷图标

            StringBuilder caimiStr =
                    new StringBuilder("<img src=\"").append(
                            ConfigProperties.get("staticResourcesAddr2")).append(
                            "/images/transparent.gif\" " + "class=\"caimi icon\" alt=\"小财迷\" title=\"小财迷\">");

            m.put("noticeIcon", caimiStr.toString());

            StringBuffer sbSys = new StringBuffer("<span class=\"notice-content\">系统通知：");
            sbSys.append(new StringBuilder(String.valueOf(n.getSystemNotification().getContent())).append("点此链接：").toString());
            sbSys.append("<a href=\"");
            sbSys.append(n.getSystemNotification().getContentUrl());
            sbSys.append("\">");
            sbSys.append(n.getSystemNotification().getContentUrl());
            sbSys.append("</a></span>");
            String strSysUser = "<span class=\"notice-name\">小财迷</span>";
            m.put("user", strSysUser);
            m.put("content", sbSys.toString());
            m.put("issueTime", DateUtil.parsePostTime(n.getIssueTime().intValue(), "yyyy-MM-dd HH:mm"));
            m.put("isRead", n.getReadFlag());
            res.add(m);
        }
        return res;
    }
    
    public List<Notification> findValidSystemNotification(Integer limit) {
    	notificationDao.setSlaveOk(true);
        return notificationDao.findValidSystemNotification(limit);
    }
    
    public Integer countValidAwardNotification(Long userId){
    	notificationDao.setSlaveOk(true);
    	return notificationDao.countValidAwardNotification(userId);
    }
    
    public Map<String, Object> findAllNotification(Long userId, Integer currentPageNumber,
            Integer pageSize,Integer sysCount) {
        if (currentPageNumber == null || new Integer(0).equals(currentPageNumber)) {
            currentPageNumber = 1;
        }
        notificationDao.setSlaveOk(true);
        //查询消息通知
        List<Notification> content =
                notificationDao.findAllNotification(userId, currentPageNumber, pageSize,sysCount);
        List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
        for (Notification n : content) {
            Map<String, Object> resMap = new HashMap<String, Object>(6, 0.75F);
            Integer type = n.getNotificationType();
            if (type == null) {
                type = 1;
            }
            switch (type) {
            case 1:
                //加载小财迷图标

                StringBuilder caimiStr =
                        new StringBuilder("<img src=\"").append(
                                ConfigProperties.get("staticResourcesAddr2")).append(
                                "/images/transparent.gif\" " + "class=\"caimi icon\" alt=\"小财迷\" title=\"小财迷\">");

                resMap.put("noticeIcon", caimiStr.toString());

                StringBuffer sbSys = new StringBuffer("<span class=\"notice-content\">系统通知：");
                sbSys.append(new StringBuilder(String.valueOf(n.getSystemNotification().getContent())
                ).append(" 点此链接：").toString());
                sbSys.append("<a href=\"");
                sbSys.append(n.getSystemNotification().getContentUrl());
                sbSys.append("\">");
                sbSys.append(n.getSystemNotification().getContentUrl());
                sbSys.append("</a></span>");
                resMap.put("content", sbSys.toString());
                StringBuffer sbSysUser = new StringBuffer("<span class=\"notice-name\">小财迷</span>");
                resMap.put("user", sbSysUser.toString());
                break;
            case 2:
                //加载微博推荐icon
                resMap.put("noticeIcon", new StringBuilder("<img src=\"").append(
                        ConfigProperties.get("staticResourcesAddr2")).append(
                        "/images/transparent.gif\" class=\"approve icon\" alt=\"赞同\" title=\"赞同\">")
                        .toString());
                miniblogDao.setSlaveOk(true);
                Miniblog miniblogRecommend =
                        miniblogDao.getById(n.getMiniblogNotification().getMiniblogId());
                miniblogRecommend.getMiniblogContent();
                StringBuffer sbRec =
                        new StringBuffer(
                                "<span class=\"notice-content\">您的博文：<a href=\"");
                sbRec.append(ConfigProperties.get("webAddr"));
                sbRec.append("/");
                sbRec.append(miniblogRecommend.getAuthorId());
                sbRec.append("/content_");
                sbRec.append(miniblogRecommend.getMiniblogId());
                sbRec.append("/\"><strong>[");
                if (miniblogRecommend.getMiniblogContent().length() > 20) {
                    sbRec.append(StringEscapeUtils.escapeHtml(miniblogRecommend.getMiniblogContent()
                            .substring(0, 20)));
                    sbRec.append("...");
                } else {
                    sbRec.append(StringEscapeUtils.escapeHtml(miniblogRecommend.getMiniblogContent()));
                }
                if (n.getMiniblogNotification().getRecentCount() != null && n.getMiniblogNotification().getRecentCount().intValue() > 0) {
                    sbRec.append("]</strong></a>最近有");
                    sbRec.append(n.getMiniblogNotification().getRecentCount());
                    sbRec.append("个用户赞(共被赞<cite class=\"count\">");
                    sbRec.append(n.getMiniblogNotification().getTotalCount());
                    sbRec.append("</cite>次)</span>");
                } else {
                    sbRec.append("]</strong></a>共被");
                    sbRec.append(n.getMiniblogNotification().getTotalCount());
                    sbRec.append("个用户赞</span>");
                }
                StringBuffer sbRecUser =
                        new StringBuffer("<span class=\"notice-name\">微博赞同</span>");
                resMap.put("user", sbRecUser.toString());
                resMap.put("content", sbRec.toString());
                break;
            case 3:
                //加载威望图标
                resMap.put("noticeIcon", new StringBuilder("<img src=\"").append(
                        ConfigProperties.get("staticResourcesAddr2")).append(
                        "/images/transparent.gif\" class=\"prestige icon\" alt=\"威望\" title=\"威望\">")
                        .toString());
                userPrestigeLogDao.setSlaveOk(true);
                UserPrestigeLog userPrestigeLog =
                        userPrestigeLogDao.getById(n.getPrestigeNotification().getPrestigeLogId());
                StringBuffer sbPre = new StringBuffer();
                if (new Integer(1).equals(userPrestigeLog.getPrestigeAction())) {
                    Miniblog miniblogPrestige =
                            miniblogDao.getById(userPrestigeLog.getActionContentId());
                    sbPre.append("<span class=\"notice-content\">恭喜您！您的博文："
                            + "<a href=\"");
                    sbPre.append(ConfigProperties.get("webAddr"));
                    sbPre.append("/");
                    sbPre.append(miniblogPrestige.getAuthorId());
                    sbPre.append("/content_");
                    sbPre.append(miniblogPrestige.getMiniblogId());
                    sbPre.append("/\"><strong>[");
                    if (miniblogPrestige.getMiniblogContent().length() > 20) {
                        sbPre.append(StringEscapeUtils.escapeHtml(miniblogPrestige.getMiniblogContent().substring(0, 20)));
                        sbPre.append("...");
                    } else {
                        sbPre.append(StringEscapeUtils.escapeHtml(miniblogPrestige.getMiniblogContent()));
                    }
                    sbPre.append("]</strong></a>获得了");
                    sbPre.append(userPrestigeLog.getPrestigeScore());
                    sbPre.append("个威望，您在<strong>");
                    Prestige prestige = prestigeDao.getById(userPrestigeLog.getPrestigeId());
                    sbPre.append(prestige.getPrestigeCaption());
                    sbPre.append("</strong>上的威望+");
                    sbPre.append(userPrestigeLog.getPrestigeScore() + "</span>");
                }
                if (new Integer(2).equals(userPrestigeLog.getPrestigeAction())) {
                    sbPre.append("<span class=\"notice-content\">恭喜您在<strong>");
                    Prestige prestige = prestigeDao.getById(userPrestigeLog.getPrestigeId());
                    sbPre.append(prestige.getPrestigeCaption());
                    sbPre.append("</strong>上获得");
                    sbPre.append(userPrestigeLog.getPrestigeScore() + "个威望！</span>");
                }
                StringBuffer sbPreUser =
                        new StringBuffer("<span class=\"notice-name\">小财迷</span>");
                resMap.put("user", sbPreUser.toString());
                resMap.put("content", sbPre.toString());
                break;
            case 7:
                //加载获奖图标
                resMap.put("noticeIcon", new StringBuilder("<img src=\"").append(
                        ConfigProperties.get("staticResourcesAddr2")).append(
                        "/images/transparent.gif\" class=\"award icon\" alt=\"获奖\" title=\"获奖\">")
                        .toString());
                StringBuffer sbAward =
                        new StringBuffer("<span class=\"notice-content\">");
                sbAward.append(new StringBuilder(String.valueOf(n.getAwardNotification().getContent())).append("点此链接：").toString());
                sbAward.append("<a href=\"");
                sbAward.append(new StringBuilder(String.valueOf(ConfigProperties.get("webAddr"))).append("/award/")
                        .append(n.getId()).toString());
                sbAward.append("/\">");
                sbAward.append(new StringBuilder(String.valueOf(ConfigProperties.get("webAddr"))).append("/award/")
                        .append(n.getId()).toString());
                sbAward.append("/</a></span>");
                resMap.put("content", sbAward.toString());
                StringBuffer sbAwardUser =
                    new StringBuffer("<span class=\"notice-name\">小财迷</span>");
                resMap.put("user", sbAwardUser.toString());
                break;
            }
            resMap.put("isRead", n.getReadFlag());
            resMap.put("noticeType", type);
            resMap.put("issueTime", DateUtil.parsePostTime(n.getIssueTime().intValue(), "yyyy-MM-dd HH:mm"));
            resList.add(resMap);
        }
        Paginator<Notification> paginator =
                new Paginator<Notification>(currentPageNumber, pageSize,
                        (int) notificationDao.countAllNotification(userId).longValue());
        Map<String, Object> res = new HashMap<String, Object>(2, 0.75F);
        res.put("pageContets", resList);
        res.put("paginator", paginator);
        return res;
    }

    public void updateHaveReadNotice(Long userId) {
        notificationDao.updateHaveReadNotice(userId);

    }
    
    public static void main(String[] args) {
       String str = "xyz，,样例名";
        
        try {
            byte[] b=str.getBytes("UTF-8");
            byte[] b1=new byte[b.length-1];
            for(int i=0;i<b.length;i++)
            {
                if(i<b.length-1) 
                    b1[i]=b[i];
            }
            
            System.out.println(b.length);
           System.out.println(new String(b1,"UTF-8"));
            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public Long getRecommendNoreadCount(Long userId){
        Long count = 0L;
        UserPresence presence = userPresenceDao.getByUserId(userId);
        if (presence != null && presence.getNewRecommendCount()!=null) {
            count =  new Long(presence.getNewRecommendCount());
        }
        return count;
    }
    
    public Long getPrestigeNoreadCount(Long userId){
        notificationDao.setSlaveOk(true);
        return notificationDao.getPrestigeNoreadCount(userId);
    }

    public Map<String, Object> getNewVseVoteCount(Long userId) {
        Map<String, Object> res = new HashMap<String, Object>(2, 0.75F);
        UserPresence userPresence = userPresenceDao.getByUserId(userId);
        if (userPresence != null && userPresence.getNewVseVoteCount() != null && userPresence.getNewVseVoteCount() >= 0) {
            res.put("newVseVoteCount", userPresence.getNewVseVoteCount());
            res.put("newVseVoteUrl", "");
            vstockSignDao.setSlaveOk(true);
            VstockSign vstockSign = vstockSignDao.findLastSign(userId);
            if (vstockSign != null) {
                vstockZoneDao.setSlaveOk(true);
                VstockZone vstockZone =
                        vstockZoneDao.getById(vstockSign.getVstockZoneId().longValue());
                if (vstockZone!=null) {
                    res.put("newVseVoteUrl", new StringBuilder(String.valueOf(vstockZone.getVstockZoneUrl()))
                    .append("/vote?q=voted").toString());
                }
            }
        } else {
            res.put("newVseVoteCount", 0);
        }
        return res;
    }

    public void updateHaveReadPrestigeNotice(Long userId) {
        notificationDao.updateHaveReadPrestigeNotice(userId);
        userPresenceDao.updateByUserId(userId, "newNotificationCount", 0);
    }

    public void updateHaveReadRecommendNotice(Long userId) {
        notificationDao.updateHaveReadRecommendNotice(userId);
        userPresenceDao.updateByUserId(userId, "newRecommendCount", 0);
    }
}
