/*
 * Morphia DAO for StockProfile documents, used to find stocks by code, type, user or keyword. Most
 * list queries keep only documents whose delistingFlag is 0. The keyword searches escape the
 * input, wrap it in a case-insensitive "contains" regex and match it against one or several name
 * fields. findStockByKeyWordsPage and findStockNumByKeyWords apply the same filter, so one gives a
 * page of results and the other gives the total for that page.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.model.stock.StockProfile;
import com.google.code.morphia.query.Criteria;
import com.google.code.morphia.query.Query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

@Component
public class StockProfileDao extends BaseDao<StockProfile> {
    @Override
    public Class getEntryClass() {
        return StockProfile.class;
    }

    @Override
    public BaseEntity getEntryObject() {
        return new StockProfile();
    }

    public StockProfile getByStockCode(String stockCode) {
        // Matches on stockCode alone, so a code shared by several stock types returns only the
        // first document found.
        return getByParam("stockCode", stockCode);
    }

    /**
     * 按类型查询股票
     *
     * @param stockCode
     * @param stockType
     * @return
     */
    public StockProfile getByStockCode(String stockCode, int stockType) {
        // Both fields go into a two-entry map passed to getByParams, so the code and the type must
        // both match.
        Map<String, Object> params = new HashMap<>(2);
        params.put("stockCode", stockCode);
        params.put("stockType", stockType);
        return getByParams(params);
    }

    public StockProfile getByStockCode(String stockCode, String marketType) {
        // Same as the type overload, but the code is paired with marketType.
        Map<String, Object> params = new HashMap<>(2);
        params.put("stockCode", stockCode);
        params.put("marketType", marketType);
        return this.getByParams(params);
    }

    public StockProfile getByCodeAndType(String code, List<Short> types) {
        Query<StockProfile> query = this.getDatastore().createQuery(this.getEntryClass());//创建查询对象  
        // hasAnyOf accepts any type in the list; get returns the first match or null.
        query = query.filter("stockCode", code).field("stockType").hasAnyOf(types);
        return query.get();
    }

    public StockProfile getByUserId(Long userId) {
        // Looks up the profile linked to a user through the userId field.
        return this.getByParam("userId", userId);
    }

    public List<StockProfile> findByStockIds(List<Object> ids) {
        // Returns every profile whose id is in the given list.
        return this.findIn("id", ids);
    }

    /**
     * @Description: 根据userid查找用户信息
     * @param: @param stockUserId
     * @param: @return
     * @return: StockProfile
     * @throws
     */
    public StockProfile getbyUserId(Long stockUserId) {
        // Performs the same userId lookup as getByUserId.
        return this.getByParam("userId", stockUserId);
    }

    /**
     * @param stockCodes
     * @Description: 根据股票代码列表获取id列表和代码号
     * @return: List<StockProfile>
     * @throws
     */
    public List<StockProfile> findIdsByStockCodes(List<Object> stockCodes) {
        // Returns every profile whose stockCode is in the list, one element per matching document.
        return this.findIn("stockCode", stockCodes);
    }

    /**
     * 查询出所有的股票代码
     *
     * @param stockType -1 全部股票
     * @return
     */
    public List<StockProfile> findAllStockCodeByType(Integer stockType) {
        Query<StockProfile> q = this.getDatastore().createQuery(
                this.getEntryClass());//创建查询对象  
        List<StockProfile> spList;
        // -1 skips the type filter; any other value must equal stockType. Both branches keep only
        // delistingFlag 0.
        if (stockType == -1) {
            spList = q.filter("delistingFlag", 0).asList();
        } else {
            spList = q.filter("stockType", stockType).filter("delistingFlag", 0).asList();
        }
        return spList;
    }

    /**
     * 查询多种股票
     *
     * @param types
     * @return
     */
    public List<StockProfile> findStocksByType(List<Short> types) {
        Query<StockProfile> q = this.getDatastore().createQuery(
                this.getEntryClass());//创建查询对象  
        // Any type in the list qualifies, and delisted or suspended entries (delistingFlag not 0)
        // are left out.
        return q.field("stockType").hasAnyOf(types).filter("delistingFlag", 0).asList();
    }

    /**
     * 根据停牌标志获取股票列表
     *
     * @param delistingFlag
     */
    public List<StockProfile> listStocks(Integer delistingFlag) {
        Query<StockProfile> q = this.getDatastore().createQuery(
                this.getEntryClass());//创建查询对象  
        // Unlike the other list queries, this one returns the stocks that have the given flag,
        // whatever its value.
        List<StockProfile> spList = q.filter("delistingFlag", delistingFlag).asList();
        return spList;
    }

    /**
     * 根据关键字查询股票及用户 排除退市股票,暂停上市,终止上市股票
     *
     * @param paramName
     * @param value
     * @param limitNum
     * @param orderParam
     * @return
     */
    public List<StockProfile> findStocksByParam(String paramName, String value,
                                                Integer limitNum, String orderParam) {
        //搜索过滤特殊字符
        value = value.replaceAll(Constants.SEARCH_SPECIAL_CODE, "\\\\$1");

        Query<StockProfile> query = this.getDatastore().createQuery(
                this.getEntryClass());//创建查询对象  
        // The replaceAll above puts a backslash before each match's first capture group, so
        // special characters are read literally. The ^.*...*$ wrapper turns the regex into a
        // case-insensitive substring test: "ab" matches "XAbY".
        Pattern pattern = Pattern.compile("^.*" + value + ".*$",
                Pattern.CASE_INSENSITIVE);
        //排序
        if (orderParam != null && !"".equals(orderParam)) {
            query.order(orderParam);
        }
        //查询指定条数
        if (limitNum == 0) {
            // A limitNum of 0 means no limit, so every match is returned.
            query.filter(paramName, pattern);
        } else {
            query.filter(paramName, pattern).limit(limitNum);
        }
        //查询股票，不包含暂停的、终止上市的、退市的.
        return query.filter("delistingFlag", 0).asList();
    }

    /**
     * 根据关键字查询股票及用户 排除退市股票,暂停上市,终止上市股票
     *
     * @param paramName
     * @param value
     * @param limitNum
     * @param orderParam
     * @param types
     * @return
     */
    public List<StockProfile> findStocksByParam(String paramName, String value,
                                                Integer limitNum, String orderParam, List<Integer> types) {
        //搜索过滤特殊字符
        value = value.replaceAll(Constants.SEARCH_SPECIAL_CODE, "\\\\$1");
        Query<StockProfile> query = this.getDatastore().createQuery(this.getEntryClass());//创建查询对象  
        // The value is escaped and wrapped the same way as in the overload above.
        Pattern pattern = Pattern.compile("^.*" + value + ".*$", Pattern.CASE_INSENSITIVE);
        //排序
        if (orderParam != null && !"".equals(orderParam)) {
            query.order(orderParam);
        }
        //股票类型
        if (types != null && types.size() >= 1) {
            // A null or empty list leaves the type unfiltered; otherwise stockType must be one of
            // the listed values.
            query.field("stockType").hasAnyOf(types);
        }
        //查询指定条数
        if (limitNum == 0) {
            // A limitNum of 0 returns all matches, while any other value caps the result count.
            query.filter(paramName, pattern);
        } else {
            query.filter(paramName, pattern).limit(limitNum);
        }
        //查询股票，不包含暂停的、终止上市的、退市的.
        return query.filter("delistingFlag", 0).asList();
    }
    /**
     * 根据关键字查询股票及用户 排除退市股票,暂停上市,终止上市股票
     *
     * @param value
     * @param pageNum
     * @param pageSize
     * @return
     */
    
    public List<StockProfile> findStockByKeyWordsPage(String value, int pageNum, int pageSize) {
        // Escapes the keyword so its special characters are matched literally in the regex below.
        value = value.replaceAll(Constants.SEARCH_SPECIAL_CODE, "\\\\$1");
        // A pageSize of 0 becomes 10000, so one page holds effectively every match.
        pageSize = pageSize == 0 ? 10000 : pageSize;
        // A pageNum of 0 is treated as the first page.
        pageNum = pageNum == 0 ? 1 : pageNum;
        // For example, pageNum 3 and pageSize 20 skip 40 rows; the defaults give a skip of 0.
        int skip = (pageNum - 1) * pageSize;
        Query<StockProfile> query = this.getDatastore().createQuery(this.getEntryClass());
        Pattern pattern = Pattern.compile("^.*" + value + ".*$", Pattern.CASE_INSENSITIVE);

        // Sorting by code keeps the page boundaries stable between calls.
        query.order("stock_code");
        // A stock matches when the keyword appears in any one of its code, name, phonetic or alias
        // fields.
        query.or(query.criteria("stockCode").equal(pattern),
                query.criteria("stockName").equal(pattern),
                query.criteria("stockPhonetic").equal(pattern),
                query.criteria("stockAlias").equal(pattern)
        );
        // This filter is combined with AND, so the OR group above matches only stocks with
        // delistingFlag 0.
        query.filter("delistingFlag", 0);
        query.offset(skip).limit(pageSize);
        return query.asList();
	}
    
    /**
     * Counts the matches for findStockByKeyWordsPage with the same escaping, regex, OR group and
     * delistingFlag filter, but without paging.
     */
    public Long findStockNumByKeyWords(String value) {
    	value = value.replaceAll(Constants.SEARCH_SPECIAL_CODE, "\\\\$1");
        Query<StockProfile> query = this.getDatastore().createQuery(this.getEntryClass());
        Pattern pattern = Pattern.compile("^.*" + value + ".*$", Pattern.CASE_INSENSITIVE);
        // The sort has no effect on the count.
        query.order("stockCode");
        query.or(query.criteria("stockCode").equal(pattern),
                query.criteria("stockName").equal(pattern),
                query.criteria("stockPhonetic").equal(pattern),
                query.criteria("stockAlias").equal(pattern)
        );
        query.filter("delistingFlag", 0);
        // Counts all matching documents, not just one page.
        return this.getDatastore().getCount(query);
	}

}
