/*
 * Plain holder of an error number and message text, both strings, so a sign check on errorNo needs
 * parsing first.
 */
package com.raldalin.sns.model.view;

/**
 * 返回给页面的错误信息：errorNo 为错误号（负数为失败），errorInfo 为提示文字
 */
public class ErrorMessage {

	private String errorNo;
	private String errorInfo;

	public String getErrorNo() {
		return errorNo;
	}
	public void setErrorNo(String errorNo) {
		this.errorNo = errorNo;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

}
