/*
 * Reads and writes Miniblog documents in MongoDB through Morphia queries built on the inherited
 * getDatastore(). saveMiniBlog takes a new numeric id from a Sequence document keyed by the
 * entity's simple class name, then saves the post. The other methods each build a fresh Query,
 * chain filters, a sort, an offset and a limit, and return a list, a single document, a count, or
 * the result of an update. Most reads keep only posts whose miniblogStatus equals
 * Constants.MINIBLOG_STATUS_NORMAL and sort on "-miniblog_id", so the newest posts come first.
 * Many paged methods share one rule: a zero page size or page number is replaced by a default, and
 * skip = (pageNum-1)*pageSize.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;

import com.raldalin.sns.common.Constants;
import com.raldalin.sns.model.miniblog.Miniblog;
import com.raldalin.sns.model.miniblog.TopicList;
import com.raldalin.sns.model.stock.StockProfile;
import com.raldalin.sns.model.utils.Sequence;
import com.raldalin.sns.util.DateUtil;
import com.google.code.morphia.query.Criteria;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

/**
 * 短博相关的业务操作管理
 * 
 * @description: 采取MongoDB作为底层实现存储
 */
@Component
public class MiniblogDao extends BaseDao<Miniblog>{

	/**
	 * The simple name of this class, "Miniblog", is the tableName that saveMiniBlog and
	 * getStoreSeqence look up in the Sequence collection. Returning a different class would switch
	 * both methods to a different counter.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Class getEntryClass() {
		return Miniblog.class;
	}

	/**
	 * Builds a new, empty Miniblog on every call, so callers never share one instance.
	 */
	@Override
	public BaseEntity getEntryObject() {
		return new Miniblog();
	}
	
	/**
	 * Gives the post a fresh id and then saves it. It returns the id that was assigned, which the
	 * caller needs because it never passed one in.
	 */
	public Long saveMiniBlog(Miniblog entity){
		String entitySeqence = this.getEntryClass().getSimpleName(); //获取实体的控制序列的名称
		UpdateOperations<Sequence> up =  getDatastore().createUpdateOperations(Sequence.class).inc("idValue", 1);
		// findAndModify with oldVersion=false returns the counter after the increment, and
		// createIfMissing=true creates the Sequence document when none exists yet. The atomic
		// increment means two concurrent saves cannot draw the same idValue.
		Sequence seqence = getDatastore().findAndModify(getDatastore().createQuery(Sequence.class).filter("tableName", entitySeqence), up, false, true);
		entity.setKeyValue(seqence.getIdValue());
		// The forward-origin id starts equal to the post's own id, so a post that is not a forward
		// points to itself.
		entity.setOrginalForwardId(seqence.getIdValue());
		getDatastore().save(entity);
		return entity.getKeyValue(); 
	}
	
