/*
 * Carries the SMTP server, the sender address and display name, and the login details for sending
 * mail. Every field is a plain string with a getter and setter and no checks, so an unset field
 * stays null.
 */
package com.raldalin.sns.util;

/**
 * 邮件发送信息：服务器、发件人及认证信息
 */
public class MailInfo {

	private String host;
	private String mailFrom;
	private String fromName;
	/** "true" 时发送需要认证 */
	private String authFlag;
	private String userName;
	private String password;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getMailFrom() {
		return mailFrom;
	}

	public void setMailFrom(String mailFrom) {
		this.mailFrom = mailFrom;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getAuthFlag() {
		return authFlag;
	}

	public void setAuthFlag(String authFlag) {
		this.authFlag = authFlag;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
