package com.raldalin.quote.info;

/**
 * Stand-in for the quote library's quote figures of one stock at one moment. Units as the
 * callers show them: for codes with a market prefix (8 characters) total is in hundreds of
 * lots and totalAmount in tens of billions of yuan (shown times 100 as 亿), for other codes in
 * lots and in ten-thousands of yuan; marketValue in yuan, turnover and zf in percent, cacheTime
 * in seconds.
 */
public class StockExtend {

	private float open;
	private float newPrice;
	private float prevClose;
	private float maxPrice;
	private float minPrice;
	private float zd;
	private float zf;
	private long total;
	private float totalAmount;
	private float turnover;
	private float marketValue;
	private float eps;
	private float pe;
	private long cacheTime;

	StockExtend() {
	}

	public StockExtend(float open, float newPrice, float prevClose, float maxPrice, float minPrice, long total,
			float totalAmount, float turnover, float marketValue, float eps, long cacheTime) {
		this.open = open;
		this.newPrice = newPrice;
		this.prevClose = prevClose;
		this.maxPrice = maxPrice;
		this.minPrice = minPrice;
		this.zd = newPrice - prevClose;
		this.zf = prevClose == 0 ? 0 : zd * 100 / prevClose;
		this.total = total;
		this.totalAmount = totalAmount;
		this.turnover = turnover;
		this.marketValue = marketValue;
		this.eps = eps;
		this.pe = eps == 0 ? 0 : newPrice / eps;
		this.cacheTime = cacheTime;
	}

	public float getOpen() {
		return open;
	}

	public float getNewPrice() {
		return newPrice;
	}

	public float getPrevClose() {
		return prevClose;
	}

	public float getMaxPrice() {
		return maxPrice;
	}

	public float getMinPrice() {
		return minPrice;
	}

	/** 涨跌 */
	public float getZd() {
		return zd;
	}

	/** 涨跌幅 % */
	public float getZf() {
		return zf;
	}

	public long getTotal() {
		return total;
	}

	public float getTotalAmount() {
		return totalAmount;
	}

	public float getTurnover() {
		return turnover;
	}

	public float getMarketValue() {
		return marketValue;
	}

	public float getEps() {
		return eps;
	}

	public float getPe() {
		return pe;
	}

	public long getCacheTime() {
		return cacheTime;
	}
}
