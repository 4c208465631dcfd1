/*
 * Queries and updates user notifications, telling types apart by number in notificationType. Types
 * 1 and 7 are filtered by a systemNotification time window. Types 2 and 3 have unread counts and
 * mark-read updates. Window checks compare startTime and endTime with the current time in whole
 * seconds from DateUtil, so repeated calls can give different results. Read state lives in
 * readFlag, where the filters treat 0 as unread and the updates write 1.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.notification.Notification;
import com.raldalin.sns.util.DateUtil;
import com.google.code.morphia.query.Criteria;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class NotificationDao extends BaseDao<Notification> {
    public Class getEntryClass() {
        return Notification.class;
    }
    public BaseEntity getEntryObject() {
        return new Notification();
    }

    /**
     * Returns type-1 notifications whose window contains now (startTime <= now <= endTime), newest
     * issue time first.
     */
    public List<Notification> findValidSystemNotification(Integer limit) {
        Integer nowTime = DateUtil.getIntSecondsNow();
        Query<Notification> q = getDatastore().createQuery(Notification.class)
                .filter("notificationType", 1)
                .field("systemNotification.startTime").lessThanOrEq(nowTime)
                .field("systemNotification.endTime").greaterThanOrEq(nowTime)
                .order("-issue_time");
        // A limit of 0 or below skips the limit call, so every matching notification is returned.
        if (limit > 0) {
            q.limit(limit);
        }
        return q.asList();
    }

    /**
     * 找到未读的有效奖励消息数量
     *
     * @param userId
     */
    public Integer countValidAwardNotification(Long userId) {
        // Counts type-7 notifications for one user that have readFlag 0 and whose
        // systemNotification window also contains now.
        Integer nowTime = DateUtil.getIntSecondsNow();
        Query<Notification> q = getDatastore().createQuery(Notification.class)
                .filter("notificationType", 7)
                .filter("userId", userId)
                .filter("readFlag", 0)
                .field("systemNotification.startTime").lessThanOrEq(nowTime)
                .field("systemNotification.endTime").greaterThanOrEq(nowTime)
                .order("-issue_time");
        // getCount returns a long, which is narrowed to int here.
        return (int) getDatastore().getCount(q);
    }


    /**
     * Pages a mixed list: type-1 notifications not started yet or already ended, plus any
     * notification whose userId matches. The offset is (currentPageNumber - 1) * pageSize -
     * sysCount. For example, page 2 with pageSize 10 and sysCount 3 gives offset 7, shifting every
     * page back by sysCount rows.
     */
    public List<Notification> findAllNotification(Long userId, Integer currentPageNumber, Integer pageSize, Integer sysCount) {
        Integer nowTime = DateUtil.getIntSecondsNow();
        Query<Notification> q = getDatastore().createQuery(Notification.class);

        // Each of c1 and c2 chains two conditions that must both hold before the or() joins them
        // with c3.
        Criteria c1 = q.criteria("notificationType").equal(1).
                criteria("systemNotification.startTime").greaterThan(nowTime);
        Criteria c2 = q.criteria("notificationType").equal(1).
                criteria("systemNotification.endTime").lessThan(nowTime);
        Criteria c3 = q.criteria("userId").equal(userId);
        q.or(c1, c2, c3);
        q.order("-issue_time").offset((currentPageNumber - 1) * pageSize - sysCount).limit(pageSize);
        return q.asList();
    }

    /**
     * Counts notifications whose userId is 0 or equals the given user.
     */
    public Long countAllNotification(Long userId) {
        Query<Notification> q = getDatastore().createQuery(Notification.class);
        Criteria c1 = q.criteria("userId").equal(0);
        Criteria c2 = q.criteria("userId").equal(userId);
        q.or(c1, c2);
        return getDatastore().getCount(q);
    }

    /**
     * 更新推荐通知和声望通知已读标识
     *
     * @param userId
     */
    public void updateHaveReadNotice(Long userId) {
        // Marks unread type-2 and then type-3 notifications as read in two separate update calls,
        // not one atomic step. update() changes every matching notification, unlike updateFirst.
        Query<Notification> q1 = getDatastore().createQuery(Notification.class);
        q1.filter("readFlag", 0).filter("userId", userId).filter("notificationType", 2);
        // Type 2 also resets miniblogNotification.recentCount to 0 when it is marked read.
        UpdateOperations<Notification> uos1 = getDatastore().createUpdateOperations(Notification.class).set("readFlag", 1).set("miniblogNotification.recentCount", 0);
        getDatastore().update(q1, uos1);

        Query<Notification> q = getDatastore().createQuery(Notification.class);
        q.filter("userId", userId).filter("readFlag", 0).filter("notificationType", 3);
        UpdateOperations<Notification> uos = getDatastore().createUpdateOperations(Notification.class).set("readFlag", 1);


        getDatastore().update(q, uos);
    }

    /**
     * 未读推荐通知数
     *
     * @param userId
     */
    public Long getRecommendNoreadCount(Long userId) {

        Query<Notification> q = getDatastore().createQuery(Notification.class);
        q.filter("readFlag", 0).filter("userId", userId).filter("notificationType", 2);
        // Uses the same filter as the type-2 mark-read updates, so it drops to 0 right after one
        // of them runs unless new notifications arrive.
        return getDatastore().getCount(q);
    }

    /**
     * 未读声望通知数
     *
     * @param userId
     */
    public Long getPrestigeNoreadCount(Long userId) {

        Query<Notification> q = getDatastore().createQuery(Notification.class);
        q.filter("readFlag", 0).filter("userId", userId).filter("notificationType", 3);
        // Uses the same filter as the type-3 mark-read updates.
        return getDatastore().getCount(q);
    }


    /**
     * 更新声望通知已读标识
     *
     * @param userId
     */
    public void updateHaveReadPrestigeNotice(Long userId) {
        Query<Notification> q = getDatastore().createQuery(Notification.class);
        q.filter("readFlag", 0).filter("userId", userId).filter("notificationType", 3);
        UpdateOperations<Notification> uos = getDatastore().createUpdateOperations(Notification.class).set("readFlag", 1);
        getDatastore().update(q, uos);
    }

    /**
     * 更新推荐通知已读标识
     *
     * @param userId
     */
    public void updateHaveReadRecommendNotice(Long userId) {
        // Same as the type-2 half of updateHaveReadNotice, including the reset of recentCount.
        Query<Notification> q = getDatastore().createQuery(Notification.class);
        q.filter("readFlag", 0).filter("userId", userId).filter("notificationType", 2);
        UpdateOperations<Notification> uos = getDatastore().createUpdateOperations(Notification.class).set("readFlag", 1).set("miniblogNotification.recentCount", 0);
        getDatastore().update(q, uos);
    }

    /**
     * Combines two increments and two sets from caller-given field names into one update on the
     * notification with this id. MongoDB applies all four changes to that document together.
     */
    public void update2Inc(Long Id, String incN1, int inc1, String incN2, int inc2, String pn, Object pv, String pn1, Object pv1) {
        Query<Notification> q = getDatastore().createQuery(Notification.class).filter("id", Id);
        UpdateOperations<Notification> uos = getDatastore().createUpdateOperations(Notification.class).inc(incN1, inc1).inc(incN2, inc2).set(pn, pv)
                .set(pn1, pv1);
        getDatastore().update(q, uos);
    }
}
