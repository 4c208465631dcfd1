/*
 * Exercises the face-image upload over HTTP. One test checks that the form page has a faceImage
 * field. The other posts a hand-built multipart body, reads the stored file's address from the
 * response page, and then reads that file back from the folder set by cdn.dir.
 */
package com.raldalin.sns.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import com.raldalin.sns.Browser;
import com.raldalin.sns.TestHosts;
import com.raldalin.sns.util.ConfigProperties;

/** 头像图片上传 */
public class UploadActionTest {

	@Test
	public void facePageShowsTheUploadForm() throws Exception {
		assertTrue(new Browser().get("/facePage").contains("name=\"faceImage\""));
	}

	@Test
	public void faceImageKeepsTheFileAndShowsItsAddress() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestHosts.url("/faceImage")).openConnection();
		c.setDoOutput(true);
		// The boundary named here must match the markers written into the body below, and the body
		// must end with the closing "--b0undary--" marker.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"faceImage\"; filename=\"me.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\nface-bytes\r\n--b0undary--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		String prefix = "<span class=\"facePath\">" + ConfigProperties.get("cdn.url") + "/";
		assertTrue(page, page.contains(prefix));
		// The stored name is everything between the prefix and the first "</span>" on the page, so
		// the facePath span must be the first span on the page to close.
		String name = page.substring(page.indexOf(prefix) + prefix.length(), page.indexOf("</span>"));
		assertEquals("face-bytes", new String(Files.readAllBytes(new File(ConfigProperties.get("cdn.dir"), name).toPath())));
	}
}
