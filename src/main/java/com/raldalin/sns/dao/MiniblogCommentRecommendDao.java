/*
 * Updates one field of a MiniblogCommentRecommend record located by its recommendId.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.miniblog.MiniblogCommentRecommend;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;
import com.google.code.morphia.query.UpdateResults;

import org.springframework.stereotype.Component;

@Component
public class MiniblogCommentRecommendDao extends BaseDao<MiniblogCommentRecommend> {

    @Override
    public Class<MiniblogCommentRecommend> getEntryClass() {
        return MiniblogCommentRecommend.class;
    }

    @Override
    public BaseEntity getEntryObject() {
        return new MiniblogCommentRecommend();
    }

    /**
     * Sets field k to v on the first record whose recommendId matches and returns the number of
     * records changed, 1 if one was found and 0 otherwise. k is handed to Morphia unchecked as a
     * field name. updateFirst changes at most one record even when several share the recommendId.
     */
    public int updateRecommend(Long recommendId, String k, Object v) {
        UpdateOperations<MiniblogCommentRecommend> updateOperations = this.getDatastore().createUpdateOperations(
                MiniblogCommentRecommend.class);
        updateOperations.set(k, v);
        Query<MiniblogCommentRecommend> query = this.getDatastore().createQuery(MiniblogCommentRecommend.class).filter(
                "recommendId", recommendId);
        UpdateResults<MiniblogCommentRecommend> res = getDatastore().updateFirst(query, updateOperations);
        return res.getUpdatedCount();
    }

}
