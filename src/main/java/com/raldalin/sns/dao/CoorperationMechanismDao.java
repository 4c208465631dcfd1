/*
 * Data access for CoorperationMechanism records, mainly to list them in display order, optionally
 * limited to those shown on the index page.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.promotion.CoorperationMechanism;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CoorperationMechanismDao  extends BaseDao<CoorperationMechanism>{

	@Override
	public Class getEntryClass() {
		return CoorperationMechanism.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new CoorperationMechanism();
	}
	public List<CoorperationMechanism> getCMListForIndexPage(Boolean flag) {
		Query<CoorperationMechanism> q =this.getDatastore().createQuery(CoorperationMechanism.class);
		// flag is a Boolean that gets unboxed here, so a null argument throws
		// NullPointerException. True keeps only rows with portalFlag 1, false keeps all rows, and
		// both sort ascending by display_no.
		if(flag){//如果为true，表示只取出首页可显示的
			q.filter("portalFlag", 1);
		}
		return q.order("display_no").asList();
	}

}
