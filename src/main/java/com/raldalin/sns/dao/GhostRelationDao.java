/*
 * Stores and reads GhostRelation records that tie a lord, held in lordId, to ghosts. It saves or
 * updates by id, pages one lord's relations newest ghostId first with a matching count, and lists
 * relations either for the whole collection in a caller-chosen order or for a set of lords.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.relation.GhostRelation;
import com.google.code.morphia.query.Query;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * <pre>
 * 描述：我的村查询dao操作
 * </pre>
 */
@Component
public class GhostRelationDao extends BaseDao<GhostRelation> {

	@Override
	public Class<GhostRelation> getEntryClass() {
		return GhostRelation.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new GhostRelation();
	}

	public void saveOrUpdate(GhostRelation entity) {
		// A null or zero id means the relation is new and goes to save. Any other id goes to
		// update.
		if (entity.getId() == null || entity.getId()==0){
			this.save(entity);
		}else {
			this.update(entity);
		}
	}

	public List<GhostRelation> queryPuppetsListPage(Long userId, int pageNum, int pageSize) {
		// A zero size means up to 10000 rows and a zero page means page 1. For example, page 4 of
		// size 5 skips 15 relations.
		pageSize = (pageSize == 0)? 10000: pageSize;
		pageNum  = (pageNum == 0)? 1: pageNum;
		int skip = (pageNum-1)*pageSize;
		Query<GhostRelation> query = getDatastore().createQuery(GhostRelation.class);
		return query.filter("lordId", userId).order("-ghostId").offset(skip).limit(pageSize).asList();
	}

	public Long queryPuppetsCount(Long userId) {
		Query<GhostRelation> query = getDatastore().createQuery(GhostRelation.class);
		return query.filter("lordId", userId).countAll();
	}

	/**
	 * orderParam goes straight to Morphia's order, so it uses the same syntax, such as a leading
	 * minus for descending. The whole collection is loaded.
	 */
	public List<GhostRelation> queryAllByOrder(String orderParam) {
		Query<GhostRelation> query = getDatastore().createQuery(GhostRelation.class);
		return query.order(orderParam).asList();
	}

	@SuppressWarnings("unchecked")
	public List<GhostRelation> queryOrderByLordid(List<Object> lordidList) {
		Query<GhostRelation> query = getDatastore().createQuery(GhostRelation.class);
		// hasAnyOf keeps relations whose lord_id appears in the list. Sorting ascending by lord_id
		// groups each lord's relations together.
		return query.field("lord_id").hasAnyOf(lordidList).order("lord_id").asList();
	}

}
