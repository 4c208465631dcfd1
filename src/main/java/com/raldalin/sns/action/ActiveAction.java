/*
 * Struts2 action for event pages. compareSina and hold load SEO data into seoInfo and return their
 * view names. compareInvite makes a promotion code and redirects the browser to the invite link.
 * apply forwards the submitted application form to the invitation service and returns the
 * service's reply as ajaxMessage.
 */
package com.raldalin.sns.action;

import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.service.UserInvitationService;
import com.raldalin.sns.util.BeanUtil;
import com.raldalin.sns.util.ConfigUtil;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 活动相关页面
 * 
 */
public class ActiveAction extends SnsBaseAction
{
	private static final long							  serialVersionUID = 1L;

	@Autowired
	private UserInvitationService						  userInvitationService;

	@Autowired
	private SeoMetaService								  seoMetaService;

	/**
	 * 返回前台的成功或失败的提示消息
	 */
	private String										  ajaxMessage;

	/**
	 * @return the ajaxMessage
	 */
	public String getAjaxMessage()
	{
		return ajaxMessage;
	}

	/**
	 * seo信息
	 */
	private Map<String, String> 						  seoInfo;

	/**
	 * 
	 * 对比页面
	 * 
	 * @return
	 */
	public String compareSina()
	{
		/**
		 * seo
		 */
		this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
				"event/compare.jsp");

		return "comparesina";
	}

	/**
	 * 
	 * 生成推广码并跳转到邀请链接
	 * 
	 * @return
	 */
	public String compareInvite()
	{
		// The code is generated for the configured promotion user; if none is produced the method
		// returns null with no redirect, so no Struts result is rendered.
		String promotionCode = this.userInvitationService
				.generatePromotionCode(ConfigUtil.getPromotionUserId(), "");
		if (promotionCode == null)
		{
			return null;
		}

		// For example, webAddr with code abc gives webAddr/i/abc.
		String link = webAddr + "/i/" + promotionCode;

		this.getResponse().setContentType("text/html; charset=gb2312");
		
		try
		{
			this.getResponse().sendRedirect(link);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Null tells Struts that the redirect has already produced the response.
		return null;
	}

	/**
	 * 
	 * 活动页
	 * 
	 * @return
	 */
	public String hold()
	{
		this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
				"event/hold.jsp");
		return "hold";
	}

	/**
	 * 
	 * 提交申请信息并发送邀请邮件
	 * 
	 * @return
	 */
	public String apply()
	{
		// Each form field defaults to the empty string when absent, so missing fields reach the
		// service as empty strings.
		String match = BeanUtil.getStrParameter(this.getRequest(), "match", "");
		String host = BeanUtil.getStrParameter(this.getRequest(), "host", "");
		String co = BeanUtil.getStrParameter(this.getRequest(), "co", "");
		String name = BeanUtil.getStrParameter(this.getRequest(), "name", "");
		String phone = BeanUtil.getStrParameter(this.getRequest(), "phone", "");
		String email = BeanUtil.getStrParameter(this.getRequest(), "email", "");
		String qq = BeanUtil.getStrParameter(this.getRequest(), "qq", "");
		String desc = BeanUtil.getStrParameter(this.getRequest(), "desc", "");

		// The request is passed along with the eight fields, and whatever string the service
		// returns is shown to the page through the ajaxmessage result.
		this.ajaxMessage = this.userInvitationService.sendInviteMail(match,
				host, co, name, phone, email, qq, desc, this.getRequest());

		return "ajaxmessage";
	}

	/**
	 * 放到jsp中
	 */
	private Map<String, Object> resResult;

	/**
	 * @return the resResult
	 */
	public Map<String, Object> getResResult()
	{
		return resResult;
	}

	/**
	 * @param resResult
	 *            the resResult to set
	 */
	public void setResResult(Map<String, Object> resResult)
	{
		this.resResult = resResult;
	}

	/**
	 * @return the seoInfo
	 */
	public Map<String, String> getSeoInfo()
	{
		return this.seoInfo;
	}

}
