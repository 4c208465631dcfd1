package com.raldalin.quote.info;

/**
 * Stand-in for the quote library's stock record: code as asked, name and the quote figures.
 * Read back from the quote JSON with Gson, so the field names are the JSON keys.
 */
public class StockInfo {

	private String code;
	private String name;
	private StockExtend stockExtend;

	StockInfo() {
	}

	public StockInfo(String code, String name, StockExtend stockExtend) {
		this.code = code;
		this.name = name;
		this.stockExtend = stockExtend;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public StockExtend getStockExtend() {
		return stockExtend;
	}
}
