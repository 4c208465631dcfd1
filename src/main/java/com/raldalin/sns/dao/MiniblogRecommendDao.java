/*
 * Reads and updates miniblog recommendation records. It fetches a miniblog author's unread
 * recommendations as a list or a count, finds the record for an author and miniblog pair, and sets
 * one field on a record by its id. Unread means notifyFlag is 0, and the list and the count use
 * the same filter, so they agree.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.miniblog.MiniblogRecommend;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;
import com.google.code.morphia.query.UpdateResults;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 微博推荐表数据库访问层
 */
@Component
public class MiniblogRecommendDao extends BaseDao<MiniblogRecommend>{
    public Class getEntryClass() {
        return MiniblogRecommend.class;
    }
    public BaseEntity getEntryObject() {
        return new MiniblogRecommend();
    }

    /**
     * Returns every unread recommendation on the author's miniblogs, unpaged and unordered.
     */
    public List<MiniblogRecommend> queryNoReadList(Long miniblogAuthorId) {
        Query<MiniblogRecommend> query = getDatastore().createQuery(MiniblogRecommend.class);
        List<MiniblogRecommend> list = query.filter("miniblogAuthorId", miniblogAuthorId)
                .filter("notifyFlag", 0).asList();
        return list;
    }

    public Long queryNoReadCount(Long miniblogAuthorId){
        Query<MiniblogRecommend> query = getDatastore().createQuery(MiniblogRecommend.class);
        Long count = query.filter("miniblogAuthorId", miniblogAuthorId)
                .filter("notifyFlag", 0) .countAll();
        return count;
    }

    /**
     * Matches on the miniblog's author and id. get() yields null when nothing matches, and with no
     * order set, which record it returns among several matches is unspecified.
     */
    public MiniblogRecommend getByMiniblogIdandAuthorId(Long miniblogAuthorId,Long miniblogId){
        Query<MiniblogRecommend> query = getDatastore().createQuery(MiniblogRecommend.class);
        MiniblogRecommend miniblogRecommend = query.filter("miniblogAuthorId", miniblogAuthorId)
                .filter("miniblogId", miniblogId).get();

        return miniblogRecommend;

    }

    /**
     * Sets field k to v on the record with this recommendId. updateFirst changes at most one
     * record, so the result is 0 or 1.
     */
    public int updateRecommend(Long recommendId,String k,Object v){
        UpdateOperations<MiniblogRecommend> updateOperations = getDatastore().createUpdateOperations(MiniblogRecommend.class);
        updateOperations.set(k,v);
        Query<MiniblogRecommend> query = getDatastore().createQuery(MiniblogRecommend.class).filter("recommendId", recommendId);
        UpdateResults<MiniblogRecommend> res = getDatastore().updateFirst(query, updateOperations);

        return res.getUpdatedCount();

    }




}
