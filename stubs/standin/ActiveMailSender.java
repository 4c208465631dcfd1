/*
 * Stand-in for the mail worker outside the web application that drains the Redis list
 * "activeemails" (filled on sign-up, on a changed e-mail and on "send again"; each entry
 * "userId,nick,email,source,type") and mails each user the link that activates the account:
 * webAddr + "/regist_validateEmail?user_id=...&verify_code=...", the code being "userId,expiry"
 * encoded with the verifyKey setting, as UserRightService.verifyEmail decodes it.
 * LocalHosts starts it beside the hosts; the SMTP server is the one in the mail.* settings.
 */
package standin;

import com.raldalin.sns.service.MailService;
import com.raldalin.sns.util.AuthCodeUtil;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;

import java.net.URLEncoder;
import java.util.List;

import org.apache.log4j.Logger;

import redis.clients.jedis.Jedis;

public class ActiveMailSender implements Runnable {

	private static Logger logger = Logger.getLogger(ActiveMailSender.class);

	/** 激活链接有效期：3 天 */
	static final int VALID_SECONDS = 3 * 24 * 3600;

	private static Thread thread;

	public static synchronized void start() {
		if (thread == null) {
			thread = new Thread(new ActiveMailSender(), "active-mail-sender");
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void run() {
		for (;;) {
			try (Jedis jedis = new Jedis(ConfigProperties.get("redis.host"),
					Integer.parseInt(ConfigProperties.get("redis.port").trim()), 0)) {
				for (;;) {
					List<String> entry = jedis.blpop(0, "activeemails");
					send(entry.get(1));
				}
			} catch (Exception e) {
				logger.error("激活邮件队列", e);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					return;
				}
			}
		}
	}

	static void send(String entry) {
		String[] f = entry.split(",");
		try {
			String code = AuthCodeUtil.authcodeEncode(f[0] + "," + (DateUtil.getIntSecondsNow() + VALID_SECONDS),
					StringUtil.MD5(ConfigProperties.get("verifyKey")));
			String link = ConfigProperties.get("webAddr") + "/regist_validateEmail?user_id=" + f[0] + "&verify_code="
					+ URLEncoder.encode(code, "UTF-8");
			String href = StringUtil.HtmlEncode(link);
			String content = new StringBuilder("<html><body><p>").append(StringUtil.HtmlEncode(f[1].split("\\|")[0]))
					.append("，您好：</p><p>请点击下面的链接激活您的账号：</p><p><a href=\"").append(href).append("\">")
					.append(href).append("</a></p></body></html>").toString();
			new MailService().send(ConfigProperties.get("mail.host"), ConfigProperties.get("mail.from"), "示例社区",
					"false", null, null, f[2], "激活您的账号", content);
		} catch (Exception e) {
			logger.error("发送激活邮件:" + entry, e);
		}
	}
}
