/*
 * Struts2 AJAX action for following users and saving stocks to a user's optional-stock list. Each
 * handler reads the logged-in user id from the request attribute cookieUserId and uses stockCode
 * or destId bound from request parameters. It then calls the relation or optional-stock service
 * and stores the toString of the service result in ajaxMessage for the named result to render.
 */
package com.raldalin.sns.action;

import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.service.OptionalStockService;
import com.raldalin.sns.service.StockProfileService;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.service.UserRelationService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 关注|收藏
 */
public class FollowAction extends SnsBaseAction
{
	private static final long			serialVersionUID	= 1L;

	@Autowired
	private UserRelationService			followService;

	@Autowired
	private OptionalStockService		optionalStockService;
	
	@Autowired
	private UserProfileService userProfileService;
	
	@Autowired
	private StockProfileService stockProfileService;

	private String						ajaxMessage;

	private String						stockCode;
	private Long						destId;

	/**
	 * 股票收藏
	 * 
	 * @return
	 */
	public String addMyStock()
	{
		Long userId = (Long) this.getRequest().getAttribute("cookieUserId");
		String stockType = this.getRequest().getParameter("stockType");
		//带stockType时按类型收藏
		if(stockType==null||"".equalsIgnoreCase(stockType)){
			// Without stockType the two-argument addMyStock is used; otherwise stockType is parsed
			// as an integer, and a non-numeric value throws NumberFormatException out of the
			// action.
			this.ajaxMessage = this.optionalStockService.addMyStock(userId,
					stockCode).toString();
		}else{
		
			this.ajaxMessage = this.optionalStockService.addMyStock(userId,
					stockCode,Integer.valueOf(stockType).intValue()).toString();	
		}
		return "ajaxAddMystock";
	}

	/**
	 * 取消股票收藏
	 * 
	 * @return
	 */
	public String delMyStock()
	{
		Long userId = (Long) getRequest().getAttribute("cookieUserId");
		ajaxMessage = this.optionalStockService.delMyStock(userId, stockCode)
				.toString();
		return "ajaxDelMystock";
	}

	/**
	 * 加关注
	 * 
	 * @return
	 */
	public String followOther()
	{
		Long userId = (Long) getRequest().getAttribute("cookieUserId");
		// A missing user id gives -5 without calling any service.
		if (userId == null)
		{
			// 返回未登录的错误信息
			ajaxMessage = "-5";
		}else{
			UserProfile userProfile = this.userProfileService.getByUserId(destId);
			// A destination whose profile has userType 1 is treated as a stock: the stock profile
			// tied to destId supplies the code added to the caller's list, instead of a follow
			// relation being created.
			if(userProfile.getUserType().intValue() == 1){
				//对股票的收藏
				ajaxMessage = this.optionalStockService.addMyStock(userId, stockProfileService.getByUserId(destId).getStockCode()).toString();
			}else{
				ajaxMessage = this.followService.addAttention(userId, destId)
						.toString();
			}
		}
		return "ajaxFollowOther";

	}

	public String unFollowOther()
	{
		Long userId = (Long) getRequest().getAttribute("cookieUserId");
		ajaxMessage = this.followService.delAttention(userId, destId)
				.toString();
		return "ajaxUnFollowOther";

	}

	/**
	 * @return the ajaxMessage
	 */
	public String getAjaxMessage()
	{
		return ajaxMessage;
	}

	/**
	 * @param ajaxMessage
	 *            the ajaxMessage to set
	 */
	public void setAjaxMessage(String ajaxMessage)
	{
		this.ajaxMessage = ajaxMessage;
	}

	/**
	 * @return the stockCode
	 */
	public String getStockCode()
	{
		return stockCode;
	}

	/**
	 * @param stockCode
	 *            the stockCode to set
	 */
	public void setStockCode(String stockCode)
	{
		this.stockCode = stockCode;
	}

	/**
	 * @return the destId
	 */
	public Long getDestId()
	{
		return destId;
	}

	/**
	 * @param destId
	 *            the destId to set
	 */
	public void setDestId(Long destId)
	{
		this.destId = destId;
	}

}
