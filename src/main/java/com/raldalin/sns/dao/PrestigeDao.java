/*
 * Reads prestige records keyed by a variety id and a variety type. One method looks up a stock's
 * record with the type fixed at 101, and the other lists every record of a given type.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.prestige.Prestige;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class PrestigeDao extends BaseDao<Prestige> {
    public Class getEntryClass() {
        return Prestige.class;
    }
    public BaseEntity getEntryObject() {
        return new Prestige();
    }

    /**
     * 获得股票声望
     *
     * @param stockId
     */
    public Prestige getStockPrestige(Long stockId) {
        // No order is set, so if several records share this id and type, which one get() returns
        // is unspecified. It returns null when none match.
        return getDatastore().createQuery(Prestige.class)
                .filter("prestigeVarietyId", stockId)
                .filter("prestigeVarietyType", 101)
                .get();
    }

    /**
     * 列出声望列表
     *
     * @param varietyType
     */
    public List<Prestige> findPrestigeVarietyByType(Integer varietyType) {
        // Returns all matching records, unpaged and unordered.
        return getDatastore().createQuery(Prestige.class)
                .filter("prestigeVarietyType", varietyType)
                .asList();
    }

}
