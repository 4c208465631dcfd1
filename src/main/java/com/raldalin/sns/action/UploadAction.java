/*
 * Copies an uploaded face image into the directory named by the config key "cdn.dir" and publishes
 * its address as cdn.url + "/" + file name through getFacePath; every outcome renders the
 * "facePage" view.
 */
package com.raldalin.sns.action;

import com.raldalin.common.io.IOUtil;
import com.raldalin.common.struts2.BaseAction;
import com.raldalin.sns.util.ConfigProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadAction extends BaseAction {
	private static final long serialVersionUID = 1L;

	String facePath;

	File faceImage;

	public String faceImage() {
		// When nothing was uploaded, the page is shown without a facePath.
		if (faceImage == null) {
			return "facePage";
		}

		// The file keeps the name of the File passed to setFaceImage, so a file with the same name
		// is overwritten.
		File saveFile = new File(ConfigProperties.get("cdn.dir"), faceImage.getName());
		saveFile.getParentFile().mkdirs();
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(faceImage);
			out = new FileOutputStream(saveFile);
			IOUtil.transfer(in, out);
		} catch (Exception e) {
			e.printStackTrace();
			// When the copy fails, facePath stays null while the streams are still closed in the
			// finally block.
			return "facePage";
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// facePath is set only after a copy that succeeded.
		facePath = ConfigProperties.get("cdn.url") + "/" + faceImage.getName();
		return "facePage";
	}

	public String facePage() {
		return "facePage";
	}

	public void setFaceImage(File faceImage) {
		this.faceImage = faceImage;
	}

	public String getFacePath() {
		return facePath;
	}

}
