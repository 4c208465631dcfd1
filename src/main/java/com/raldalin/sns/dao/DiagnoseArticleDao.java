/*
 * Persists DiagnoseArticle entities, choosing between the inherited save and update by whether the
 * entity already carries an id.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.wx.DiagnoseArticle;

import org.springframework.stereotype.Component;

@Component
public class DiagnoseArticleDao extends BaseDao<DiagnoseArticle>{

	/**
	 * 创建或更新diagnoesearticle
	 * @param entity
	 */
	public void saveOrUpdate(DiagnoseArticle entity) {
		// A null id or an id of 0 counts as new and goes to save. Any other id is treated as an
		// existing record and goes to update.
		if (entity.getId() == null || entity.getId()==0){
			this.save(entity);
		}else {
			this.update(entity);
		}
		
	}

	@Override
	public Class<DiagnoseArticle> getEntryClass() {
		return DiagnoseArticle.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new DiagnoseArticle();
	}

}
