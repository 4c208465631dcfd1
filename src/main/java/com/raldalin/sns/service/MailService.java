/*
 * Sends HTML mail over SMTP with JavaMail. send builds a Session from the host, the optional
 * mail.port setting and, when asked, a username/password Authenticator, then sends one UTF-8
 * message. The private and public wrappers take host, sender and credentials from ConfigProperties
 * and always authenticate; they differ only in whether a failure is thrown or logged.
 * getForgetPasswordContent builds the reset-mail body with the nickname and link HTML-escaped.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 邮件发送服务（SMTP，HTML 内容）
 */
@Component("mailService")
public class MailService {

	private static Logger logger = Logger.getLogger(MailService.class);

	/**
	 * 发送一封 HTML 邮件，端口取配置 mail.port
	 * @param host SMTP 服务器
	 * @param mailFrom 发件地址
	 * @param fromName 发件人名称
	 * @param authFlag "true" 时用 userName/password 认证
	 * @param toMail 收件地址
	 * @param title 标题
	 * @param content HTML 内容
	 */
	public void send(String host, String mailFrom, String fromName, String authFlag, String userName,
			final String password, String toMail, String title, String content)
			throws MessagingException, UnsupportedEncodingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		String port = ConfigProperties.get("mail.port");
		// A missing or blank mail.port leaves mail.smtp.port unset, so JavaMail falls back to its
		// default SMTP port.
		if (port != null && port.trim().length() > 0) {
			props.put("mail.smtp.port", port.trim());
		}
		// Only "true" in any letter case turns authentication on; null or any other text turns it
		// off.
		boolean auth = "true".equalsIgnoreCase(authFlag);
		props.put("mail.smtp.auth", String.valueOf(auth));
		Session session;
		if (auth) {
			// The anonymous Authenticator captures userName through this final local.
			final String user = userName;
			session = Session.getInstance(props, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(user, password);
				}
			});
		} else {
			session = Session.getInstance(props);
		}
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(mailFrom, fromName, "UTF-8"));
		// InternetAddress.parse accepts a comma-separated list, so toMail may name several
		// recipients.
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toMail));
		msg.setSubject(title, "UTF-8");
		msg.setSentDate(new Date());
		msg.setContent(content, "text/html;charset=UTF-8");
		Transport.send(msg);
	}

	/**
	 * 用配置中的邮件服务器（mail.*）发送
	 */
	private void sendBySetting(String fromName, String toMail, String title, String content)
			throws MessagingException, UnsupportedEncodingException {
		// The auth flag is fixed to "true" here, so the configured mail.userName and mail.password
		// are always used.
		send(ConfigProperties.get("mail.host"), ConfigProperties.get("mail.from"), fromName, "true",
				ConfigProperties.get("mail.userName"), ConfigProperties.get("mail.password"), toMail, title, content);
	}

	/**
	 * 邀请/申请类邮件，发送失败时抛出异常
	 */
	public void sendInviteMail(String fromName, String toMail, String title, String content) throws Exception {
		sendBySetting(fromName, toMail, title, content);
	}

	/**
	 * 找回密码邮件，发送失败只记日志
	 */
	public void sendForgetPasswordMail(String fromName, String toMail, String title, String content) {
		try {
			sendBySetting(fromName, toMail, title, content);
		} catch (Exception e) {
			// The exception stops here, so callers of this method cannot tell that the mail was
			// not sent.
			logger.error("找回密码邮件发送失败:" + toMail, e);
		}
	}

	/**
	 * 找回密码邮件内容
	 * @param nick 用户昵称
	 * @param link 重置密码链接
	 */
	public String getForgetPasswordContent(String nick, String link) {
		// The escaped link is reused for both the href attribute and the visible link text.
		String href = StringUtil.HtmlEncode(link);
		return new StringBuilder().append("<html><body>")
				.append("<p>亲爱的").append(StringUtil.HtmlEncode(nick)).append("：</p>")
				.append("<p>您申请了找回密码，请点击下面的链接重新设置密码：</p>")
				.append("<p><a href=\"").append(href).append("\" target=\"_blank\">").append(href).append("</a></p>")
				.append("<p>如果链接无法点击，请将它复制到浏览器地址栏中打开。如果这不是您本人的操作，请忽略本邮件。</p>")
				.append("</body></html>").toString();
	}
}
