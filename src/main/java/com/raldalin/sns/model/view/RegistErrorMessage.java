/*
 * Holds one error message string each for the mail, user name, validate code and promotion code
 * inputs, with a plain getter and setter per field and no checks.
 */
package com.raldalin.sns.model.view;

public class RegistErrorMessage {
	
	/**
	 * Each message stays null until it is set, so a null getter result means no error was recorded
	 * for that input.
	 */
	private String mailError;
	private String userNameError;
	private String validateCodeError;
	private String promotionCodeError;
	
	public String getUserNameError() {
		return userNameError;
	}
	public void setUserNameError(String userNameError) {
		this.userNameError = userNameError;
	}
	public String getMailError() {
		return mailError;
	}
	public void setMailError(String mailError) {
		this.mailError = mailError;
	}
	public String getValidateCodeError() {
		return validateCodeError;
	}
	public void setValidateCodeError(String validateCodeError) {
		this.validateCodeError = validateCodeError;
	}
	public String getPromotionCodeError() {
		return promotionCodeError;
	}
	public void setPromotionCodeError(String promotionCodeError) {
		this.promotionCodeError = promotionCodeError;
	}
	
	
	
}
