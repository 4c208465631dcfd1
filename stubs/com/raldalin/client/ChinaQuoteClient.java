package com.raldalin.client;

import com.raldalin.quote.info.StockExtend;
import com.raldalin.quote.info.StockInfo;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.service.StockProfileService;
import com.raldalin.sns.util.spring.SpringContext;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/**
 * Stand-in for the stock quote server's client. There is no quote server here: prices are
 * computed from the stock code and the trading day (Monday to Friday, 9:30-11:30 and 13:00-15:00
 * Beijing time), so the same code at the same minute always gets the same quote, and one day's
 * close is the next day's previous close. The stock name comes from the stored stock profiles.
 */
public class ChinaQuoteClient {

	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	private static final int MINUTES = 240;
	private static final Gson gson = new Gson();

	/**
	 * 分时: {"stockInfo": {...}, "trend": [["09:30", price, lots], ...]} up to the current minute
	 */
	public static String stockTrend(String code) {
		ZonedDateTime now = ZonedDateTime.now(ZONE);
		LocalDate day = tradingDay(now);
		int minute = minute(now, day);
		Series s = new Series(code);
		List<Object[]> trend = new ArrayList<Object[]>();
		for (int m = 0; m <= minute; m++) {
			trend.add(new Object[] { clock(day, m).format(DateTimeFormatter.ofPattern("HH:mm")), s.price(day, m), s.lots(day, m) });
		}
		Map<String, Object> res = new HashMap<String, Object>();
		res.put("stockInfo", quote(code, day, minute));
		res.put("trend", trend);
		return gson.toJson(res);
	}

	/**
	 * 日K线: {"code": code, "kLine": [[yyyyMMdd, open, high, low, close, lots], ...]}, the last
	 * count trading days up to today (100 when count is not given). type is not interpreted.
	 */
	public static String kLineQuote(String code, String count, String type) {
		int n = count == null || count.trim().length() == 0 ? 100 : Integer.parseInt(count.trim());
		ZonedDateTime now = ZonedDateTime.now(ZONE);
		LocalDate day = tradingDay(now);
		int minute = minute(now, day);
		Series s = new Series(code);
		LinkedList<Object[]> bars = new LinkedList<Object[]>();
		for (int i = 0; i < n; i++) {
			float[] d = s.day(day, minute);
			bars.addFirst(new Object[] { day.format(DateTimeFormatter.BASIC_ISO_DATE), d[0], d[1], d[2], d[3], (long) d[4] });
			day = previousTradingDay(day);
			minute = MINUTES;
		}
		Map<String, Object> res = new HashMap<String, Object>();
		res.put("code", code);
		res.put("kLine", bars);
		return gson.toJson(res);
	}

	public StockInfo getStockInfo(String code) {
		ZonedDateTime now = ZonedDateTime.now(ZONE);
		LocalDate day = tradingDay(now);
		return quote(code, day, minute(now, day));
	}

	/**
	 * @param codes 逗号分隔的代码
	 */
	public List<StockInfo> cachedStockInfo(String codes) {
		List<StockInfo> list = new ArrayList<StockInfo>();
		for (String code : codes.split(",")) {
			if (code.trim().length() > 0) {
				list.add(getStockInfo(code.trim()));
			}
		}
		return list;
	}

	private static StockInfo quote(String code, LocalDate day, int minute) {
		Series s = new Series(code);
		float[] d = s.day(day, minute);
		float lots = d[4];
		float amount = d[5];
		boolean prefixed = code.length() == 8;
		StockExtend se = new StockExtend(d[0], d[3], s.close(previousTradingDay(day)), d[1], d[2],
				prefixed ? (long) (lots / 100) : (long) lots, prefixed ? amount / 10000000000f : amount / 10000f,
				lots * 100 * 100 / s.shares, s.shares * d[3], s.eps, clock(day, minute).toEpochSecond());
		StockProfile sp = ((StockProfileService) SpringContext.getBean("stockProfileService")).getByStockAlias(code);
		return new StockInfo(code, sp == null ? null : sp.getStockName(), se);
	}

	/** 当前行情所在的交易日：开盘前取上一交易日 */
	private static LocalDate tradingDay(ZonedDateTime now) {
		LocalDate day = now.toLocalDate();
		if (!isTradingDay(day) || now.getHour() * 60 + now.getMinute() < 9 * 60 + 30) {
			return previousTradingDay(day);
		}
		return day;
	}

	/** 交易日内已走过的分钟数 0..240 */
	private static int minute(ZonedDateTime now, LocalDate day) {
		if (!day.equals(now.toLocalDate())) {
			return MINUTES;
		}
		int t = now.getHour() * 60 + now.getMinute();
		if (t < 11 * 60 + 30) {
			return t - (9 * 60 + 30);
		} else if (t < 13 * 60) {
			return 120;
		} else if (t < 15 * 60) {
			return 120 + t - 13 * 60;
		}
		return MINUTES;
	}

	private static ZonedDateTime clock(LocalDate day, int minute) {
		int t = minute <= 120 ? 9 * 60 + 30 + minute : 13 * 60 + minute - 120;
		return day.atTime(t / 60, t % 60).atZone(ZONE);
	}

	private static boolean isTradingDay(LocalDate day) {
		return day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY;
	}

	private static LocalDate previousTradingDay(LocalDate day) {
		do {
			day = day.minusDays(1);
		} while (!isTradingDay(day));
		return day;
	}

	/**
	 * The price series of one stock, from a seed taken from the six-digit code.
	 */
	private static class Series {
		final double base;
		final double phase;
		final int lotsBase;
		final long shares;
		final float eps;

		Series(String code) {
			String bare = code.length() > 6 ? code.substring(code.length() - 6) : code;
			int h = bare.hashCode() & 0x7fffffff;
			base = 5 + (h % 4500) / 100.0;
			phase = (h % 628) / 100.0;
			lotsBase = 200 + h % 2000;
			shares = (100 + h % 900) * 10000000L;
			eps = round2(base / (10 + h % 30));
		}

		/** 收盘价 */
		float close(LocalDate day) {
			long d = day.toEpochDay();
			return round2(base * (1 + 0.2 * Math.sin(d / 23.0 + phase) + 0.05 * Math.sin(d / 5.0 + 2 * phase)));
		}

		/** 第 m 分钟的价格：从昨收走到今收，途中有起伏 */
		float price(LocalDate day, int m) {
			double prev = close(previousTradingDay(day));
			double cl = close(day);
			return round2(prev + (cl - prev) * m / MINUTES
					+ prev * 0.01 * Math.sin(m / 17.0 + day.toEpochDay() + phase) * (1 - (double) m / MINUTES));
		}

		/** 第 m 分钟的成交手数 */
		long lots(LocalDate day, int m) {
			return (long) (lotsBase * (1.2 + Math.sin(m / 9.0 + day.toEpochDay() + phase)));
		}

		/** open, high, low, last, lots, amount (yuan) up to minute */
		float[] day(LocalDate day, int minute) {
			float open = price(day, 0);
			float high = open, low = open, last = open;
			double lots = 0, amount = 0;
			for (int m = 0; m <= minute; m++) {
				last = price(day, m);
				high = Math.max(high, last);
				low = Math.min(low, last);
				long v = lots(day, m);
				lots += v;
				amount += v * 100.0 * last;
			}
			return new float[] { open, high, low, last, (float) lots, (float) amount };
		}

		static float round2(double v) {
			return Math.round(v * 100) / 100f;
		}
	}
}
