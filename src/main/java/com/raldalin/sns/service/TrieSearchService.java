/*
 * Finds stock codes and stock names in free text and returns the ones found as a comma-separated
 * tag string. It checks candidates against the shared keywordMgr trie through searchWords, which
 * walks the trie one character at a time. searchStockTag reloads the trie's stock keywords on the
 * first call of each day, tracked in the static dateTag. It first pulls out six-digit codes and
 * replaces them with "#", then checks every 3- and 4-character window of the remaining text as a
 * possible name. A separate Dictionary singleton is filled at startup by loadDictionary and is
 * used only by searchStockTag2.
 */
package com.raldalin.sns.service;

import com.raldalin.sns.dao.StockProfileDao;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.trie.Dictionary;
import com.raldalin.sns.trie.KeywordMgr;
import com.raldalin.sns.trie.TrieConstants;
import com.raldalin.sns.trie.model.TrieNode;
import com.raldalin.sns.trie.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring injects stockProfileDao and then runs loadDictionary; the static helpers need no instance
 * because they only read keywordMgr.
 */
@Component
public class TrieSearchService {

	private static Logger logger = Logger.getLogger(TrieSearchService.class);

	@Autowired
	private StockProfileDao stockProfileDao;

	/**
	 * Singleton trie shared by every instance and static method here; it gets its stock keywords
	 * only from searchStockTag's daily refresh, not from loadDictionary.
	 */
	private static KeywordMgr keywordMgr = KeywordMgr.getInstance();

	/**
	 * 标记股票申的标记
	 */
	private static final String STOCK_CODE_TAG = "#";
	
	/**
	 * 关键字间分隔符
	 */
	private static final char KEYWORDS_SEPARATOR = ',';

	/**
	 * 日期标识，查询开始是的日期
	 */
	private static int dateTag = 0;

