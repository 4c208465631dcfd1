/*
 * Morphia DAO for SeoMeta documents, looked up by domain and jsp together.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.utils.SeoMeta;

import org.springframework.stereotype.Component;

@Component
public class SeoMetaDao extends BaseDao<SeoMeta> {
    public Class getEntryClass() {
        return SeoMeta.class;
    }

    public BaseEntity getEntryObject() {
        return new SeoMeta();
    }

    public SeoMeta getByDomainAndJsp(String domain, String jsp) {
        // Returns the first document matching both domain and jsp, or null when none matches.
        return this.getDatastore().createQuery(SeoMeta.class).filter("domain", domain).filter("jsp", jsp).get();
    }
}
