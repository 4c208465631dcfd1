/*
 * Holds registration rules embedded in a parent document: whether invite codes and student codes
 * are accepted or required, when a mobile number has to be verified, whether sign-up is limited by
 * area, and the notice text for that limit.
 */
package com.raldalin.sns.model.user;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Property;

@Embedded
public class SignSetting {

	/**
	 * Integer rather than int, so an unset rule stays null instead of silently meaning 0.
	 */
	@Property("invite_code_support")
	private Integer inviteCodeSupport;// 是否支持邀请码：0不支持，1支持可为空，2支持不能为空

	@Property("student_code_support")
	private Integer studentCodeSupport;// 是否支持学生代码：0不支持，1支持可为空，2支持不能为空

	/**
	 * Values 0 to 3 are given in the field comment; the setter accepts any Integer without
	 * checking the range.
	 */
	@Property("verify_mphone")
	private Integer verifyMphone;// 是否需要手机号验证：0不需要，1手机号登录时必须，2前台注册时必须，3前后都必须

	/**
	 * No value codes are listed for this field, unlike the three rule fields above it.
	 */
	@Property("verify_area")
	private Integer verifyArea;// 是否限制地区注册

	/**
	 * Free text; the setter applies no length or format rule.
	 */
	@Property("sign_area_notice")
	private String signAreaNotice;// 地区注册说明文字

	public Integer getInviteCodeSupport() {
		return inviteCodeSupport;
	}

	public void setInviteCodeSupport(Integer inviteCodeSupport) {
		this.inviteCodeSupport = inviteCodeSupport;
	}

	public Integer getStudentCodeSupport() {
		return studentCodeSupport;
	}

	public void setStudentCodeSupport(Integer studentCodeSupport) {
		this.studentCodeSupport = studentCodeSupport;
	}

	public Integer getVerifyMphone() {
		return verifyMphone;
	}

	public void setVerifyMphone(Integer verifyMphone) {
		this.verifyMphone = verifyMphone;
	}

	public Integer getVerifyArea() {
		return verifyArea;
	}

	public void setVerifyArea(Integer verifyArea) {
		this.verifyArea = verifyArea;
	}

	public String getSignAreaNotice() {
		return signAreaNotice;
	}

	public void setSignAreaNotice(String signAreaNotice) {
		this.signAreaNotice = signAreaNotice;
	}
}
