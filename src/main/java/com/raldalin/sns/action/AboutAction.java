/*
 * Struts2 action behind the site's about pages. Each public method stores SEO metadata for its
 * page's JSP path in seoInfo and returns the result name that selects the view. flink and
 * allStocks also build resMap for the page, and the view reads resMap and seoInfo through their
 * getters. allStocks is the only handler with real work: it calls loadAllStock only when a static
 * HTML include is absent. It then turns the latest turnover records into display maps carrying
 * stock names, buy or sell labels, user nicknames and zone links.
 */
package com.raldalin.sns.action;

import com.raldalin.sns.dao.VseTurnoverDao;
import com.raldalin.sns.model.promotion.CoorperationMechanism;
import com.raldalin.sns.model.promotion.FriendLink;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.user.VseTurnover;
import com.raldalin.sns.model.user.VstockZone;
import com.raldalin.sns.service.CoorperationMechanismService;
import com.raldalin.sns.service.FriendLinkService;
import com.raldalin.sns.service.SeoMetaService;
import com.raldalin.sns.service.StockProfileService;
import com.raldalin.sns.service.UserProfileService;
import com.raldalin.sns.util.DateUtil;
import com.raldalin.sns.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desc:关于本站的相关页面
 */
public class AboutAction extends SnsBaseAction
{

	private static final long	serialVersionUID	= 1L;
	@Autowired
	CoorperationMechanismService coorperationMechanismService;
	@Autowired FriendLinkService friendLinkService;
	@Autowired UserProfileService userProfileService;
	@Autowired StockProfileService stockProfileService;
	@Autowired VseTurnoverDao turnoverDao;
	
	@Autowired
	private SeoMetaService		  seoMetaService;
	// 放到jsp中
	private Map<String, Object>	resMap;

	public Map<String, Object> getResMap()
	{
		return resMap;
	}

	public void setResMap(Map<String, Object> resMap)
	{
		this.resMap = resMap;
	}
	
	/**
	 * Each handler sets this from seoMetaService, keyed by its page's JSP path, and the view reads
	 * it through getSeoInfo.
	 */
	private Map<String, String> seoInfo;

