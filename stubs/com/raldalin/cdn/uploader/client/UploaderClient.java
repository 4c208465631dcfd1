package com.raldalin.cdn.uploader.client;

import com.raldalin.sns.util.ConfigProperties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the CDN uploader client: keeps each file in the folder of the setting cdn.dir,
 * under the sub-folder named by its type, and answers {"fileURLs": [...]} with the addresses
 * cdn.url + "/" + type + "/" + file name, in the order of the files.
 */
public class UploaderClient {

	public static String upload(File[] files, String[] types) throws IOException {
		JSONArray urls = new JSONArray();
		for (int i = 0; i < files.length; i++) {
			String path = types[i] + "/" + files[i].getName();
			File dest = new File(ConfigProperties.get("cdn.dir"), path);
			dest.getParentFile().mkdirs();
			Files.copy(files[i].toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			urls.put(ConfigProperties.get("cdn.url") + "/" + path);
		}
		return new JSONObject().put("fileURLs", urls).toString();
	}
}
