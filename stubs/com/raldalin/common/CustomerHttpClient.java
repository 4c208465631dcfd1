package com.raldalin.common;

import java.io.IOException;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Stand-in for the maker's HTTP client helper: a form POST (UTF-8) with Apache httpclient,
 * answering the response body as text.
 */
public class CustomerHttpClient {

	private static final CloseableHttpClient client = HttpClients.createDefault();

	public static String post(String url, NameValuePair[] params) {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(Arrays.asList(params), "UTF-8"));
			CloseableHttpResponse response = client.execute(post);
			try {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			} finally {
				response.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("POST " + url + " failed", e);
		}
	}
}
