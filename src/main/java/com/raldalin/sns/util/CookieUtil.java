/*
 * Finds one cookie by name in a servlet request and URL-decodes its value as UTF-8.
 */
package com.raldalin.sns.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * cookie 工具类
 * </p>
 */
public class CookieUtil {

	/**
	 * 取指定名字的 cookie 值（URL 解码），没有返回 null
	 */
	public static String getCookie(HttpServletRequest request, String name) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return null;
		}
		for (Cookie cookie : cookies) {
			// The first cookie with a matching name wins; URLDecoder also turns "+" into a space.
			if (name.equals(cookie.getName())) {
				return cookie.getValue() == null ? null : URLDecoder.decode(cookie.getValue(), StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