	/**
	 * @功能说明：根据userId查找发布的短博信息(内部使用微博编号分页)
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 */
	public List<Miniblog> queryisBlogsByUser(Long userId,int pageNum,int pageSize){
		// Only zero is replaced by a default: pageSize 0 becomes 10000 and pageNum 0 becomes 1.
		// For example, pageNum 3 with pageSize 20 gives skip (3-1)*20 = 40, so rows 41 to 60 are
		// returned.
		pageSize = (pageSize==0)?10000:pageSize;
		pageNum = (pageNum==0)?1:pageNum;
		int skip = (pageNum-1)*pageSize;
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
	    // Besides author and normal status, posts must have blog_id greater than 0, a condition
	    // queryBlogsPage does not apply.
	    List<Miniblog> list=query.filter("authorId",userId).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).filter("blog_id >",0).order("-miniblog_id").offset(skip).limit(pageSize).asList();
	    return list;
	}

	/**
	 * 根据业务字段查询博客信息
	 * @param values
	 * @param pageNum
	 * @param pageSize
	 * @param order
	 * @param ninColumn
	 * @param ninList
	 * @return
	 */
	public List<Miniblog> queryListByParameters(Map<String,Object> values, int pageNum, int pageSize, String order, String ninColumn, List<Object> ninList){
		// The default page size here is 20, not the 10000 the other paged methods use.
		pageSize = (pageSize==0)?20:pageSize;
		pageNum = (pageNum==0)?1:pageNum;
		int skip = (pageNum-1)*pageSize;
		Query<Miniblog> q = getDatastore().createQuery(Miniblog.class);
		// Each map entry becomes one filter, ANDed with the others. A key may carry a Morphia
		// operator such as "postTime >", and an empty map adds no conditions.
		Set<Map.Entry<String, Object>> s = values.entrySet();
		Iterator<Map.Entry<String,Object>> i = s.iterator();
		while(i.hasNext()){
			Map.Entry<String,Object> e = i.next();
			q.filter(e.getKey(), e.getValue());
		}
		// The exclusion is applied only when both a column name and a non-empty value list are
		// given. In that case, documents whose column holds any listed value are dropped.
		if(ninColumn != null && !"".equals(ninColumn) && ninList != null && ninList.size() > 0)
			q.field(ninColumn).hasNoneOf(ninList);		
	    // order is passed straight to Morphia, so a leading "-" sorts descending. The sort is
	    // applied before offset and limit, so pages follow that order.
	    List<Miniblog> list=q.order(order).offset(skip).limit(pageSize).asList();
	    return list;
	}
	
	public long queryisBlogsCountByUser(Long userId){
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		// Uses the same three filters as queryisBlogsByUser, so this total matches the number of
		// rows that method can page through.
		long count = query.filter("authorId",userId).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).filter("blog_id >",0).countAll();
	    return count;
	}

	/**
	 * 获取最新微博
	 * 
	 * @param userId
	 * @return
	 */
	public Miniblog getLastMiniBlog(Long userId) {
		// This query has no status filter, so the newest post is returned whatever its status.
		// Morphia's get() yields null when the author has no posts.
		return getDatastore().createQuery(Miniblog.class).filter("authorId", userId).order("-miniblog_id").limit(1).get();
	}
	
	/**
	 * @功能说明：获取微博
	 * @param miniblogId
	 * @return
	 */
	public Miniblog getLastMiniBlogById(Long miniblogId) {
	    // This is a lookup of one post by its id, not of the newest one. The result is null when
	    // the id is missing or the post's status is not normal.
	    return getDatastore().createQuery(Miniblog.class).filter("miniblogId", miniblogId).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).get();
	}
	
	/**
	 * @功能说明：根据publicId查找发布的短博信息(内部使用微博编号分页)
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 */
	public List<Miniblog> queryBlogsPage(Long userId,int pageNum,int pageSize){
		pageSize = (pageSize==0)?10000:pageSize;
		pageNum = (pageNum==0)?1:pageNum;
		int skip = (pageNum-1)*pageSize;
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
	    List<Miniblog> list=query.filter("authorId",userId).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order("-miniblog_id").offset(skip).limit(pageSize).asList();
	    return list;
	}
	
	/**
	 * @功能说明：查找发布的新闻的信息
	 * @param pageNum
	 * @param pageSize
	 * @param order
	 */
	public List<Miniblog> queryAllNewsPage(int pageNum,int pageSize,String order){
		pageSize = (pageSize==0)?10000:pageSize;
		pageNum = (pageNum==0)?1:pageNum;
		int skip = (pageNum-1)*pageSize;
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
	    List<Miniblog> list=query.filter("contentType", 2).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order(order).offset(skip).limit(pageSize).asList();
	    return list;
	}

	/**
	 * 获取最新微博百条新闻
	 */
	public int getAllNewsCount(int pageNum,int pageSize){
		
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
	    // The total is capped at 100. For example, 250 matching posts report 100, and 37 report
	    // 37.
	    Long len = query.filter("contentType", 2).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).countAll();
	    int ilen = len.intValue();
	    return ilen>100? 100:ilen;
	}
	
	/**
	 * @功能说明：根据publicId查找发布的短微博信息(限定返回的数量)
	 * @param userId
	 * @param limit
	 */
	public List<Miniblog> queryMBlogLimit(Long userId,int limit){
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
	    // Takes the newest limit posts with contentType 2, the same value queryAllNewsPage filters
	    // on.
	    return query.filter("authorId",userId).filter("contentType",2).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order("-miniblog_id").limit(limit).asList();
	}
	
	/**
	 * @功能说明：根据publicId查找发布的短微博信息(限定返回的数量)
	 * @param userId
	 * @param limit
	 */
	public List<Miniblog> queryMBlogLimitAndOrder(Long userId,int limit, String order){
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
	    return query.filter("authorId",userId).filter("contentType",2).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order(order).limit(limit).asList();
	}
	
	/**
	 * @功能说明：根据publicId查找发布的短博信息(内部使用微博编号分页)
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 */
	public List<Miniblog> queryPrestigePage(Long userId,int pageNum,int pageSize){
		pageSize = (pageSize==0)?10000:pageSize;
		pageNum = (pageNum==0)?1:pageNum;
		int skip = (pageNum-1)*pageSize;
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
	    // Same paging as queryBlogsPage, but keeps only posts with eliteFlag equal to 1.
	    List<Miniblog> list=query.filter("authorId",userId).filter("eliteFlag",1).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order("-miniblog_id").offset(skip).limit(pageSize).asList();
	    return list;
	}
	
	/**
	 * @功能说明：根据userIdList查找发布的短博信息(内部使用微博编号分页)
	 * @param userList
	 * @param pageNum
	 * @param pageSize
	 */
	public List<Miniblog> queryFollowBlogsPage(List<Object> userList,int pageNum,int pageSize){
		pageSize = (pageSize==0)?10000:pageSize;
		pageNum = (pageNum==0)?1:pageNum;
		int skip = (pageNum-1)*pageSize;
		// hasAnyOf turns into a MongoDB $in on authorId, so posts from every listed author are
		// merged into one timeline sorted newest first.
		List<Miniblog> list=getDatastore().find(Miniblog.class).field("authorId").hasAnyOf(userList).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order("-miniblog_id").offset(skip).limit(pageSize).asList();
	    return list;
	}
	
	/**
	 * @功能说明：根据userId查找发布的短博信息(内部使用微博编号分页)
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 */
	public List<Miniblog> queryBlogsByUserIdPage(Long userId,int pageNum,int pageSize){
		pageSize = (pageSize==0)?10000:pageSize;
		pageNum = (pageNum==0)?1:pageNum;
		int skip = (pageNum-1)*pageSize;
		List<Miniblog> list=getDatastore().find(Miniblog.class).filter("authorId", userId).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order("-miniblog_id").offset(skip).limit(pageSize).asList();
	    return list;
	}
	
	/**
	 * 根据用户ID查找博客信息，但是过滤掉某条指定的博客信息
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 * @param topMiniblogId
	 * @return
	 */
	public List<Miniblog> queryBlogsByUserIdPage(Long userId,int pageNum,int pageSize, Long topMiniblogId){
		pageSize = (pageSize==0)?10000:pageSize;
		pageNum = (pageNum==0)?1:pageNum;
		int skip = (pageNum-1)*pageSize;
		// The "!=" filter leaves out the one post topMiniblogId. Offsets are therefore counted
		// over the remaining posts only.
		List<Miniblog> list=getDatastore().find(Miniblog.class).filter("authorId", userId).filter("miniblogId !=", topMiniblogId).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order("-miniblog_id").offset(skip).limit(pageSize).asList();
	    return list;
	}
	
	
	/**
	 * @功能说明：查找微博列表
	 * @param startId
	 * @param endId
	 * @param pageSize
	 */
	public List<Miniblog> queryBlogsByPage(Long startId, Long endId, int pageSize){
		// This is cursor paging by id rather than skip paging. The default page size is 40.
		pageSize = (pageSize == 0) ? 40 : pageSize;
		Query<Miniblog> mQuery = getDatastore().find(Miniblog.class);
		mQuery.filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL);
		// With only endId, it returns posts older than endId, newest first. With only startId, it
		// returns posts newer than startId in ascending order, so the ones right after the cursor
		// come first. With neither, it returns the latest posts. When both are given, no branch
		// matches, so there is no id bound and no sort.
		if(endId != null && startId == null)
			mQuery.filter("miniblog_id <", endId).order("-miniblog_id");
		else if(startId != null && endId == null)
			mQuery.filter("miniblog_id >", startId).order("miniblog_id");
		else if(startId == null && endId == null)
			mQuery.order("-miniblog_id");
		return mQuery.limit(pageSize).asList();
	}
	
	/**
	 * @功能说明：查找微博列表
	 * @param miniblogIds
	 * @param pageNum
	 * @param pageSize
	 */
	public List<Miniblog> queryBlogsByIdsPage(List<Object> miniblogIds,int pageNum,int pageSize){
		pageSize = (pageSize==0)?10000:pageSize;
		pageNum = (pageNum==0)?1:pageNum;
		int skip = (pageNum-1)*pageSize;
		// This query has no status filter, unlike queryByMiniblogIds, so posts of any status are
		// returned.
		List<Miniblog> list=getDatastore().find(Miniblog.class).field("miniblogId").hasAnyOf(miniblogIds).order("-miniblog_id").offset(skip).limit(pageSize).asList();
	    return list;
	}
	
	/**
	 * @功能说明：根据短微博Id进行更新转发数或者评论数
	 * @param id
	 * @param incName
	 * @param inc
	 */
	public boolean updateIncByMiniblogId(Long id,String incName,Integer inc){
		// incName names the counter field and inc may be any amount, including negative. The
		// update targets every document matching the id, and the method returns true whatever was
		// changed.
		UpdateOperations<Miniblog> uos = getDatastore().createUpdateOperations(Miniblog.class).inc(incName,inc);
		getDatastore().update(getDatastore().createQuery(Miniblog.class).filter("miniblogId", id), uos);
		return true;
	}
	
	
	/**
	 * @功能说明：根据短微博Id进行更新转发数或者评论数
	 * @param id
	 * @param incName
	 */
	public boolean updateDecByMiniblogId(Long id,String incName){
		// Morphia's single-argument dec lowers the named field by 1.
		UpdateOperations<Miniblog> uos = getDatastore().createUpdateOperations(Miniblog.class).dec(incName);
		getDatastore().update(getDatastore().createQuery(Miniblog.class).filter("miniblogId", id), uos);
		return true;
	}
	
	/**
	 * @功能说明：根据关键字进行模糊查找短博数量
	 * @param value 关键字
	 */
	public Long findMiniblogNumByKeyWords(String value){
		Query<Miniblog> query = getDatastore().createQuery(getEntryClass());
		// Pattern.quote makes the keyword match literally, so a "+" or "." typed by a user is not
		// read as regex syntax. The "^.*...*$" wrapping turns the pattern into a case-insensitive
		// "contains" test on miniblogContent.
		Pattern pattern = Pattern.compile("^.*"+Pattern.quote(value)+".*$", Pattern.CASE_INSENSITIVE);
		query.filter("miniblogContent", pattern).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL);
		return getDatastore().getCount(query);
	}
	
	/**
	 * @功能说明：根据关键字进行模糊查找短博(根据时间倒序分页)
	 * @param value 关键字
	 * @param pageNum
	 * @param pageSize
	 */
	public List<Miniblog> findMiniblogByKeyWordsPage(String value,int pageNum,int pageSize){
		pageSize = (pageSize==0)?10000:pageSize;
		pageNum = (pageNum==0)?1:pageNum;
		int skip = (pageNum-1)*pageSize;
		Query<Miniblog> query = getDatastore().createQuery(getEntryClass());
		Pattern pattern = Pattern.compile("^.*"+Pattern.quote(value)+".*$", Pattern.CASE_INSENSITIVE);
		query.filter("miniblogContent", pattern).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order("-miniblog_id");
		query.offset(skip).limit(pageSize);//分页参数为0和0时,取默认值
		return query.asList();
	}
	
	/**
	 * 根据股票,获取关联的微博信息
	 * 
	 * @param stockCode,股票代码
	 * @param stockName, 股票名字
	 * @param limit 限定条数
	 * @return
	 */
	public List<Miniblog> findMBlogByStockLimit(String stockCode, String stockName, int limit, boolean isReport) {
		Query<Miniblog> query = getDatastore().createQuery(getEntryClass());

		// stockCode goes into the regex unescaped, so it is matched as a pattern.
		Pattern cPattern = Pattern.compile("^.*" + stockCode + ".*$",Pattern.CASE_INSENSITIVE);
		// The class [**] holds only "*", and the replacement puts a backslash before it. For
		// example, the name "AB*C" becomes the pattern text "AB\*C". No other regex character is
		// escaped.
		Pattern nPattern = Pattern.compile("^.*" + stockName.replaceAll("([**])" , "\\\\$1") + ".*$",Pattern.CASE_INSENSITIVE);
		// A post matches when its content contains either the code or the name.
		query.or(query.criteria("miniblogContent").equal(cPattern), query.criteria("miniblogContent").equal(nPattern));
		// contentType 3 is required when isReport is true, and contentType 1 otherwise.
		if(isReport)
			query.filter("contentType", 3);
		else
			query.filter("contentType", 1);
		
		return query.filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order("-miniblog_id").limit(limit).asList();
	}
	
	/**
	 * 根据股票,获取关联的微博信息
	 * 
	 * @param stockCode,股票代码
	 * @param stockName, 股票名字
	 * @param limit 限定条数
	 * @return
	 */
	public List<Miniblog> findMBlogByStockLimitAndOrder(String stockCode, String stockName, int limit, boolean isReport, String order) {
		Query<Miniblog> query = getDatastore().createQuery(getEntryClass());

		Pattern cPattern = Pattern.compile("^.*" + stockCode + ".*$",Pattern.CASE_INSENSITIVE);
		Pattern nPattern = Pattern.compile("^.*" + stockName.replaceAll("([**])" , "\\\\$1") + ".*$",Pattern.CASE_INSENSITIVE);
		query.or(query.criteria("miniblogContent").equal(cPattern), query.criteria("miniblogContent").equal(nPattern));
        if(isReport)
			query.filter("contentType", 3);
		else
			query.filter("contentType", 1);
		
		return query.filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order(order).limit(limit).asList();
	}
	
	/**
	 * 获取所有报告
	 * @param limit
	 * @param order
	 * @return
	 */
	public List<Miniblog> findAllReportsLimitAndOrder(int limit, String order){
		Query<Miniblog> query = getDatastore().createQuery(getEntryClass());
		return query.filter("contentType", 3).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order(order).limit(limit).asList();
	}

	
	/**
	 * @功能说明：查找对某只股票的相关观点
	 * @param stockCode
	 * @param stockName
	 * @param pageNum
	 * @param pageSize
	 */
	public List<Miniblog> findMBlogByStockPage(String stockCode,String stockName,int pageNum,int pageSize, boolean isReport){
		Query<Miniblog> query = getDatastore().createQuery(getEntryClass());
		Pattern cPattern = Pattern.compile("^.*" + stockCode + ".*$",Pattern.CASE_INSENSITIVE);
		Pattern nPattern = Pattern.compile("^.*" + stockName.replaceAll("([**])" , "\\\\$1") + ".*$",Pattern.CASE_INSENSITIVE);
		query.or(query.criteria("miniblogContent").equal(cPattern), query.criteria("miniblogContent").equal(nPattern));
		if(isReport)
			query.filter("contentType", 3);
		else
			query.filter("contentType", 1);
		
		// Paging defaults are set after the filters are built, but they follow the same rule as
		// the other paged methods.
		pageSize = (pageSize==0)?10000:pageSize;
		pageNum = (pageNum==0)?1:pageNum;
		int skip = (pageNum-1)*pageSize;
		
		return query.filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order("-miniblog_id").offset(skip).limit(pageSize).asList();
	}
	
	/**
	 * @功能说明：查找对某只股票的相关观点
	 * @param stockCode
	 * @param stockName
	 * @param pageNum
	 * @param pageSize
	 */
	public List<Miniblog> findMBlogByStockPageByTag(Long stockId, String stockCode, String stockName, int pageNum, int pageSize){
		pageSize = (pageSize == 0) ? 10000 : pageSize;
		pageNum = (pageNum == 0) ? 1 : pageNum;
		int skip = (pageNum - 1) * pageSize;
		
		// Tags are stored as "<stockId>_<code or name>". For stockId 12 and code "ABC", the first
		// key is "12_ABC". A post tagged with either key matches.
		String searchKey1 = stockId + "_" + stockCode;
		String searchKey2 = stockId + "_" + stockName;

		
		Query<Miniblog> query = getDatastore().createQuery(getEntryClass()).filter("contentType", 1).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL);
		query.or(query.criteria("stockTagArray").equal(searchKey1), query.criteria("stockTagArray").equal(searchKey2));
		
		return query.order("-miniblog_id").offset(skip).limit(pageSize).asList();
	}

	
	/**
	 * @功能说明：查找对某只股票的相关观点总数
	 * @param stockCode
	 * @param stockName
	 */
	public Long findMBlogByStockPageCount(String stockCode,String stockName, boolean isReport){
		// Uses the same content, type and status conditions as findMBlogByStockPage, so this total
		// lines up with its pages.
		Query<Miniblog> query = getDatastore().createQuery(getEntryClass());
		Pattern cPattern = Pattern.compile("^.*" + stockCode + ".*$",Pattern.CASE_INSENSITIVE);
		Pattern nPattern = Pattern.compile("^.*" + stockName.replaceAll("([**])" , "\\\\$1") + ".*$",Pattern.CASE_INSENSITIVE);
		query.or(query.criteria("miniblogContent").equal(cPattern), query.criteria("miniblogContent").equal(nPattern));
		if(isReport)
			query.filter("contentType", 3);
		else
			query.filter("contentType", 1);
		return query.filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).countAll();
	}

	
	/**
	 * @功能说明：查询自从startTime开始的新消息数
	 * @param authorList:关注用户的列表
	 * @param startTime:系统时间
	 */
	public Long queryNewsCount(List<Object> authorList, int startTime){
		// An empty list returns 0 without running a query. A null list would throw when size() is
		// called.
		if(authorList.size() == 0)
			return 0l;
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		// This count has no miniblogStatus filter, so posts of any status after startTime are
		// counted.
		return query.field("authorId").hasAnyOf(authorList).filter("postTime >",startTime).countAll();
	}

	/**
	 * @功能说明：查询自从startTime开始的新消息列表
	 * @param authorList:关注用户的列表
	 * @param startTime:系统时间
	 * @param limit : 返回条数
	 * 
	 */
	public List<Miniblog> queryNewsList(List<Object> authorList, int startTime, int limit){
		// An empty author list gives null, not an empty list, so callers must check for null.
		if(authorList.size() == 0)
			return null;
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		return query.field("authorId").hasAnyOf(authorList).filter("postTime >",startTime).order("-miniblog_id").limit(limit).asList();
	}

	/**
	 * @功能说明：根据miniblog查询自从lastMiniblogId开始的新消息数
	 * @param authorList:关注用户的列表
	 * @param lastMiniblogId:上次的微博ID
	 */
	public Long queryNewsCountByLastId(List<Object> authorList, Long lastMiniblogId){
		if(authorList.size() == 0)
			return 0l;
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		// miniblogId > lastMiniblogId counts only posts created after the last one the reader saw,
		// because ids rise with each saveMiniBlog call.
		return query.field("authorId").hasAnyOf(authorList).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).filter("miniblogId >", lastMiniblogId).countAll();
	}
	/**
	 * @功能说明：据发布时间查询出新消息数
	 * @param authorList:关注用户的列表
	 * @param postTime:系统时间
	 */
	public Long queryNewsCountByTime(List<Object> authorList, int postTime){
		if(authorList.size() == 0)
			return 0l;
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		return query.field("authorId").hasAnyOf(authorList).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).filter("postTime >", postTime).countAll();
	}
	/**
	 * @功能说明：根据miniblog查询自从lastMiniblogId开始的新消息列表
	 * @param authorList:关注用户的列表
	 * @param lastMiniblogId:
	 * @param limit : 限制条数
	 */
	public List<Miniblog> queryNewsListByLastId(List<Object> authorList,Long lastMiniblogId, int limit){
		if(authorList.size() == 0)
			return null;
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		// Like queryNewsList, an empty author list yields null. Only normal-status posts newer
		// than lastMiniblogId are returned, newest first.
		return query.field("authorId").hasAnyOf(authorList).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).filter("miniblogId >", lastMiniblogId).order("-miniblog_id").limit(limit).asList();
	}
	
	/**
	 * @功能说明：根据微博编号列表查找微博
	 * @param miniblogIds
	 */
	public List<Miniblog> queryByMiniblogIds(List<Object> miniblogIds){
		return getDatastore().find(Miniblog.class).field("miniblogId").hasAnyOf(miniblogIds).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).order("-miniblog_id").asList();
	}
	
	/**
	 * Reads the counter without incrementing it. The result is null when no Sequence document
	 * exists for that class name yet.
	 */
	public Sequence getStoreSeqence(@SuppressWarnings("rawtypes") Class clazz){
		String entitySeqence = clazz.getSimpleName();
		return getDatastore().createQuery(Sequence.class).filter("tableName", entitySeqence).get();
	}

	/**
	 * @param authorIds
	 * @param stockCode
	 * @param stockName
	 * @param sinceTime
	 * @return
	 */
	public List<Miniblog> findNewPromoMiniblog(List<Object> authorIds, String stockCode, String stockName, Integer sinceTime) {
		Query<Miniblog> query = getDatastore().createQuery(getEntryClass());
		Pattern patternCode = Pattern.compile("^.*" + stockCode + ".*$", Pattern.CASE_INSENSITIVE);
		Pattern patternName = Pattern.compile("^.*" + stockName.replaceAll("([**])" , "\\\\$1") + ".*$",Pattern.CASE_INSENSITIVE);
		query.field("authorId").hasAnyOf(authorIds);
		query.filter("postTime > ", sinceTime);
		query.field("promoFlag").notEqual(1);
		query.filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL);
		query.or(query.criteria("miniblogContent").equal(patternCode),query.criteria("miniblogContent").equal(patternName));
		query.retrievedFields(true);
		return query.asList();
	}

	
	/**
	 * 查询股票的微推荐观点列表<br>
	 * @return
	 */
	public List<Miniblog> queryStockEliteBlogs(List<StockProfile> stocks, Integer limitNum){
		// A null list returns null. An empty list still runs a query, with no patterns and no user
		// ids.
		if(stocks == null)
			return null;
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		List<Object> uIdslist = new ArrayList<Object>(stocks.size());
		List<Pattern> p = new ArrayList<Pattern>();
		for (StockProfile stock : stocks) {
			uIdslist.add(stock.getUserId());
			String code = stock.getStockCode();
			// For stockType 0, the market type is put in front of the code before it becomes a
			// pattern. Other types use the bare code.
			if(stock.getStockType().intValue() == 0)
				code = stock.getMarketType() + code;
			Pattern pattern1 = Pattern.compile("^.*" + code + ".*$", Pattern.CASE_INSENSITIVE);
			p.add(pattern1);
			Pattern pattern2 = Pattern.compile("^.*" + stock.getStockName().replaceAll("([**])" , "\\\\$1") + ".*$",Pattern.CASE_INSENSITIVE);
			p.add(pattern2);
		}
		query.filter("promoFlag", 1);
		// in() over the pattern list requires the content to match at least one of the code or
		// name patterns of any stock.
		query.field("miniblogContent").in(p);
		// Among promoted posts that match, keep those with contentType 1, or those written by one
		// of the stocks' own user ids.
		query.or(query.criteria("contentType").equal(1),query.criteria("authorId").hasAnyOf(uIdslist));
		query.order("-post_time");
		// A null limitNum becomes 0. MongoDB treats a limit of 0 as no limit, so every match is
		// returned.
		if(limitNum == null)
			limitNum = 0;
		query.limit(limitNum);
		
		return query.asList();
	}
	
	/**
	 * 查询股票的微推荐观点列表<br>
	 * @return
	 */
	public List<Miniblog> queryStockEliteByTags(List<StockProfile> stocks, Integer limitNum){
		if(stocks == null)
			return null;
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		List<Object> stockIdslist = new ArrayList<Object>(stocks.size());
		List<Object> uIdslist = new ArrayList<Object>(stocks.size());
		for (StockProfile stock : stocks) {
			uIdslist.add(stock.getUserId());
			stockIdslist.add(stock.getId());
		}
		// Matches posts whose stockTagList holds an entry with any of the stock ids. This uses
		// stored tags rather than text patterns like queryStockEliteBlogs.
		query.field("stockTagList.stockId").hasAnyOf(stockIdslist);
		query.filter("promoFlag", 1);
		query.or(query.criteria("contentType").equal(1),query.criteria("authorId").hasAnyOf(uIdslist));
		query.order("-post_time");
		if(limitNum == null)
			limitNum = 0;
		query.limit(limitNum);
		
		return query.asList();
	}

	/**
	 * @功能说明：查找不包含userId的微博信息列表
	 * @param userId
	 * @param contentType 内容类型
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<Miniblog> queryNewMiniblogs(Long userId, Integer contentType, int pageNum, int pageSize) {
		pageSize = (pageSize==0)?10000:pageSize;
		pageNum = (pageNum==0)?1:pageNum;
		int skip = (pageNum-1)*pageSize;
	    // notEqual on authorId leaves out the given user's own posts from the stream of that
	    // contentType.
	    List<Miniblog> list=getDatastore().find(Miniblog.class).filter("contentType", contentType).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).field("authorId").notEqual(userId).order("-miniblog_id").offset(skip).limit(pageSize).asList();
	    return list;
	}
	
	/**
	 * @功能说明：查询自从lastMiniblogId开始的新消息数 除掉自已的
	 * @param userId
	 * @param lastMiniblogId:上次的微博ID
	 */
	public Long queryNewsCountByLastId(Long userId, Long lastMiniblogId){
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		// Counts normal posts by anyone except userId that are newer than lastMiniblogId.
		return query.field("authorId").notEqual(userId).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).filter("miniblogId >", lastMiniblogId).countAll();
	}
	
	/**
	 * @功能说明：根据发布时间查询出新消息数 除掉自已的
	 * @param userId
	 * @param postTime:系统时间
	 */
	public Long queryNewsCountByPostTime(Long userId, int postTime){
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		return query.field("authorId").notEqual(userId).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).filter("postTime >", postTime).countAll();
	}
	
	
	/**
	 * @功能说明：根据topicId查找所有的做为普通博客发出的信息
	 * @param topicId
	 * @param pageNum
	 * @param pageSize
	 */
	public List<Miniblog> findByTopicId(Long topicId,long topicWeboId,int pageNum, int pageSize){
		// This method gives no defaults, so pageNum must start at 1. For example, pageNum 2 with
		// pageSize 15 skips 15 rows.
		int skip = (pageNum-1)*pageSize;
		// A one-element list lets hasAnyOf match topicId inside the topiclist array. The topic's
		// own post, topicWeboId, is left out.
		List<Long> topicIdList = new ArrayList<Long>();
		topicIdList.add(topicId);
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		return query.field("topiclist.topicId").hasAnyOf(topicIdList).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).filter("miniblogId !=", topicWeboId).order("-miniblog_id").offset(skip).limit(pageSize).asList();
	}

	/**
	 * 根据话题编号获得相应的博客
	 * @param topicIds
	 * @return
	 */
	public List<Miniblog> findByTopicIds(List<Long> topicIds) {
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		return query.field("topiclist.topicId").hasAnyOf(topicIds).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).asList();
	}

	/**
	 * @功能说明：根据topicId查找所有的做为普通博客发出的总数
	 * @param topicId
	 */
	public Long queryCountByTopicId(long topicId){
		List<Long> topicIdList=new ArrayList<Long>();
		topicIdList.add(topicId);
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		// Has no exclusion of the topic's own post, unlike findByTopicId, so this total can be one
		// higher than the rows that method pages through.
		return query.field("topiclist.topicId").hasAnyOf(topicIdList).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).countAll();
	}	
	/**
	 * @功能说明：查询自从lastMiniblogId开始的新消息数 除掉自已的
	 * @param userId
	 * @param topicId
	 * @param miniblogId
	 * @param lastMiniblogId:上次的微博ID
	 */
	public Long queryTopicCountByLastId(Long userId,Long topicId,Long miniblogId,Long lastMiniblogId){
			List<Long> topicIdList = new ArrayList<Long>();
			topicIdList.add(topicId);
			Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
			// Counts posts on the topic that are newer than lastMiniblogId. Posts by userId and
			// the post miniblogId itself are left out.
			return query.field("authorId").notEqual(userId).field("topiclist.topicId").hasAnyOf(topicIdList).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).filter("miniblogId >", lastMiniblogId).filter("miniblogId !=", miniblogId).countAll();
	}
	/**
	 * 根据miniblog Id更新topirclist
	 * @param miniblogId
	 * @param list
	 */
    public void updateTopicListByMiniblogId(Long miniblogId,List<TopicList> list){  
    	Query<Miniblog> q=  getDatastore().createQuery(Miniblog.class).filter("miniblogId", miniblogId);
    	// set replaces the whole topiclist array with list. It does not append to it.
    	UpdateOperations<Miniblog> uos=getDatastore().createUpdateOperations(Miniblog.class).set("topiclist", list);
        getDatastore().update(q, uos);
            
    }

    /**
     * @function 统计某一用户的微博数量
     * @param authorId
     * @return 微博数量
     */
	public long countMiniblog(Long authorId) {
		Query<Miniblog> query = getDatastore().createQuery(Miniblog.class);
		return  query.filter("authorId", authorId).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL).countAll();
	}
	
	
	/**
	 * 微账号留言列表
	 * @param inName 字段名
	 * @param inValues 字段值集合
	 * @param values 其它过滤条件
	 * @param orderName 排序关键字
	 * @param pageNum 页码
	 * @param pageSize  页容量
	 * @return	微博列表
	 */
	public List<Miniblog> queryAccountMiniblogsPage(String inName,List<Object> inValues,Map<String, Object> values,String orderName,Integer pageNum,Integer pageSize) {
		
		// offset stays 0 and no limit is set unless both pageNum and pageSize are given. In that
		// case every matching post is returned.
		int offset = 0 ;
		Query<Miniblog> q = getDatastore().createQuery(Miniblog.class);
		
		// The " in" suffix makes Morphia match inName against any value in inValues.
		q.filter(inName + " in", inValues);

		if (values != null) {
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				q.filter(entry.getKey(), entry.getValue());
			}
		}

		if (orderName != null) {
			q.order(orderName);
		}

		if (pageNum != null && pageSize != null) {
			// Only a positive page number is reduced by one, so pageNum 0 and pageNum 1 both start
			// at offset 0. For example, pageNum 3 with pageSize 10 gives offset 20.
			if (pageNum > 0) {
				pageNum -= 1;
			}

			offset = pageNum * pageSize;

			q.offset(offset);
			q.limit(pageSize);
		}

		return q.asList();
		
		
	}
	
	/**
	 * Runs an unindexed regex count across two text fields. On a RuntimeException it prints the
	 * exception class and whether the exception is a MongoException or a MongoException.Network,
	 * then returns 0 instead of throwing.
	 */
	public Integer timeOutTest(boolean flag){
		try {
			Query<Miniblog> q = getDatastore().createQuery(Miniblog.class);
			Pattern pattern = Pattern.compile("^.*1wasdfw.*$",Pattern.CASE_INSENSITIVE);
			Pattern pattern1 = Pattern.compile("^.*1wasdfw.*$",Pattern.CASE_INSENSITIVE);
			q.or(q.criteria("miniblogContent").equal(pattern), q.criteria("postTypeCaption").equal(pattern1));
			// getCount returns a long, which is narrowed to int here.
			return (int) getDatastore().getCount(q);
		}catch (RuntimeException e) { 
			System.out.println(e.getClass());
			System.out.println(e.getClass().getName());
			System.out.println(e instanceof com.mongodb.MongoException);
			System.out.println(e instanceof com.mongodb.MongoException.Network);
			return 0;
		}
		
	}
	
	
	
	/**
	 * 更新该miniblogId对应的stockTagArray 
	 * @param miniblogId 此微博id
	 * @param stockTagArray 将要set进数据库的值
	 */
	public int setStockTagArray(Long miniblogId, String[] stockTagArray) {
        // This update matches on "miniblog_id" and sets "stock_tag_array", and the whole array is
        // replaced. The returned updated count is 0 when no post has that id.
        Query<Miniblog> q = getDatastore().createQuery(Miniblog.class).filter("miniblog_id", miniblogId);
        UpdateOperations<Miniblog> ops = getDatastore().createUpdateOperations(Miniblog.class).set("stock_tag_array", stockTagArray);
        return getDatastore().update(q, ops).getUpdatedCount();
	}

	public List<Miniblog> findPopular(Integer lastTime, Long maxId, Integer limit) {
		
		Query<Miniblog> q = getDatastore().createQuery(Miniblog.class).filter("contentType", 1).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL);
		if(maxId != null && maxId > 0)
			q.filter("miniblogId >", maxId);
		if(lastTime != null && lastTime > 0)
			q.filter("postTime >", lastTime);
		// Popular means more than 5 forwards or more than 5 comments. When lastTime is missing,
		// not positive, or older than DateUtil.previousSecond(7), a further postTime lower bound
		// from that call is added. Results are ordered by comment count, most first.
		q.or(q.criteria("forwardCount").greaterThan(5), q.criteria("commentCount").greaterThan(5));
		//秒时间格式7天前的秒
		if(lastTime == null || lastTime <= 0 || lastTime < DateUtil.previousSecond(7))
			q.filter("postTime >", DateUtil.previousSecond(7));
		return q.order("-comment_count").limit(limit).asList();
	}

	public long findPopularCount(Integer lastTime, Long maxId) {
		// Applies the same filters as findPopular except the seven-day postTime bound.
		Query<Miniblog> q = getDatastore().createQuery(Miniblog.class).filter("contentType", 1).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL);
		if(maxId != null && maxId > 0)
			q.filter("miniblogId >", maxId);
		if(lastTime != null && lastTime > 0)
			q.filter("postTime >", lastTime);
		q.or(q.criteria("forwardCount").greaterThan(5), q.criteria("commentCount").greaterThan(5));
		return q.countAll();
	}

	public List<Miniblog> findAround(Integer lastTime, Long maxId,
			Long maxUserId, Integer limit) {
		Query<Miniblog> q = getDatastore().createQuery(Miniblog.class).filter("contentType", 1).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL);
		if(maxId != null && maxId > 0)
			q.filter("miniblogId >", maxId);
		if(lastTime != null && lastTime > 0)
			q.filter("postTime >", lastTime);
		// A positive maxUserId keeps only authors with smaller ids. Together with maxId and
		// lastTime, this lets the caller resume where a page ended.
		if(maxUserId != null && maxUserId > 0)
			q.filter("authorId <", maxUserId);
		return q.order("-miniblog_id").limit(limit).asList();
	}

	public long findAroundCount(Integer lastTime, Long maxId, Long maxUserId) {
		// Same conditions as findAround without sort or limit, so it counts all the posts that
		// method could return.
		Query<Miniblog> q = getDatastore().createQuery(Miniblog.class).filter("contentType", 1).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL);
		if(maxId != null && maxId > 0)
			q.filter("miniblogId >", maxId);
		if(lastTime != null && lastTime > 0)
			q.filter("postTime >", lastTime);
		if(maxUserId != null && maxUserId > 0)
			q.filter("authorId <", maxUserId);
		return q.countAll();
	}
	
	/**
	 * 分析用户发布微博数
	 */
	public long computeMiniCountByUser(Long userId, Integer start, Integer end) {
		// The time range is half-open, start <= postTime < end, so back-to-back ranges never count
		// a post twice.
		Query<Miniblog> q = getDatastore().createQuery(Miniblog.class).filter("authorId", userId).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL)
		.filter("postTime >=", start).filter("postTime <", end);
		return q.countAll();
	}
	
	/**
	 * 分析出入金信息
	 */
	public long computeCommentAccountCountByUser(Long userId, Integer start, Integer end, String filter) {
		// filter is used as a case-sensitive regex on postTypeCaption, not matched literally,
		// within the same author, status and time range.
		Pattern cPattern = Pattern.compile("^.*" + filter + ".*$");
		Query<Miniblog> q = getDatastore().createQuery(Miniblog.class).filter("authorId", userId).filter("miniblogStatus", Constants.MINIBLOG_STATUS_NORMAL)
		.filter("postTime >=", start).filter("postTime <", end);
		q.filter("postTypeCaption", cPattern);
		return q.countAll();
	}
	
	/**
	 * 分析精品观点数
	 */
	public long computeEliteMiniCountByUser(Long userId, Integer start, Integer end) {
		// This count has no miniblogStatus condition, so elite posts of any status within [start,
		// end) are counted.
		Query<Miniblog> q = getDatastore().createQuery(Miniblog.class).filter("authorId", userId)
				.filter("postTime >=", start).filter("postTime <", end).filter("eliteFlag", new Integer(1));
		return q.countAll();
	}
	
}