	// 关于我们
	public String aboutus()
	{
	    //查询seo信息
		this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
					"about/aboutus.jsp");
		return "aboutus";
	}

	// 友情链接
	public String flink()
	{
		// The map is replaced on each call rather than cleared, and the two promotion lists are
		// stored under promoCoorpList and promoFriendList.
		resMap = new HashMap<String, Object>();
		List<CoorperationMechanism> promoCoorpList = coorperationMechanismService.getCMListForIndexPage(false);
		resMap.put("promoCoorpList",promoCoorpList);
		List<FriendLink> promoFriendList = friendLinkService.getFLListForIndexPage(false);
		resMap.put("promoFriendList",promoFriendList);
		//查询seo信息
		this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
					"about/flink.jsp");
		return "flink";
	}

	// 所有股票
	public String allStocks()
	{
		// Any exception in the body is printed and swallowed, and the method still returns
		// allStocks, so the view may get a resMap without turnoverList and a seoInfo not set by
		// this call.
		try
		{
			resMap = new HashMap<String, Object>();
			// 静态化文件在 web 应用目录下（不论 classes 是否在 WEB-INF 下）
			String file = ServletActionContext.getServletContext().getRealPath(
					"/templates/html/allStocksInclude.html");
			// getRealPath resolves the include inside the deployed web directory; loadAllStock
			// runs only when that file does not exist, so an existing file is left alone.
			if (!new File(file).exists())
			{
				stockProfileService.loadAllStock();
			}

			// 最新交易【10票交易】
			this.turnoverDao.setSlaveOk(true);
			// The leading minus on turnover_time and the 10 match the heading's newest ten trades.
			List<VseTurnover> lastTurnovers = this.turnoverDao
					.findByParams(null, "-turnover_time", 10);
			List<Map<String, Object>> turnoverList = new ArrayList<Map<String, Object>>();
			if (null != lastTurnovers && lastTurnovers.size() > 0)
			{
				Map<String, Object> turnoverMap = null;
				StockProfile stockProfile = null;
				for (VseTurnover turnover : lastTurnovers)
				{
					turnoverMap = new HashMap<String, Object>();
					StringBuffer code = new StringBuffer("");
					// Market type 1 gives the SH prefix and any other value SZ; e.g. type 2 with
					// stock code 000001 builds SZ000001, which is both the alias used to look up
					// the stock name and the code value sent to the page.
					if (turnover.getStockMarketType() == 1)
					{
						code.append("SH");
					}
					else
					{
						code.append("SZ");
					}
					code.append(turnover.getStockCode());
					stockProfile = this.stockProfileService
							.getByStockAlias(code.toString());
					if (stockProfile != null)
					{
						turnoverMap.put("stockName",
								stockProfile.getStockName());
					}
					else
					{
						// An unknown alias still yields a row, with -- as the stock name.
						turnoverMap.put("stockName", "--");
					}
					turnoverMap.put("stockCode", turnover.getStockCode());
					turnoverMap.put("code", code.toString());
					turnoverMap.put("turnoverTime",
							DateUtil.seconds2Str(turnover.getTurnoverTime()));
					turnoverMap.put("subtTime",
							DateUtil.seconds2Str2(turnover.getTurnoverTime()));
					turnoverMap.put("accountId", turnover.getAccountId());

					// A null account type counts as 1. Only types 3 and 4 get the 实盘 labels.
					// Service type 1 (or no service type) is a buy and every other value is a sell.
					int atype = (turnover.getAccountType() == null) ? 1 : turnover
							.getAccountType();
					if (atype == 3 || atype == 4)
					{
						if (turnover.getServiceType() == null || turnover.getServiceType() == 1)
						{
							turnoverMap.put("serviceType", "实盘买入");
						}
						else
						{
							turnoverMap.put("serviceType", "实盘卖出");
						}
					}
					else
					{
						if (turnover.getServiceType() == null || turnover.getServiceType() == 1)
						{
							turnoverMap.put("serviceType", "普通买入");
						}
						else
						{
							turnoverMap.put("serviceType", "普通卖出");
						}
					}
					// A turnover whose user cannot be found is dropped entirely, so turnoverList
					// can hold fewer entries than the records read.
					UserProfile userProfile = this.userProfileService
							.getByUidOrPdomain(turnover.getUserId(), null);
					if (userProfile == null)
					{
						continue;
					}
					turnoverMap.put("uNick", userProfile.getNick());
					turnoverMap.put("subuNick",
							StringUtil.subString(userProfile.getNick(), 4));
					turnoverMap.put("uId", userProfile.getUserId());
					turnoverMap.put("userWebAddress",
							userProfile.getWebAddress());

					// A zone that is not found only omits vstockZoneUrl; the row is still added.
					this.vstockZoneDao.setSlaveOk(true);
					VstockZone vstockZone = this.vstockZoneDao
							.getById(turnover.getVstockZoneId());
					if (vstockZone != null)
					{
						turnoverMap.put("vstockZoneUrl",
								vstockZone.getVstockZoneUrl());
					}
					turnoverList.add(turnoverMap);
				}
			}
			resMap.put("turnoverList", turnoverList);
			// 查询seo信息
			this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
					"about/allStocks.jsp");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "allStocks";
	}

	public String aboutprestige()
	{
		//查询seo信息
		this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
				"about/aboutprestige.jsp");
		return "aboutprestige";
	}

	/**
	 * Uses the same SEO key and the same result name as aboutus, so it renders that page.
	 */
	public String feedback()
	{
	     //查询seo信息
		this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
				"about/aboutus.jsp");
		return "aboutus";
	}

	public String contract()
	{
	    //查询seo信息
		this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
				"about/contract.jsp");
		return "contract";
	}

	
	public String help()
	{
		//查询seo信息
		this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
				"about/help.jsp");
		return "help";
	}

	
	public String jobs(){
	    //查询seo信息
		this.seoInfo = this.seoMetaService.getSeoInfo(webAddr,
				"about/jobs.jsp");
		return "jobs";
	}
	/**
	 * @return the seoInfo
	 */
	public Map<String, String> getSeoInfo()
	{
		return seoInfo;
	}
}
