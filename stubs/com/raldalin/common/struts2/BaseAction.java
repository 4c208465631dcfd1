package com.raldalin.common.struts2;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

import com.opensymphony.xwork2.ActionSupport;

/**
 * Stand-in for the maker's Struts 2 base action: a log for the actions, the current request and
 * response, request parameters with defaults, and writing text straight to the response.
 */
public class BaseAction extends ActionSupport {

	private static final long serialVersionUID = 1L;

	/** 子类共用的日志，以实际的 action 类命名 */
	protected Log log = LogFactory.getLog(getClass());

	protected HttpServletRequest getRequest() {
		return ServletActionContext.getRequest();
	}

	protected HttpServletResponse getResponse() {
		return ServletActionContext.getResponse();
	}

	/** 参数缺失时取默认值，否则去掉首尾空白 */
	protected String getStrParameter(String name, String defaultValue) {
		String value = getRequest().getParameter(name);
		return value == null ? defaultValue : value.trim();
	}

	/** 参数缺失或不是数字时取默认值 */
	protected long getLongParameter(String name, long defaultValue) {
		try {
			return Long.parseLong(getRequest().getParameter(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** 直接输出文本(UTF-8) */
	protected void write(String text) {
		try {
			HttpServletResponse response = getResponse();
			response.setContentType("text/plain;charset=UTF-8");
			response.getWriter().write(text);
		} catch (IOException e) {
			log.error("write response", e);
		}
	}
}