	/**
	 * 比较树节点的关键词，是否相等
	 * 
	 * @param node
	 * @param word
	 * @return
	 */
	private static boolean compare(TrieNode node, String word) {
		// A null node or word counts as a mismatch, so callers can pass the result of a failed
		// lookup straight in.
		if (node == null || word == null) {
			return false;
		} else {
			if (word.equals(node.getWord())) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 在节点列表中查找关键词与word相等的树节点
	 * 
	 * @param nodes
	 * @param word
	 * @return
	 */
	private static TrieNode lookupNode(List<TrieNode> nodes, String word) {
		// Linear scan that returns the first child whose word matches, skipping null entries, or
		// null when none matches.
		if (nodes != null) {
			for (TrieNode trieNode : nodes) {
				if (trieNode != null) {
					if (compare(trieNode, word))
						return trieNode;
				}
			}
		}
		return null;
	}

	/**
	 * 递归比较树节点，逐个字符比较
	 * 
	 * @param node
	 * @param words
	 * @return
	 */
	private static boolean trieNode(TrieNode node, String words) {
		// Matches words[0] against node, then looks up the child for words[1] and recurses on the
		// rest, one call per character. For "ABC": A must match node, B a child of A, and C a
		// child of B. Reaching the end returns true, and a missing child ends in false through the
		// null check.
		if (words != null && node != null) {
			String word = words.substring(0, 1);
			boolean ret = compare(node, word);
			if (!ret) {
				return ret;
			} else {
				String residual = words.substring(1);
				if ("".equals(residual) || residual == null)
					return true;
				else {
					String nextWord = residual.substring(0, 1);
					TrieNode nextNode = lookupNode(node.getChilds(), nextWord);
					return trieNode(nextNode, residual);
				}
			}
		}
		return false;
	}

	/**
	 * 判断某个关键词是否存在
	 * 
	 * @param info
	 * @return
	 */
	public static boolean searchWords(String info) {
		// Uses the default length for the first trie level from TrieConstants.
		return searchWords(info, TrieConstants.FIRST_WORD_LENGTH);
	}

	/**
	 * 判断某个关键词是否存在
	 * 
	 * @param info
	 * @param firstWordLength
	 *            第一个词的长度
	 * @return
	 */
	public static boolean searchWords(String info, short firstWordLength) {
		if (info == null) {
			return false;
		} else {
			int wordLen = info.length();
			// Input shorter than the first-level word cannot match, and substring would throw on
			// it.
			if (wordLen < firstWordLength)
				return false;
			String firstWord = info.substring(0, firstWordLength);
			// The first firstWordLength characters select a root node as one unit; every later
			// level holds a single character.
			TrieNode root = keywordMgr.getFirstWordNode(firstWord);

			boolean ret = compare(root, firstWord);

			if (ret) {
				String subWords = info.substring(firstWordLength);
				if ("".equals(subWords) || subWords == null)
					return true;
				else {
					String nextWord = subWords.substring(0, 1);
					// The rest is walked the same way as in trieNode, starting from the root's
					// children.
					TrieNode nextNode = lookupNode(root.getChilds(), nextWord);
					return trieNode(nextNode, subWords);
				}
			} else {
				return ret;
			}
		}
	}

	/**
	 * Reads the Dictionary loaded by loadDictionary, not the keywordMgr trie.
	 */
	public List<String> searchStockTag2(String content) {
		return Dictionary.getInstance().stockSearch(content);
	}

	@PostConstruct
	public void loadDictionary() {
		try {
			logger.debug("股票字典初始化开始...");
			// Uses the same DAO setup as the daily refresh in searchStockTag before listing
			// stocks.
			stockProfileDao.setSlaveOk(true);
			List<StockProfile> list = stockProfileDao.listStocks(0);
			if (list == null) {
				logger.info("股票列表为空");
			} else {
				logger.info("size = " + list.size());
				Dictionary.getInstance().loadDictionary(list);
			}
			logger.debug("股票字典初始化结束...");
		} catch (Exception e) {
			// Errors are only logged, so bean creation still finishes with an empty or partial
			// Dictionary.
			logger.error("维护股票关键词库时出错，详见：\n" + e);
		}
	}

	/**
	 * 查找搜索股票代码或者股票名称
	 * 
	 * @param content
	 * @return
	 */
	public String searchStockTag(String content) {
		// dateTag starts at 0, so the first call after startup always loads the trie; later calls
		// reload once per calendar day.
		if (isNewDay()) {
			try {
				stockProfileDao.setSlaveOk(true);
				keywordMgr.modifyStockKeywords(stockProfileDao.listStocks(0));
			} catch (Exception e) {
				logger.error("维护股票关键词库时出错，详见：\n" + e.getMessage());
				// Resetting dateTag makes the next call count as a new day and retry the reload.
				dateTag = 0;
			}
		}

		if (content == null || "".equals(content)) {
			return null;
		} else {
			StringBuffer stockTagBuffer = new StringBuffer();// 联想股票标签
			StringBuffer value = new StringBuffer(content);
			// 查找股票代码，并将value中的股票代码替换为“#”
			List<String> codes = null;
			try {
				// findStockCode rewrites value in place, so from here on value holds the text with
				// each code replaced by "#".
				codes = findStockCode(value);
				// 搜索股票标签
				findTag(codes, stockTagBuffer);
			} catch (Exception e) {
				logger.error("查找股票代码标签时出错，\n stockCodes:  " + codes + "详见：\n"
						+ e.getMessage());
			}

			// 去除掉value中的数字，再按“#”分隔
			String _content = value.toString().replaceAll("\\d+", "");
			String[] parts = _content.split(STOCK_CODE_TAG);
			if (parts != null) {
				int len = parts.length;
				// Each part is scanned separately so that no name candidate spans a code, and an
				// error in one part does not stop the other parts.
				for (int i = 0; i < len; i++) {
					String part = parts[i];
					List<String> _list = new ArrayList<String>();
					try {
						// 搜索股票名称，并且生成标签
						findStockName(StringUtil.trimAll(part), _list);
						// 搜索股票标签
						findTag(_list, stockTagBuffer);
					} catch (Exception e) {
						logger.error("查找股票名称标签时出错，\n stockNames:  " + _list
								+ "详见：\n" + e.getMessage());
					}
				}
			}

			int len = stockTagBuffer.length();
			// 判断字符串的最后一个字符是否是","，如果是删除掉
			if (len > 0 && stockTagBuffer.charAt(len - 1) == KEYWORDS_SEPARATOR) {
				stockTagBuffer.deleteCharAt(len - 1);
			}
			// 将结果添入返回值
			return stockTagBuffer.toString();
		}
	}

	/**
	 * 搜索关键词
	 * 
	 * @param list
	 * @param tagBuffer
	 * @return
	 * @throws Exception
	 */
	private static StringBuffer findTag(List<String> list, StringBuffer tagBuffer)
			throws Exception {
		// With an empty list the buffer is returned unchanged.
		if (list == null || list.size() == 0) {
			return tagBuffer;
		} else {
			if (tagBuffer == null) {
				tagBuffer = new StringBuffer();
			}
			
			int length = list.size();
			for (int i = 0; i < length; i++) {
				String code = list.get(i);
				// Only candidates present in the trie are kept. A candidate that already appears
				// anywhere in the buffer, even inside a longer tag, is skipped.
				if (code != null && !"".equals(code)) {
					// 判断标签是否存在
					if (searchWords(code)) {
						// 判断数组中是否已经存在，是否需要将短的标签替换为长的
						
						if(tagBuffer.indexOf(code) <= -1){
							// Builds the candidate minus its last character plus ",". If that
							// shorter tag is already in the buffer, it is widened in place to the
							// full candidate. For example, with "ABC," in the buffer and candidate
							// "ABCD", _code is "ABC,", index is 0, and replace(0, 3, "ABCD") gives
							// "ABCD,".
							int lastIndex = code.length();
							String _code = code.substring(0, lastIndex - 1) + KEYWORDS_SEPARATOR;
							int index = -1; // 需要替换的起始查找位置
							
							if((index = tagBuffer.indexOf(_code)) > -1){
								tagBuffer.replace(index, index + lastIndex -1, code);
							}else{
								// New tags are appended with a trailing separator, which
								// searchStockTag removes from the final one.
								tagBuffer.append(code).append(KEYWORDS_SEPARATOR);
							}
						}
					}
				}
			}

			return tagBuffer;
		}
	}

	/**
	 * 查找股票代码<br>
	 * 将content中所有的股票代码都放到List集合中，并将content中的股票代码都替换为"#"，
	 * #用来分隔股票名称
	 * 
	 * @param content
	 * @return
	 * @throws Exception
	 */
	private static List<String> findStockCode(StringBuffer content)
			throws Exception {
		if (content == null || "".equals(content)) {
			return null;
		} else {
			List<String> list = new ArrayList<String>();
			// 去掉回车
			String str = StringUtil.trimAll(content.toString());
			// 正则表达式 匹配6位数字的股票代码
			String regex = "(?<!\\d)(\\d{6})(?!\\d)";
			// The lookarounds accept exactly six digits that are not part of a longer digit run,
			// so "1234567" yields no code.
			Pattern pattern = Pattern.compile(regex);
			Matcher m = pattern.matcher(str);
			while (m.find()) {
				// 取出分组 (\\d{6})中匹配的字符串
				String stockCode = m.group(1);
				// The list keeps first-seen order without duplicates.
				if (list.contains(stockCode)) {// 是否已经加入
					continue;
				} else {
					list.add(stockCode);
					// Every standalone occurrence of the code becomes "#", so a later match of the same code
					// is skipped by the contains check. The matcher keeps scanning the string it
					// was created on, not the rewritten str.
					str = str.replaceAll("(?<!\\d)" + stockCode + "(?!\\d)", STOCK_CODE_TAG);
				}
			}
			// The caller's buffer is overwritten with the processed string, including the trimAll
			// applied before matching.
			int len = content.length();
			content.replace(0, len, str);

			return list;
		}
	}

	/**
	 * 查找股票名称<br>
	 * 从content的每个位置起截取长度为3和4的字符串，作为可能的股票名称<br>
	 * 
	 * @param content
	 * @return
	 * @throws Exception
	 */
	private static List<String> findStockName(String content,
			List<String> stockNameList) throws Exception {
		// 如果字符串为空
		if (content == null)
			return stockNameList;

		int contentLen = 0;
		// 如果字符串长度小于3
		if ((contentLen = content.length()) < 3)
			return stockNameList;

		// Created only when the caller passes null; searchStockTag always passes its own list.
		if (stockNameList == null) {
			stockNameList = new ArrayList<String>();
		}

		// 截取长度为3的字符串
		String word3 = content.substring(0, 3);
		// Windows that contain punctuation are not kept as names.
		if (!stockNameList.contains(word3) && !StringUtil.containsPunctuation(word3)) {
			stockNameList.add(word3);
		}

		// 如果字符串长度大于3，再截取长度为4的字符串
		if (contentLen > 3) {
			String word4 = content.substring(0, 4);
			if (!stockNameList.contains(word4) && !StringUtil.containsPunctuation(word4)) {
				stockNameList.add(word4);
			}
		}

		// 移动一个字符
		content = content.substring(1);

		// Moves the window start by one character, so a part of length n makes about n-2 nested
		// calls. For "银江股份" the candidates are "银江股", "银江股份" and "江股份", then "股份" is too short and
		// the recursion stops.
		return findStockName(content, stockNameList);
	}

	/**
	 * 判断是否为新的一天
	 * 
	 * @return
	 */
	private static boolean isNewDay() {
		// Reads today's yyMMdd digits as an int, which grows from day to day within a century, so
		// a larger value means a later day.
		int today = StringUtil.parseInt(StringUtil.dateToString(new Date(),
				"yyMMdd"), dateTag);
		// Records the new day before the reload runs; searchStockTag resets it if the reload
		// fails.
		if (today > dateTag) {
			dateTag = today;
			return true;
		} else
			return false;
	}

	public static void main(String[] args) {
		List<String> list = new ArrayList<String>();
		list.add("600636");
		list.add("银江股份");
		list.add("三爱富");
		// Fills the shared keywordMgr with one six-digit code and two names, the two kinds of
		// candidates that searchStockTag checks.
		keywordMgr.buildKeyWords(list, TrieConstants.FIRST_WORD_LENGTH);
		
		String str = "中国水利" +
				"设立时股本总额为660,000 万股，每股面值1.00元。其中中国水电集团持有653,400万股，占总股本的99%；中水顾问集团持有6,600万股，占总股本的1%。股权性质均为国有股。公司自设立后至今未发生任何股本变化。中国水电集团为公司的控股股东。中国水电集团始建于20世纪50年代，时称水力发电建设总局，承担水利水电勘测设计、施工任务，隶属于中央燃料工业部，后在国家部委机构调整中，几经合并、拆分，名称有所变化。1988年8月，经国务院批准，根据国务院机构改革办公室《关于请予办理中国水利水电工程总公司审批登记的函》、建设部《关于同意成立中国水利水电工程总公司的函》（[88]建施字第197号）、能源部水利部《关于成立中国水利水电工程总公司的通知》（[急件]能源人[1988]68号），成立中国水利水电工程总公司，属于全民所有制国有企业，注册资金2亿元，由原能源部和水利部共管，挂靠能源部。2003年，在国家电力体制改革中，经国务院批准，根据国务院《关于组建中国水利水电建设集团公司有关问题的批复》（国函[2003]25号）、国家经济贸易委员会《关于印发<中国水利水电建设集团公司组建方案>和<中国水利水电建设集团公司章程>的通知》（国经贸电力[2003]270号），在中国水利水电工程总公司及有关企业基础上组建中国水利水电建设集团公司，由中央企业工委监管。后随着国务院国资委的成立，中国水电集团成为由国务院国资委直接监管的中央企业，属于全民所有制国有企业。2005年9月18日，中国水电集团注册资金变更为40亿元，2009年7月23日，中国水电集团注册资金变更为485,103.2万元。发起设立本公司后，中国水电集团主要职能为从事股权管理和资产管理。经审计，截至2010年12月31日，中国水电集团的总资产为12,346,476.21万元，归属于母公司所有者的净资产为1,386,858.47万元，2010年归属于母公司所有者的净利润为266,481.06万元，受隔夜美股大涨影响，早盘沪深两市小幅高开。之后在传媒股的带动下震荡上行，但由于买盘不积极，市场谨慎情绪十分严重，股指很快在中小市值板块的拖累下，两波跳水翻绿。不过券商股还是极力护盘，在11点左右股指冲过早盘高点，站上2390点。临近上午收盘，股指再次下滑翻绿。午后，股指沿着昨日收盘点位，上下长时间窄幅震荡。截止到收盘，整天市场保持宽幅震荡格局。从今日盘面来看，个股做多情绪仍旧十分犹豫，涨停家数不多，但是整个板块的活跃性已经开始表现。板块方面，文化传媒、券商、煤炭、化工居涨幅前列，而航天航空、家电电器、保险居跌幅前列，消息面上，国外方面，法德同意EFSF扩容，美股收高，油价小涨，金价微跌、穆迪下调西班牙国债评级至A1；国内方面，六中全会力推文化产业成为国民经济支柱产业、楼市表明拐点确立房价下跌大幕拉开。技术面上，今日上证指数承接昨日大阴线之后收一个缩量的小阴十字星。从形态上来看，如果后市企稳那么就与前面2318点的低点形成一个小型的W底部形态，后面突破30日均线的趋势就十分明显。但是目前均线系统仍旧处于空头排列，还没有出现调头向上的态势。后面是否能够企稳突破，还有待从明日走势来观察。市场情绪面上，今日外围市场走好令市场信心略有回稳，个股行情表现仍旧比较活跃。总体来说，目前市场心理比较纠结与迷茫，前期大跌后投资者继续抛售意愿明显下降，但恐惧阴影未除又导致买入行为也很谨慎，反映在股市就是股指上窜下跳，国诚投资策略分析师张伟认为，短期市场可能仍将延续震荡筑底行情，投资者应保持平和心态淡看短线涨跌。操作策略上，国诚投资策略分析师张伟认为，今日收一个缩量小阴线十字星，表现短期市场有望回调确认企稳。激进型的短线投资者，可以选择好的低位时机轻仓介入前期强势品种回调缩量企稳个股或者近期横盘抗跌个股；中期市场仍然处于中线筑底行情，2400点以下中线投资者可以积极逢低分批布局估值偏低品种，周三A股市场继续呈现弱势震荡态势，深成指10000点整数大关警报再度拉响。虽然隔夜欧洲股市企稳，且美国股市大涨、油价创一个月新高，但A股依旧呈现欲振乏力走势，多空双方分歧加大，沪强深弱格局有所显现。截至收盘，上证综指报2377.51点，下跌0.25%；深证成指报10105.74点，下跌1.19%。沪市成交为531.7亿；深市成交为482.3亿，两市合计1014亿，成交量同比明显萎缩，盘面观察，受外围股市提振，今日早盘，沪深两市股指双双小幅高开，随后大盘欲组织力量上攻，但无奈市场成交未见有效配合，且中小盘个股快速杀跌，股指跟随震荡滑落，沪指考验昨日低点支撑，危机时刻指标股挺身而出，期指主力合约大幅拉升，大盘在此带动下迅速翻红并成功击穿2400点。不过，这种上涨因成交未能跟随放大而持续性不强，沪指在触及2400点后瞬间转身跳水并二度翻绿。" +
				"午后，沪指围绕2380点展开窄幅拉锯，而深成指则继续走低，考验10000点大关支撑。从今日消息面上看整体偏暖。一方面，净回笼未改流动性宽松格局。昨日央行单日回笼资金达到1000亿元，考虑到本周到期资金990亿元，本周公开市场实现资金净回笼已成定局。但从上海银行间同业拆放利率(Shibor)的走势来看，今日6个月期限及以下品种中除隔夜利率外全部回调，流动性仍相对宽松。另一方面，传德法是否同意扩大EFSF规模。隔夜欧美股市深受德法同意扩大EFSF规模传闻刺激表现较好，但今日有消息称德法同意扩大EFSF规模至2万亿美元完全错误。虽然该消息虚实仍有待确认，不过可以肯定的是德国和法国正在就欧盟救助基金展开讨论。观察今日市场表现可以发现，一是市场分歧加大。分时图上，黄白两线呈现一定的分化格局。权重股经过昨日的集体杀跌后，今日盘中再度充当护盘的角色，尤其是中国平安、工商银行、招商银行、中信证券(600030,股吧)等权重指标股对股指重心的拉抬作用较为明显。而中小盘个股表现却不尽如人意，盘中创业板指数、中小板综合指数均出现凌厉的跳水，对市场人气损害较大。二是成交再度萎缩，观望气氛有所升温。在沪指攻击2450点受挫后出现震荡回落，目前2400点失守，短线反弹能否延续存在一定的悬念，多空双方因此均小心翼翼，沪市单边成交回到600亿元以下。三是深成指重心下移的迹象较为明显。今日深成指高开后震荡走低，股指重心回到“10.12”长阳实体二分之一下方，且逐步逼近10000点整数大关进而考验前期低点9949点的迹象。技术上，沪指在上攻2450点受压回落击穿2400点整数关口，如果两天内收不回该点位，大盘阶段反弹或将夭折。今日沪指虽然在指标股的拉抬下重心下移并不明显，但从上攻2400点有气无力以及深成指的整体表现来看，整体操作仍需保持谨慎。如果明显沪指仍不能夺回2400点，则需做好股指重心再度下移的准备；而若明日能重回2400点且拉出放量中阳线，方能缓解短期再度下行风险。指数上，明日关注2370点和2340支撑，和2400点和2425点上方压力";
		System.out.println();
	}
}
