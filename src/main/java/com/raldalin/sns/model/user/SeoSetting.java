/*
 * Groups page-title and keyword text for the personal profile page and the vstock pages, embedded
 * in a parent document as three plain strings with getters and setters.
 */
package com.raldalin.sns.model.user;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Property;

@Embedded
public class SeoSetting {
	
	@Property("sns_profile_title")
	private String snsProfileTitle;//个人主页标题
	
	@Property("vstock_title")
	private String vstockTitle;//微股标题
	
	@Property("vstock_keywords")
	private String vstockKeywords;//微股关键字

	public String getSnsProfileTitle() {
		return snsProfileTitle;
	}

	public void setSnsProfileTitle(String snsProfileTitle) {
		this.snsProfileTitle = snsProfileTitle;
	}

	public String getVstockTitle() {
		return vstockTitle;
	}

	public void setVstockTitle(String vstockTitle) {
		this.vstockTitle = vstockTitle;
	}

	public String getVstockKeywords() {
		return vstockKeywords;
	}

	public void setVstockKeywords(String vstockKeywords) {
		this.vstockKeywords = vstockKeywords;
	}

	

	
}
