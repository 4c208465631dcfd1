/*
 * Handles AJAX login and logout, reporting the outcome in ajaxMessage for the "loginInfo" view.
 * account, password and cookie must be set before login() runs.
 */
package com.raldalin.sns.action;

import com.raldalin.sns.service.UserRightService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class LoginAction extends SnsBaseAction {
	
	private static final long serialVersionUID = 1L;
	@Autowired
	private UserRightService userRightService;
	
	private String account;
	private String password;
	private String ajaxMessage;
	private String cookie;
	
	public String login(){
		
		// The account is lowercased, so a null account throws, and cookie must parse as an
		// integer, with 1 meaning true. The message joins state and user with ";", showing "null"
		// for a missing key.
		Map<String,String> login = userRightService.login(account.toLowerCase(), password, Integer.valueOf(cookie)==1,
				getRequest(), getResponse());
		ajaxMessage = login.get("state") + ";" + login.get("user");
		return "loginInfo";
	}

	
	public String logout(){
		// Any exception from clearCookie yields "-1"; success yields "1".
		try{
			userRightService.clearCookie(getResponse());
			ajaxMessage = "1";
		}catch(Exception e){
			ajaxMessage = "-1";
		}
		return "loginInfo";
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAjaxMessage() {
		return ajaxMessage;
	}

	public void setAjaxMessage(String ajaxMessage) {
		this.ajaxMessage = ajaxMessage;
	}


	public String getCookie() {
		return cookie;
	}


	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
}
