package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.stock.StockPresence;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 股票成交信息
 */
@Component
public class StockPresenceDao extends BaseDao<StockPresence> {

    /**
     * @Description: 实现抽象方法 返回数据库中的对象类型
     * @param: @return
     * @return: Class
     * @throws
     */
    @SuppressWarnings("unchecked")
    public Class getEntryClass() {
        return StockPresence.class;
    }

    /**
     * @Description: 实现抽象方法 返回数据库中的对象类型
     * @param: @return
     * @return: BaseEntity
     * @throws
     */
    public BaseEntity getEntryObject() {
        return new StockPresence();
    }

    /**
     * @Description: 新增或更新
     * @param: @param entity
     * @return: void
     * @throws
     */
    public void saveOrUpdate(StockPresence entity) {
        // A null or zero id is treated as a new record to save. Any other id is updated in place.
        if (entity.getId() == null || entity.getId() == 0) {
            this.save(entity);
        } else {
            update(entity);
        }
    }

    /**
     * 增加股票自选数量
     *
     * @param stockId 股票id
     * @param num     增加的数量
     */
    public void addOptionalCount(Long stockId, Integer num) {
        // Changes optionalCount of the record with this stockId by num, through BaseDao.updateInc.
        this.updateInc(stockId, "optionalCount", num);
    }

    /**
     * Only records with reportCount above zero qualify, and at most num are returned.
     */
    public List<StockPresence> findTopOptionalCount(Integer num) {
        Query<StockPresence> q = this.getDatastore().createQuery(
                StockPresence.class);
        q.filter("reportCount >", 0);
        return q.order("").limit(num).asList();
    }

}
