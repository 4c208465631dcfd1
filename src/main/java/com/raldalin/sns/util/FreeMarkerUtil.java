/*
 * Renders one FreeMarker template with a data map into a UTF-8 file. Each call builds a fresh
 * configuration, so the template is read from the given directory every time, and the output
 * directory is created before the file is opened.
 */
package com.raldalin.sns.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

/**
 * <p>
 * FreeMarker 静态化工具类
 * </p>
 */
public class FreeMarkerUtil {

	/**
	 * 用 ftlDir 下的模板 ftlName 和数据 data 生成 htmlDir 下的 htmlName（UTF-8）
	 */
	public static void ftl2html(String ftlDir, String ftlName, Map<String, Object> data,
			String htmlDir, String htmlName) throws IOException, TemplateException {
		Configuration cfg = new Configuration(Configuration.VERSION_2_3_23);
		cfg.setDirectoryForTemplateLoading(new File(ftlDir));
		cfg.setDefaultEncoding("UTF-8");
		Template template = cfg.getTemplate(ftlName);
		File dir = new File(htmlDir);
		// mkdirs returns false when the directory already exists and the result is ignored; a real
		// failure shows up as the FileOutputStream error on the next line.
		dir.mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, htmlName)), "UTF-8");
		try {
			template.process(data, out);
		} finally {
			out.close();
		}
	}
}
