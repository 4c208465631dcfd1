/*
 * Holds a reduced user profile made of id, nick, userIcon30Path, province, city, gender,
 * verifyFlag, pdomain, fans count and web address, with one plain getter and setter per field and
 * no validation.
 */
package com.raldalin.sns.model.view;

public class UserProfileJson2 {
	
	

	/**
	 * A boxed Long, so it is null on a new instance.
	 */
	private Long userId;

	private String nick;


	private String userIcon30Path;

	private String province;

	private String city;



	/**
	 * gender, verifyFlag and fansCount are boxed Integers, so they read null rather than 0 until
	 * set, and callers that unbox them must handle that case.
	 */
	private Integer gender;

	private Integer verifyFlag;



	private String pdomain;
	
	
	private Integer fansCount;
	
	
	private String webAddress;
	


	public void setUserId(Long value) {
		this.userId = value;
	}

	public Long getUserId() {
		return this.userId;
	}

	public void setNick(String value) {
		this.nick = value;
	}

	public String getNick() {
		return this.nick;
	}

	public void setUserIcon30Path(String value) {
		this.userIcon30Path = value;
	}

	public String getUserIcon30Path() {
		return this.userIcon30Path;
	}

	public void setProvince(String value) {
		this.province = value;
	}

	public String getProvince() {
		return this.province;
	}

	public void setCity(String value) {
		this.city = value;
	}

	public String getCity() {
		return this.city;
	}

	public void setGender(Integer value) {
		this.gender = value;
	}

	public Integer getGender() {
		return this.gender;
	}

	public void setVerifyFlag(Integer value) {
		this.verifyFlag = value;
	}

	public Integer getVerifyFlag() {
		return this.verifyFlag;
	}

	public void setPdomain(String value) {
		this.pdomain = value;
	}

	public String getPdomain() {
		return this.pdomain;
	}

	public Integer getFansCount() {
		return fansCount;
	}

	public void setFansCount(Integer fansCount) {
		this.fansCount = fansCount;
	}

	public void setWebAddress(String webAddress) {
		this.webAddress = webAddress;
	}

	public String getWebAddress() {
		return webAddress;
	}

}
