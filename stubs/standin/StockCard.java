/*
 * Stand-in for the stock card service at the setting stockCardServiceAddr, which the program asks
 * "/?appid=N&stock_code=<url code>[&user_id=...]" and reads as JSON. Served by the web application
 * itself (struts-stock.xml maps "stockcard/" here). It answers from what is held here: the stored
 * stock profile, the quote stand-in (ChinaQuoteClient) and the user's optional stocks. It draws no
 * pictures: image_filename is the address of the program's own chart data (K line for appid 4,
 * otherwise the day's trend). An unknown stock gets image_filename alone.
 */
package standin;

import com.raldalin.client.ChinaQuoteClient;
import com.raldalin.quote.info.StockExtend;
import com.raldalin.sns.dao.OptionalStockDao;
import com.raldalin.sns.model.stock.OptionalStock;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.service.StockProfileService;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.DateUtil;

import java.text.DecimalFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

import com.opensymphony.xwork2.ActionSupport;

public class StockCard extends ActionSupport {

	private static final long serialVersionUID = 1L;

	@Autowired
	private StockProfileService stockProfileService;

	@Autowired
	private OptionalStockDao optionalStockDao;

	public String execute() throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		String code = request.getParameter("stock_code");
		String userId = request.getParameter("user_id");
		JSONObject json = new JSONObject();
		json.put("image_filename", ConfigProperties.get("webAddr")
				+ ("4".equals(request.getParameter("appid")) ? "/quoteKLine?stockCode=" : "/quoteTrend?stockCode=") + code);
		StockProfile stock = code == null ? null : stockProfileService.getByStockAlias(code);
		if (stock != null) {
			DecimalFormat f = new DecimalFormat("0.00");
			ChinaQuoteClient client = new ChinaQuoteClient();
			StockExtend q = client.getStockInfo(code).getStockExtend();
			// 入股：该用户把这只股票加为了自选股
			OptionalStock mine = userId == null ? null : optionalStockDao.getbyUserIdAndStockId(Long.valueOf(userId), stock.getId());
			json.put("stock_name", stock.getStockName());
			json.put("market_type", stock.getMarketType());
			json.put("stock_code", stock.getStockCode());
			json.put("stock_curr_price", f.format(q.getNewPrice()));
			json.put("stock_ad", f.format(q.getZd()));
			json.put("issue_time", DateUtil.dateToString(DateUtil.secondsIntToDate((int) q.getCacheTime()), "yyyy-MM-dd HH:mm"));
			json.put("add_price", f.format(q.getZf()) + "%");
			json.put("szzs_curr_price", f.format(client.getStockInfo("SH000001").getStockExtend().getNewPrice()));
			json.put("rg", mine == null ? "0" : "1");
		}
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(json.toString());
		return null;
	}
}
