/*
 * Carries display values for one stock: code, name, the newPric, zf and zd strings, a urlCode
 * string and an int stockType, each exposed through a plain getter and setter.
 */
package com.raldalin.sns.model.view;

public class StockInfo {
	
	private String stockCode;
	private String stockName;
	
	/**
	 * Kept as text exactly as set; no parsing or checking happens here.
	 */
	private String newPric;
	private String zf;
	private String zd;

	
	
	private String urlCode;
	
	/**
	 * A primitive int, so it reads 0 until set, while the string fields read null.
	 */
	private int stockType;
	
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
	public String getNewPric() {
		return newPric;
	}
	public void setNewPric(String newPric) {
		this.newPric = newPric;
	}
	public String getZf() {
		return zf;
	}
	public void setZf(String zf) {
		this.zf = zf;
	}
	public String getUrlCode() {
		return urlCode;
	}
	public int getStockType() {
		return stockType;
	}
	public void setUrlCode(String urlCode) {
		this.urlCode = urlCode;
	}
	public void setStockType(int stockType) {
		this.stockType = stockType;
	}
	public String getZd() {
		return zd;
	}
	public void setZd(String zd) {
		this.zd = zd;
	}
	
	
	

}
