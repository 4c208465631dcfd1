/*
 * Test HTTP client over HttpURLConnection aimed at TestHosts.url. Each get or post sends the
 * cookies collected so far, records the reply's status and Location header, merges any Set-Cookie
 * headers into the cookie map and returns the body as UTF-8 text. One instance acts as one session
 * across calls, and a fresh instance starts with no cookies.
 */
package com.raldalin.sns;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's browser against the in-process web application: keeps the cookies it is given and
 * sends them back, and does not follow redirects.
 */
public class Browser {

	/**
	 * Insertion-ordered, so the Cookie header lists names in the order they were first set; tests
	 * may put or remove entries directly.
	 */
	public final Map<String, String> cookies = new LinkedHashMap<String, String>();

	/**
	 * Overwritten by each request, as is location, which is null when the reply has no Location
	 * header.
	 */
	public int status;

	public String location;

	/** GET path; returns the body */
	public String get(String path) throws Exception {
		return send("GET", path, null);
	}

	/** POST the name/value pairs as a form; returns the body */
	public String post(String path, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		// pairs alternate name and value; names go out unencoded and values URL-encoded, so
		// post(p, "a", "x y") sends "a=x+y", and an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		return send("POST", path, form.toString());
	}

	private String send(String method, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestHosts.url(path)).openConnection();
		c.setRequestMethod(method);
		// Leaving redirects unfollowed lets tests assert a 302 and read location themselves.
		c.setInstanceFollowRedirects(false);
		StringBuilder cookie = new StringBuilder();
		for (Map.Entry<String, String> e : cookies.entrySet())
			cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
		if (cookie.length() > 0)
			c.setRequestProperty("Cookie", cookie.toString());
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		status = c.getResponseCode();
		location = c.getHeaderField("Location");
		List<String> setCookies = c.getHeaderFields().get("Set-Cookie");
		if (setCookies != null) {
			// HttpURLConnection lists repeated headers last first; a cookie set twice keeps the later value
			for (String set : reversed(setCookies)) {
				// Only the name=value part before the first ';' is kept; attributes such as Path
				// and Domain are ignored, so every cookie is sent on every path.
				String pair = set.split(";", 2)[0];
				int eq = pair.indexOf('=');
				String name = pair.substring(0, eq).trim(), value = pair.substring(eq + 1).trim();
				boolean expired = set.toLowerCase().contains("max-age=0") || set.toLowerCase().contains("expires=thu, 01-jan-1970");
				// An empty value, max-age=0 or the past expiry matched above deletes the cookie,
				// as a sign-out would.
				if (value.isEmpty() || expired)
					cookies.remove(name);
				else
					cookies.put(name, value);
			}
		}
		// For 4xx and 5xx, getInputStream throws, so the error stream is read instead; it can be
		// null when there is no body, which yields an empty string.
		InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(body);
			in.close();
		}
		return body.toString("UTF-8");
	}

	/**
	 * Reverses a copy, leaving the connection's header list untouched.
	 */
	private static List<String> reversed(List<String> list) {
		List<String> copy = new ArrayList<String>(list);
		Collections.reverse(copy);
		return copy;
	}
}
