/*
 * Spring component linking DiagnoseArticle entities to BaseService through getEntityDao, which
 * returns the DAO stored by the setter.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.DiagnoseArticleDao;
import com.raldalin.sns.model.wx.DiagnoseArticle;

import org.springframework.stereotype.Component;

@Component
public class DiagnoseArticleService extends BaseService<DiagnoseArticle> {
	
	/**
	 * This field is not autowired and is filled only by the setter below, so getEntityDao returns
	 * null until that setter has been called.
	 */
	private DiagnoseArticleDao diagnoseArticleDao;

	public void setDiagnoseArticleDao(DiagnoseArticleDao diagnoseArticleDao) {
		this.diagnoseArticleDao = diagnoseArticleDao;
	}

	@Override
	public EntityDao getEntityDao() {
		return diagnoseArticleDao;
	}

	
}
