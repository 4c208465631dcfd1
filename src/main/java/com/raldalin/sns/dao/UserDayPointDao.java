/*
 * Stores per-user, per-category point records. Records are found either by user and category alone
 * or also by a day key, issueDate. A day's todaySumPoint is raised with an atomic increment rather
 * than a read-modify-write.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.user.UserDayPoint;
import com.google.code.morphia.query.UpdateOperations;
import com.google.code.morphia.query.UpdateResults;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class UserDayPointDao extends BaseDao<UserDayPoint> {
    @Override
    public Class getEntryClass() {
        return UserDayPoint.class;
    }

    @Override
    public BaseEntity getEntryObject() {
        return new UserDayPoint();
    }

    /**
     * Matches on user and category only, so when several days' records exist, which one comes back
     * depends on the base class lookup.
     */
    public UserDayPoint getByUserIdAndCategoryId(Long userId, Long categoryId) {
        Map params = new HashMap();
        params.put("userId", userId);
        params.put("categoryId", categoryId);
        return getByParams(params);
    }

    /**
     * All three keys must match, which picks out one user's record for one category on one
     * issueDate.
     */
    public UserDayPoint getByUserIdIssueDateAndCategoryId(Long userId, Long categoryId, Integer issueDate) {
        Map params = new HashMap();
        params.put("userId", userId);
        params.put("categoryId", categoryId);
        params.put("issueDate", issueDate);
        return getByParams(params);
    }

    public boolean updateTodySumPointByUserId(Long userId, Long categoryId, Integer issueDate, Integer num) {
        // inc adds num to todaySumPoint on the server, so concurrent callers do not overwrite each
        // other. A negative num lowers the sum.
        UpdateOperations<UserDayPoint> uos = getDatastore().createUpdateOperations(UserDayPoint.class).inc("todaySumPoint", num);
        UpdateResults ur = getDatastore().update(
                getDatastore().createQuery(UserDayPoint.class)
                        .filter("userId", userId)
                        .filter("categoryId", categoryId)
                        .filter("issueDate", issueDate),
                uos);
        // False means no record matched that user, category and day, and nothing was created.
        // Callers can take this as the sign that the day's record is still missing.
        if (ur.getUpdatedCount() > 0) {
            return true;
        }
        return false;
    }
}
