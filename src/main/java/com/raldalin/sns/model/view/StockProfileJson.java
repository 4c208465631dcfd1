/*
 * Plain bean for one stock in search suggestions: code, name, phonetic spelling, an Integer type
 * and a String market type. It has only getters and setters and no logic, so unset fields stay
 * null.
 */
package com.raldalin.sns.model.view;

/**
 * 股票联想搜索返回给页面的股票信息
 */
public class StockProfileJson {

	private String stockCode;

	private String stockName;

	private String stockPhonetic;

	private Integer stockType;

	private String marketType;

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockPhonetic() {
		return stockPhonetic;
	}

	public void setStockPhonetic(String stockPhonetic) {
		this.stockPhonetic = stockPhonetic;
	}

	public Integer getStockType() {
		return stockType;
	}

	public void setStockType(Integer stockType) {
		this.stockType = stockType;
	}

	public String getMarketType() {
		return marketType;
	}

	public void setMarketType(String marketType) {
		this.marketType = marketType;
	}

}
