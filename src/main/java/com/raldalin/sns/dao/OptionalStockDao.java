/*
 * Looks up users' optional stock entries by owner. It offers full lists with or without issue-time
 * order, a single entry by user and stock, a page, a count, and an id-ordered batch for walking
 * the whole collection. findMyStock and getbyUserIdAndStockId go through BaseDao's map-based
 * helpers, and the rest build Morphia queries directly.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.stock.OptionalStock;
import com.google.code.morphia.query.Query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class OptionalStockDao extends BaseDao<OptionalStock> {
    public Class getEntryClass() {
        return OptionalStock.class;
    }
    public BaseEntity getEntryObject() {
        return new OptionalStock();
    }

    /**
     * Passes "-issue_time" as the order string to BaseDao.findByParams, the same descending order
     * queryByUserIdPage uses.
     */
    public List<OptionalStock> findMyStock(Long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return findByParams(params,"-issue_time");
    }

    public List<OptionalStock> findMyStockNoOrder(Long userId) {
        return getDatastore().createQuery(OptionalStock.class)
                .filter("userId", userId)
                .asList();
    }




    /**
     * origId is matched against the userId field, and both keys go into one parameter map for
     * BaseDao.getByParams.
     */
    public  OptionalStock getbyUserIdAndStockId(Long origId,Long stockId){
        Map<String, Object> params = new HashMap<>();
        params.put("userId", origId);
        params.put("stockId",stockId);
        return  getByParams(params);

    }
    /**
     * Uses the same paging rule as the comment lists. For example, pageNum 2 with pageSize 50
     * skips the 50 newest entries.
     */
    public List<OptionalStock> queryByUserIdPage(Long userId, int pageNum, int pageSize){
        pageSize = (pageSize == 0) ? 10000 : pageSize;
        pageNum = (pageNum == 0) ? 1 : pageNum;
        int skip = (pageNum - 1) * pageSize;

        Query<OptionalStock> query = getDatastore().createQuery(OptionalStock.class);

        List<OptionalStock> list = query.filter("userId", userId).order("-issue_time")
                .offset(skip).limit(pageSize).asList();
        return list;
    }

    public Long getMyStockCount(Long userId) {
        Query<OptionalStock> q = getDatastore().createQuery(OptionalStock.class).filter("userId", userId);

        return getDatastore().getCount(q);
    }

    /**
     * Keyset paging returns up to pageSize entries with id above the given id, in ascending order.
     * Passing the last id of one batch fetches the next, and an empty batch ends a full scan.
     */
    public List<OptionalStock> queryByIdPage(Long id,int pageSize){
        Query<OptionalStock> query = getDatastore().createQuery(OptionalStock.class);
        return query.filter("id >",id).order("id")
                .limit(pageSize).asList();
    }
}
