/*
 * Looks up the SEO title, keywords and description stored for a domain and page, and returns them
 * in a map that is empty when no record exists. The second getSeoInfo also fills placeholders. In
 * params, key 1 picks the title, 2 the keywords and 3 the description, and other keys are ignored.
 * Each inner entry maps a regex to its literal replacement.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.base.BaseService;
import com.raldalin.sns.base.EntityDao;
import com.raldalin.sns.dao.SeoMetaDao;
import com.raldalin.sns.model.utils.SeoMeta;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SeoMetaService extends BaseService<SeoMeta> {

	@Autowired
	private SeoMetaDao seoMetaDao;

	/**
	 * Matches one special character, including $ and backslash. Replacing each match with a
	 * backslash plus the character stops replaceAll from reading $ or \ in a value as a group
	 * reference.
	 */
	private String speReg = "([`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——|{}【】‘；：”“’。，、？\\\\])";// 特殊字符
	

	@Override
	public EntityDao getEntityDao() {
		return seoMetaDao;
	}

	public Map<String, String> getSeoInfo(String webAddr,String jsp){
		seoMetaDao.setSlaveOk(true);
		SeoMeta seoMeta = seoMetaDao.getByDomainAndJsp(webAddr, jsp);
		Map<String, String> res = new HashMap<String, String>();
		if(seoMeta == null){
			return res;
		}
		res.put("title", seoMeta.getTitle());
		res.put("keywords", seoMeta.getKeywords());
		res.put("description", seoMeta.getDescription());
		return res;
	}
	
	
	
	/**
	 * 获取seoMeta
	 * @param webAddr 域名
	 * @param jsp     jsp页面
	 * @param params    占位符替换的内容集合 text <位置，<占位符字符串，替换字符串>>
	 */
	public Map<String, String> getSeoInfo(String webAddr, String jsp, Map<Integer, Map<String, String>> params) {
		seoMetaDao.setSlaveOk(true);
		SeoMeta seoMeta = seoMetaDao.getByDomainAndJsp(webAddr, jsp);

		Map<String, String> res = new HashMap<String, String>();
		if (seoMeta == null) {
			return res;
		}
		// Null fields become empty strings, so the replacements and the returned map never hold
		// null.
		String title = seoMeta.getTitle() == null ? "" : seoMeta.getTitle();
		String keywords = seoMeta.getKeywords() == null ? "" : seoMeta.getKeywords();
		String description = seoMeta.getDescription() == null ? "" : seoMeta.getDescription();
		try {
			if(params != null){
				for (Map.Entry<Integer, Map<String, String>> e : params.entrySet()) {
					Integer key = e.getKey();
					Map<String, String> valueMap = e.getValue();
					switch(key){
						case 1:
							for(Map.Entry<String, String> e1 : valueMap.entrySet()){
								// Keys are regular expressions. The value is escaped first, so the
								// value A$1 is inserted as the literal text A$1.
								title = title.replaceAll(e1.getKey(), e1.getValue().replaceAll(speReg, "\\\\$1"));
							}
							break;
						case 2:
							for(Map.Entry<String, String> e1 : valueMap.entrySet()){
								keywords = keywords.replaceAll(e1.getKey(), e1.getValue().replaceAll(speReg, "\\\\$1"));
							}
							break;
						case 3:
							for(Map.Entry<String, String> e1 : valueMap.entrySet()){
								description = description.replaceAll(e1.getKey(), e1.getValue().replaceAll(speReg, "\\\\$1"));
							}
							break;
						default:
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a malformed key pattern, is only printed. The fields keep the
			// replacements already applied and are still returned.
			System.out.println("域名： "+webAddr+"页面： "+jsp+" 的seo出错： ");
			e.printStackTrace();
		}
		
		res.put("title", title);
		res.put("keywords", keywords);
		res.put("description", description);
		return res;
	}
}
