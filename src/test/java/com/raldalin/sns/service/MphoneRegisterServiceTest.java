/*
 * Checks registration by mobile number. The service texts a code and refuses a second request made
 * too soon. It refuses a wrong code, then registers the user and texts a six-digit password, and
 * that password logs in. Texts are read back from SmsPost.getSent as [number, message] pairs.
 */
package com.raldalin.sns.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.raldalin.sms.tools.SmsPost;
import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.dao.UserPresenceDao;
import com.raldalin.sns.dao.UserProfileDao;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.util.StringUtil;

public class MphoneRegisterServiceTest {

	/**
	 * Scans from the end, so the newest text to the number is returned, or null if none was sent.
	 */
	private static String lastSms(String mphone) {
		List<String[]> sent = SmsPost.getSent();
		for (int i = sent.size() - 1; i >= 0; i--)
			if (sent.get(i)[0].equals(mphone))
				return sent.get(i)[1];
		return null;
	}

	@Test
	public void registersWithTheTextedCodeAndTextsThePassword() throws Exception {
		MphoneRegisterService service = TestHosts.context().getBean(MphoneRegisterService.class);
		// null is the success answer; every refusal is answered with a message string.
		assertNull(service.produceValidateCodeAndSendMsg("13800138000", 1));
		String code = lastSms("13800138000").replace("您好,您的验证码为", "");
		assertEquals("申请短信过于频繁，请稍后再试！", service.produceValidateCodeAndSendMsg("13800138000", 1));
		// Picks a code certain to differ from the real one: "0001" if the texted code is "0000",
		// else "0000".
		assertEquals("输入的验证码有误，请重新输入！", service.register("13800138000", "phoneuser", "0000".equals(code) ? "0001" : "0000"));

		String password = service.register("13800138000", "phoneuser", code);
		assertTrue(password, password.matches("\\d{6}"));
		assertTrue(lastSms("13800138000").contains(password));
		UserProfile user = TestHosts.context().getBean(UserProfileDao.class).getByParam("mphone", "13800138000");
		assertNotNull(TestHosts.context().getBean(UserPresenceDao.class).getByUserId(user.getUserId()));
		// Login takes the MD5 of the password and answers "1;" followed by the user id.
		assertEquals("1;" + user.getUserId(), new Browser().post("/login", "account", "13800138000", "password",
				StringUtil.MD5(password), "cookie", "0"));
	}

	@Test
	public void refusesABadOrUsedNumber() throws Exception {
		MphoneRegisterService service = TestHosts.context().getBean(MphoneRegisterService.class);
		// A short number is refused before any text is sent. Type 2 refuses a number with no
		// account, and register refuses a number that never requested a code.
		assertEquals("手机号码错误！", service.produceValidateCodeAndSendMsg("1380013", 1));
		assertEquals("您的账户手机号码有误！", service.produceValidateCodeAndSendMsg("13900139000", 2));
		assertEquals("请先获取验证码！", service.register("13900139000", "nobodyyet", "1234"));
	}
}
