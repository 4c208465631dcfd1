package com.raldalin.sms.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Stand-in for the SMS gateway client: sends nothing, but keeps every message it was asked to
 * send (mobile number and text) in memory and logs it, and answers "0", the gateway's success.
 */
public class SmsPost {

	private static Logger logger = Logger.getLogger(SmsPost.class);

	private static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

	/**
	 * @return "0" 成功
	 */
	public static String sendSms(String mobile, String content) {
		sent.add(new String[] { mobile, content });
		logger.info("SMS to " + mobile + ": " + content);
		return "0";
	}

	/**
	 * The messages sent so far, oldest first, each {mobile, content}: where a test reads them.
	 */
	public static List<String[]> getSent() {
		return sent;
	}
}
