/*
 * Implements generic MongoDB data access through Morphia for one entity type per subclass. Each
 * subclass supplies the entity class and a sample instance whose key name drives every id-based
 * query. Each operation calls getDatastore, which fetches a BaseMorphia bean named by ConfigUtil's
 * database map for the entity class; after setSlaveOk(true) on the same thread, it fetches that
 * name plus "SlaveOk" once. Saving draws ids from one Sequence document per entity class. The
 * update methods build set operations by reflecting over getter/setter pairs, and the query
 * helpers turn maps of field expressions into ANDed filters, sorts and paging offsets.
 */
package com.raldalin.sns.base;

import com.raldalin.sns.common.Constants;
import com.raldalin.sns.model.utils.Sequence;
import com.raldalin.sns.util.BeanUtil;
import com.raldalin.sns.util.ConfigUtil;
import com.raldalin.sns.util.page.Page;
import com.raldalin.sns.util.page.PageRequest;
import com.raldalin.sns.util.spring.SpringContext;
import com.google.code.morphia.Datastore;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;
import com.google.code.morphia.query.UpdateResults;
import com.mongodb.WriteResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 所有Dao的基类，实现EntryDao接口的所有操作
 */
public abstract  class BaseDao<T>  implements EntityDao<T> {
	private Logger logger=Logger.getLogger(BaseDao.class);
	/**
	 * Per-thread one-shot flag: getDatastore reads it and resets it to false, so setSlaveOk(true)
	 * affects only the next getDatastore call made on this thread.
	 */
	private ThreadLocal<Boolean>  slaveOk=new ThreadLocal<Boolean>();
	
	@Autowired
	SpringContext crhSpringContext;
	
	/**
	 * Subclasses return the Morphia-mapped class used for queries and update operations, and whose
	 * simple name keys the Sequence counter in save.
	 */
	public abstract Class<T> getEntryClass();
	
	/**
	 * Used for its key name in id filters, and in findIn/findNotIn for its runtime class.
	 */
	public abstract BaseEntity getEntryObject();
	
	protected Datastore getDatastore() {
		// The flag is cleared before the lookup, so a method that calls getDatastore several
		// times, such as deleteById, uses the SlaveOk datastore only for its first call. Example:
		// if the map gives "userDb", the bean "userDbSlaveOk" is used once, then "userDb" again.
		if(slaveOk.get()!=null&&slaveOk.get()){
			setSlaveOk(false);
			return ((BaseMorphia) SpringContext.getBean(ConfigUtil.getDbMap()
					.get(getEntryClass().getName())+"SlaveOk")).getDataStore();
		}
		return ((BaseMorphia) SpringContext.getBean(ConfigUtil.getDbMap()
				.get(getEntryClass().getName()))).getDataStore();
	}
	
	/**
	 * Deletes every document whose key field equals id; the query and the delete each fetch the
	 * datastore separately.
	 */
	public void deleteById(Long id) {
		getDatastore().delete(getDatastore().createQuery(getEntryClass()).filter(getEntryObject().getKeyName(), id));
	}
	
	/**
	 * Returns the first match on the key field, or null when none exists.
	 */
	public T getById(Long id) {
		T t = getDatastore().createQuery(getEntryClass()).filter(getEntryObject().getKeyName(), id).get();
		return t;
	}
	
	
	/**
	 * Returns -1 when an incrementing entity already has a key and -2 when a non-incrementing one
	 * has none, writing nothing in both cases; otherwise returns the key the entity was saved
	 * with.
	 */
	public Long save(BaseEntity entity) {
		//判断自增属性 不能有自增字段还有id
		if(entity.isIncrementId()&&entity.getKeyValue()!=null)
			return -1l;
		//如果不需要自增、id又为空，直接返回错误
		if(!entity.isIncrementId()&&entity.getKeyValue()==null)
			return -2l;
		//是否需要自增
		if(entity.getKeyValue()==null||"".equals(entity.getKeyValue())){
			// The counter is keyed by the simple class name, so two entity classes with the same
			// simple name share one counter.
			String entitySeqence=getEntryClass().getSimpleName();
			//自增ID
			UpdateOperations<Sequence> up;
			up = getDatastore().createUpdateOperations(Sequence.class).inc("idValue",1);
			// Atomic increment-and-read: oldVersion false returns the document after the
			// increment, and createIfMissing true creates the counter on first use. Example:
			// idValue 41 becomes 42 and the entity gets 42.
			Sequence seqence = getDatastore().findAndModify(getDatastore().createQuery(Sequence.class).filter("tableName", entitySeqence), up, false, true);
			entity.setKeyValue(seqence.getIdValue());
		}
		getDatastore().save(entity);
		return entity.getKeyValue();
	}
	
	
	/**
	 * Morphia's update applies the operations to all documents matched by query; the UpdateResults
	 * is returned typed as Object.
	 */
	public Object update(Query<T> query,UpdateOperations<T> uos){
		UpdateResults<T> update = getDatastore().update(query, uos);
		return update;
	}
	
	public WriteResult deleteByQuery(Query<T> q){
		return getDatastore().delete(q);
	}
	
	
	/**
	 * 默认更新所有字段
	 * 
	 * @see com.raldalin.sns.base.EntityDao#update(com.raldalin.sns.base.BaseEntity)
	 */
	public boolean update(BaseEntity entity) {
		// A null or zero key is treated as unsaved, so nothing is written and false is returned.
		if (entity.getKeyValue() == null || entity.getKeyValue()==0l)
			return false;

		UpdateOperations<T> uos = getDatastore().createUpdateOperations(
				getEntryClass());

		boolean flag = false;
		// getDeclaredFields sees only fields declared on the entity's own class, so inherited
		// fields are never updated.
		Field[] files = entity.getClass().getDeclaredFields();
		for (int i = 0; i < files.length; i++) {
			String filedName = files[i].getName();
			//id不能为键
			if(filedName.equals(entity.getKeyName()))
				continue;
			// 获取set、get方法
			String methodGet = "get"+ filedName.substring(0, 1).toUpperCase()+ filedName.substring(1);
			String methodSet = "set"+ filedName.substring(0, 1).toUpperCase()+ filedName.substring(1);

			// getDeclaredMethod throws when the getter or the matching setter is not declared on
			// that class; the empty catch below then skips the field, so only properties with both
			// accessors are written.
			try {
				// 获取set、get方法
				Method getter = entity.getClass().getDeclaredMethod(methodGet);
				Method setMethod = entity.getClass().getDeclaredMethod(methodSet, files[i].getType());

				if (getter != null && setMethod != null) {
					// Null values are skipped, so this method cannot clear a field;
					// unsetColumnById does that.
					if (getter.invoke(entity) == null)
						continue;
					//判断值的类型
					if(!BeanUtil.getBASE_CLASSES().contains(files[i].getType())){
						//获取内部Class
						Class subEntryClass=files[i].getType();
						// A field whose type is not in BeanUtil.getBASE_CLASSES() is expanded one
						// level: each of its own base-type properties with both accessors becomes
						// a dotted set, and deeper nested objects are ignored.
						Object subEntry=getter.invoke(entity);
						Field[] subFiles=subEntryClass.getDeclaredFields();
						for(int j=0;j<subFiles.length;j++){
							//获取内部Class域名
							String subFiledName=subFiles[j].getName();
							// 获取set、get方法
							String subMethodGet = "get"+ subFiledName.substring(0, 1).toUpperCase()+ subFiledName.substring(1);
							String subMethodSet = "set"+ subFiledName.substring(0, 1).toUpperCase()+ subFiledName.substring(1);
							
							// A missing accessor on the nested class throws out to the outer
							// catch, which abandons the remaining nested properties of this field.
							Method subDoMethod = subEntryClass.getDeclaredMethod(subMethodGet);
							Method subSetMethod = subEntryClass.getDeclaredMethod(subMethodSet, subFiles[j].getType());
							
							if(subDoMethod != null && subSetMethod != null){
								if(BeanUtil.getBASE_CLASSES().contains(subFiles[j].getType())){
									if (subDoMethod.invoke(subEntry) == null)
										continue;
									// flag records that at least one set was queued; with none, no
									// update is sent and false is returned.
									flag = true;
									// The path uses the field name. A field called profile of type
									// UserInfo becomes "profile.name".
									uos.set(filedName+"."+subFiledName, subDoMethod.invoke(subEntry));
								}
							}
						}
					}else{
						// Base-type values are set under the field name itself, e.g. a non-null
						// nickname becomes a set of "nickname".
						flag = true;
						uos.set(filedName, getter.invoke(entity));
					}
				}
			} catch (Exception e) {
			}
		}
		try {
			// updateFirst with createIfMissing false changes at most the first document with this
			// key and never inserts; a failure is logged and reported as false.
			if (flag)
				getDatastore().updateFirst(getDatastore().createQuery(getEntryClass()).filter(entity.getKeyName(), entity.getKeyValue()), uos, false);
		} catch (Exception e) {
			logger.error("base更新", e);
			flag = false;
		}
		return flag;
	}

	
	/**
	 * 更新排除字段
	 * 
	 * @see com.raldalin.sns.base.EntityDao#update(com.raldalin.sns.base.BaseEntity)
	 */
	public boolean updateExclude(BaseEntity entity,HashSet<String> excludeProperties) {
		// Same reflective walk as update(BaseEntity), but top-level fields named in
		// excludeProperties are skipped along with the key; excludeProperties must be non-null and
		// is not consulted for nested properties.
		if (entity.getKeyValue() == null || entity.getKeyValue()==0l)
			return false;

		UpdateOperations<T> uos = getDatastore().createUpdateOperations(
				getEntryClass());

		boolean flag = false;
		Field[] files = entity.getClass().getDeclaredFields();
		for (int i = 0; i < files.length; i++) {
			String filedName = files[i].getName();
			//id不能为键
			if(filedName.equals(entity.getKeyName())||excludeProperties.contains(filedName))
				continue;
			// 获取set、get方法
			String methodGet = "get"+ filedName.substring(0, 1).toUpperCase()+ filedName.substring(1);
			String methodSet = "set"+ filedName.substring(0, 1).toUpperCase()+ filedName.substring(1);

			try {
				// 获取set、get方法
				Method getter = entity.getClass().getDeclaredMethod(methodGet);
				Method setMethod = entity.getClass().getDeclaredMethod(methodSet, files[i].getType());

				if (getter != null && setMethod != null) {
					if (getter.invoke(entity) == null)
						continue;
					//判断值的类型
					if(!BeanUtil.getBASE_CLASSES().contains(files[i].getType())){
						//获取内部Class
						Class subEntryClass=files[i].getType();
						Object subEntry=getter.invoke(entity);
						Field[] subFiles=subEntryClass.getDeclaredFields();
						for(int j=0;j<subFiles.length;j++){
							//获取内部Class域名
							String subFiledName=subFiles[j].getName();
							// 获取set、get方法
							String subMethodGet = "get"+ subFiledName.substring(0, 1).toUpperCase()+ subFiledName.substring(1);
							String subMethodSet = "set"+ subFiledName.substring(0, 1).toUpperCase()+ subFiledName.substring(1);
							
							Method subDoMethod = subEntryClass.getDeclaredMethod(subMethodGet);
							Method subSetMethod = subEntryClass.getDeclaredMethod(subMethodSet, subFiles[j].getType());
							
							if(subDoMethod != null && subSetMethod != null){
								if(BeanUtil.getBASE_CLASSES().contains(subFiles[j].getType())){
									if (subDoMethod.invoke(subEntry) == null)
										continue;
									flag = true;
									// Here the dotted path starts with the nested class's simple
									// name with its first letter lowercased, not the field name: a
									// field profile of type UserInfo yields "userInfo.name".
									uos.set(subEntryClass.getSimpleName().substring(0, 1).toLowerCase()+subEntryClass.getSimpleName().substring(1)+"."+subFiledName, subDoMethod.invoke(subEntry));
								}
							}
						}
					}else{
						flag = true;
						uos.set(filedName, getter.invoke(entity));
					}
				}
			} catch (Exception e) {
			}
		}
		try {
			if (flag)
				getDatastore().updateFirst(getDatastore().createQuery(getEntryClass()).filter(entity.getKeyName(), entity.getKeyValue()), uos, false);
		} catch (Exception e) {
			logger.error("base更新", e);
			flag = false;
		}
		return flag;
	}

	/**
	 * 更新包括字段
	 * 
	 * @see com.raldalin.sns.base.EntityDao#update(com.raldalin.sns.base.BaseEntity)
	 */
	public boolean updateInclude(BaseEntity entity,HashSet<String> includeProperties) {
		// Only top-level fields listed in includeProperties are considered, so an empty set queues
		// nothing and returns false; every non-null base-type nested property of an included field
		// is written.
		if (entity.getKeyValue() == null || entity.getKeyValue()==0l)
			return false;

		UpdateOperations<T> uos = getDatastore().createUpdateOperations(
				getEntryClass());

		boolean flag = false;
		Field[] files = entity.getClass().getDeclaredFields();
		for (int i = 0; i < files.length; i++) {
			String filedName = files[i].getName();
			//id不能为键
			if(filedName.equals(entity.getKeyName())||!includeProperties.contains(filedName))
				continue;
			// 获取set、get方法
			String methodGet = "get"+ filedName.substring(0, 1).toUpperCase()+ filedName.substring(1);
			String methodSet = "set"+ filedName.substring(0, 1).toUpperCase()+ filedName.substring(1);

			try {
				// 获取set、get方法
				Method getter = entity.getClass().getDeclaredMethod(methodGet);
				Method setMethod = entity.getClass().getDeclaredMethod(methodSet, files[i].getType());

				if (getter != null && setMethod != null) {
					if (getter.invoke(entity) == null)
						continue;
					//判断值的类型
					if(!BeanUtil.getBASE_CLASSES().contains(files[i].getType())){
						//获取内部Class
						Class subEntryClass=files[i].getType();
						Object subEntry=getter.invoke(entity);
						Field[] subFiles=subEntryClass.getDeclaredFields();
						for(int j=0;j<subFiles.length;j++){
							//获取内部Class域名
							String subFiledName=subFiles[j].getName();
							// 获取set、get方法
							String subMethodGet = "get"+ subFiledName.substring(0, 1).toUpperCase()+ subFiledName.substring(1);
							String subMethodSet = "set"+ subFiledName.substring(0, 1).toUpperCase()+ subFiledName.substring(1);
							
							Method subDoMethod = subEntryClass.getDeclaredMethod(subMethodGet);
							Method subSetMethod = subEntryClass.getDeclaredMethod(subMethodSet, subFiles[j].getType());
							
							if(subDoMethod != null && subSetMethod != null){
								if(BeanUtil.getBASE_CLASSES().contains(subFiles[j].getType())){
									if (subDoMethod.invoke(subEntry) == null)
										continue;
									flag = true;
									// Same class-name-based path as updateExclude: an included
									// field profile of type UserInfo sets "userInfo.name".
									uos.set(subEntryClass.getSimpleName().substring(0, 1).toLowerCase()+subEntryClass.getSimpleName().substring(1)+"."+subFiledName, subDoMethod.invoke(subEntry));
								}
							}
						}
					}else{
						flag = true;
						uos.set(filedName, getter.invoke(entity));
					}
				}
			} catch (Exception e) {
			}
		}
		try {
			if (flag)
				getDatastore().updateFirst(getDatastore().createQuery(getEntryClass()).filter(entity.getKeyName(), entity.getKeyValue()), uos, false);
		} catch (Exception e) {
			logger.error("base更新", e);
			flag = false;
		}
		return flag;
	}
	

	/**
	 * 更新字段自增
	 * 
	 * @param id
	 * @param incName
	 * @param inc
	 * @return
	 */
	public boolean updateInc(Long id, String incName, Integer inc) {
		BaseEntity entity = getEntryObject();
		// Adds inc to incName (a negative inc subtracts) on documents matching id; returns true
		// when at least one was changed.
		UpdateOperations<T> uos = getDatastore().createUpdateOperations(getEntryClass()).inc(incName, inc);
		UpdateResults ur = getDatastore().update(getDatastore().createQuery(getEntryClass()).filter(entity.getKeyName(), id), uos);
		if (ur.getUpdatedCount() > 0) return true;
		return false;
	}
	
	/**
	 * 更新字段自增，自增值为负时只更新当前值大于0的记录
	 * 
	 * @param ids
	 * @param incName
	 * @param inc
	 * @return
	 */
	public boolean updateIncBatch(List<Long> ids, String incName, Integer inc) {
		// A null or empty id list is rejected before any query is built.
		if(ids==null||ids.size()<=0)
			return false;
		BaseEntity entity = getEntryObject();
		UpdateOperations<T> uos = getDatastore().createUpdateOperations(getEntryClass()).inc(incName, inc);
		// hasAnyOf builds an $in filter over the key field.
		Query<T> query=getDatastore().createQuery(getEntryClass()).field(entity.getKeyName()).hasAnyOf(ids);
		// For a decrement, only documents whose current value is above zero are touched; e.g. ids
		// [1,2] with inc -1, where document 2 holds 0, updates only document 1.
		if(inc<0){
			query.filter(incName+" >",0);
		}
		UpdateResults ur = getDatastore().update(query, uos);
		if (ur.getUpdatedCount() > 0) 
			return true;
		return false;
	}

	/**
	 * 去掉某一列
	 * 
	 * @param id
	 * @param columnName
	 * @return
	 */
	public int unsetColumnById(Long id, String columnName) {
		// Removes the field columnName from documents with this key and returns how many were
		// updated.
		Query<T> query = getDatastore().createQuery(getEntryClass()).filter(getEntryObject().getKeyName(), id);
		UpdateOperations<T> ops = getDatastore().createUpdateOperations(getEntryClass()).unset(columnName);
		return getDatastore().update(query, ops).getUpdatedCount();
	}

	/**
	 * 去掉所有记录的某一列
	 * 
	 * @param columnName
	 * @return
	 */
	public int unsetColumnById(String columnName) {
		// The unfiltered query matches the whole collection, so the field is removed from every
		// document.
		Query<T> query = getDatastore().createQuery(getEntryClass());
		UpdateOperations<T> ops = getDatastore().createUpdateOperations(getEntryClass()).unset(columnName);
		return getDatastore().update(query, ops).getUpdatedCount();
	}

	/**
	 * 统计
	 * 
	 * @return
	 */
	public long count() {
		return getDatastore().getCount(getEntryClass());
	}

	public List<T> findIn(String inName, List<Object> inValues) {
		// Queries by the runtime class of getEntryObject() rather than getEntryClass(); the raw
		// cast lets the list be returned as List<T>.
		return ((Query) getDatastore().find(getEntryObject().getClass()).field(inName).hasAnyOf(inValues)).asList();
	}
	
	/**
	 * Combines an $in on inName with the filters in values, an optional field projection and an
	 * optional sort.
	 */
	public List<T> findIn(String inName, List<Object> inValues,Map<String, Object> values,String orderName,String... columnNames) {
		Query<T> q = getDatastore().createQuery(getEntryClass());
		if (columnNames != null) {
			q.retrievedFields(true, columnNames);
		}
		// The " in" suffix uses Morphia's operator-in-string filter form.
		q.filter(inName+" in", inValues);
		if (values != null) {
			for (Map.Entry<String, Object> entry : values.entrySet()) {
					q.filter(entry.getKey(), entry.getValue());
			}
		}
		
		if(orderName!=null)
			q.order(orderName);

		return q.asList();
	}
	
	public List<T> findIn(String inName, List<Object> inValues,Map<String, Object> values,String orderName,Integer pageNum, Integer pageSize ,String... columnNames) {
		Query<T> q = getDatastore().createQuery(getEntryClass());
		if (columnNames != null) {
			q.retrievedFields(true, columnNames);
		}
		q.filter(inName+" in", inValues);
		if (values != null) {
			for (Map.Entry<String, Object> entry : values.entrySet()) {
					q.filter(entry.getKey(), entry.getValue());
			}
		}
		
		if(orderName!=null)
			q.order(orderName);
		
		if (pageNum != null && pageSize != null) {
			// pageNum is 1-based: page 3 with size 20 skips 40 and returns up to 20; if either
			// value is null, all matches are returned.
			int skip = (pageNum - 1) * pageSize;
			q.offset(skip).limit(pageSize);
		}

		return q.asList();
	}

	public List<T> findNotIn(String notInName, List<String> notInValues) {
		// hasNoneOf builds a $nin filter, keeping documents whose notInName is none of
		// notInValues.
		return ((Query) getDatastore().find(getEntryObject().getClass()).field(notInName).hasNoneOf(notInValues)).asList();
	}

	/**
	 * 查看所有数据
	 * 
	 * @return
	 */
	public List<T> findAll() {
		// Loads every document of the collection into one list.
		return getDatastore().find(getEntryClass()).asList();
	}

	/**
	 * 通过条件查询获取一条数据
	 * 
	 * @param paramName
	 * @param value
	 * @return
	 */
	public T getByParam(String paramName, Object value) {
		// Returns the first document whose paramName equals value, or null.
		return getDatastore().find(getEntryClass(), paramName, value).get();
	}
	
	/**
	 * 通过条件查询获取多条数据(模糊查询)
	 * 
	 * @param paramName
	 * @param value
	 * @return
	 */
	public List<T> findLikeDataByParam(String paramName, String value,Integer limitNum,String orderParam) {
		Query<T> query = getDatastore().createQuery(getEntryClass());
		// Pattern.quote makes value literal, so this is a case-insensitive contains match; e.g.
		// "a.b" matches only the text a.b, not "axb".
		Pattern pattern = Pattern.compile("^.*" + Pattern.quote(value) + ".*$",Pattern.CASE_INSENSITIVE);
		
		if(orderParam!=null&&!"".equals(orderParam)){
			query.order(orderParam);
		}
		
		// limitNum is unboxed here, so it must be non-null; 0 means no limit.
		if(limitNum==0)
			query.filter(paramName, pattern);
		else
			query.filter(paramName, pattern).limit(limitNum);
		
		return query.asList();
	}

	/**
	 * 多条件查询
	 * 
	 * @param values
	 * @return
	 */
	public T getByParams(Map<String, Object> values) {
		// Each entry adds one filter and all are ANDed; keys may carry an operator, such as "age
		// >". values must be non-null.
		Query<T> q = getDatastore().createQuery(getEntryClass());
		Set<Entry<String, Object>> s = values.entrySet();
		Iterator<Entry<String, Object>> i = s.iterator();
		while (i.hasNext()) {
			Entry<String, Object> e = i.next();
			q.filter(e.getKey(), e.getValue());
		}
		return q.get();
	}

	/**
	 * 通过某种条件群查询
	 * 
	 * @param paramName
	 * @param value
	 * @return
	 */
	public List<T> findByParam(String paramName, Object value) {
		return getDatastore().find(getEntryClass(), paramName, value).asList();
	}
	
	public List<T> findByParamWithOrderParam(String paramName, Object value,String orderParam) {
		// orderParam is a Morphia sort string; a leading "-" sorts that field descending.
		return getDatastore().find(getEntryClass(), paramName, value).order(orderParam).asList();
	}

	public List<T> findByParams(Map<String, Object> values) {
		Query<T> q = getDatastore().createQuery(getEntryClass());
		Set<Entry<String, Object>> s = values.entrySet();
		Iterator<Entry<String, Object>> i = s.iterator();
		while (i.hasNext()) {
			Entry<String, Object> e = i.next();
			q.filter(e.getKey(), e.getValue());
		}

		return q.asList();
	}

	public Long findCountAllByParams(Map<String, Object> values) {
		Query<T> q = getDatastore().createQuery(getEntryClass());
		Set<Entry<String, Object>> s = values.entrySet();
		Iterator<Entry<String, Object>> i = s.iterator();
		while (i.hasNext()) {
			Entry<String, Object> e = i.next();
			q.filter(e.getKey(), e.getValue());
		}

		// countAll counts matches on the server without loading documents.
		return q.countAll();
	}
	
	public List<T> findByParams(Map<String, Object> values,String order) {
		Query<T> q = getDatastore().createQuery(getEntryClass());
		// values must be non-null here, unlike the overload with a limit.
		for (Entry<String, Object> entry : values.entrySet()) {
				q.filter(entry.getKey(), entry.getValue());
		}
		q.order(order);
		return q.asList();
	}
	
	public List<T> findByParams(Map<String, Object> values,String order,int limit) {
		Query<T> q = getDatastore().createQuery(getEntryClass());
		// values may be null, giving an unfiltered query sorted by order and capped at limit.
		if(values!=null){
			for (Entry<String, Object> entry : values.entrySet()) {
					q.filter(entry.getKey(), entry.getValue());
			}
		}
		q.order(order).limit(limit);
		return q.asList();
	}

	public List<T> findByParams(Map<String, Object> values, String... columnNames) {
		// retrievedFields(true, ...) loads only the named fields into the returned entities.
		Query<T> q = getDatastore().createQuery(getEntryClass()).retrievedFields(true, columnNames);
		for (Entry<String, Object> entry : values.entrySet()) {
				q.filter(entry.getKey(), entry.getValue());
		}
		return q.asList();
	}
	
	/**
	 * 多条件查询某列
	 * 
	 * @param values
	 * @param columnNames
	 * @return
	 */
	public T getByParams(Map<String, Object> values, String... columnNames) {
		Query<T> q = getDatastore().createQuery(getEntryClass()).retrievedFields(true, columnNames);
		
		for (Entry<String, Object> entry : values.entrySet()) {
				q.filter(entry.getKey(), entry.getValue());
		}
		// Returns only the named fields of the first match, or null.
		q.limit(1);
		return q.get();
	}
	

	public void updateColumn(Query<T> query, String columnName, String columnValue) {
		UpdateOperations<T> uos = getDatastore().createUpdateOperations(
				getEntryClass());
		uos.set(columnName, columnValue);
		// updateFirst changes at most one matching document and never inserts, as createIfMissing
		// is false; only String values can be set.
		getDatastore().updateFirst(query, uos, false);
	}
	public void updateColumnMulti(Query<T> query, String columnName, String columnValue) {
	    UpdateOperations<T> uos = getDatastore().createUpdateOperations(
	            getEntryClass());
	    uos.set(columnName, columnValue);
	    // update applies the set to every document matched by query, without inserting.
	    getDatastore().update(query, uos, false);
	}

	/*
	 * 多条件修改数据 (non-Javadoc)
	 * 
	 * @see com.raldalin.sns.base.EntityDao#updateMultiterm(java.util.Map,
	 * java.util.Map)
	 */
	public int updateMultiterm(Map<String, Object> criteriaMap, Map<String, Object> modificationMap) {
		UpdateOperations<T> uos = null;
		Query<T> query = null;
		// A RuntimeException while building is printed, and no update is run.
		try {
			Iterator<String> iterator = modificationMap.keySet().iterator();
			uos = getDatastore().createUpdateOperations(getEntryClass());
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Each modification key becomes a $set and may be a dotted path.
				uos.set(key, modificationMap.get(key));
			}
			Iterator<String> cIterator = criteriaMap.keySet().iterator();
			query = getDatastore().createQuery(getEntryClass());
			while (cIterator.hasNext()) {
				String key = cIterator.next();
				query.filter(key, criteriaMap.get(key));
			}
		}catch (RuntimeException e){
			e.printStackTrace();
			return 0;
		}
		// Returns the number of documents changed; every match of the criteria is updated.
		return getDatastore().update(query, uos).getUpdatedCount();
	}

	public List<T> queryListByPage(PageRequest pageRequest) {
		int pageSize = pageRequest.getPageSize();
		// A page size or page number of 0 falls back to Constants.COS_PAGE_SIZE and page 1; e.g.
		// page 3 at size 10 skips 20.
		pageSize = pageSize == 0 ? Constants.COS_PAGE_SIZE : pageSize;
		int pageno = pageRequest.getPageNumber();
		pageno = pageno == 0 ? 1 : pageno;
		String sortColums = pageRequest.getSortColumns();
		int skip = (pageno - 1) * pageSize;
		Query<T> query = composerQuery(pageRequest);
		if (sortColums != null && sortColums.length() > 0) {
			query.order(sortColums);
		}
		List<T> list = query.skip(skip).limit(pageSize).asList();
		return list;
	}

	public Long queryCountByPage(PageRequest pageRequest) {
		Query<T> query = composerQuery(pageRequest);
		return query.countAll();
	}

	private Query<T> composerQuery(PageRequest pageRequest) {
		// Filter keys are used as Morphia filter expressions, so "age >" with 18 selects ages
		// above 18; a null or empty map gives an unfiltered query.
		Map filter = (Map) pageRequest.getFilters();
		Query<T> query = getDatastore().createQuery(getEntryClass());
		if (filter != null && filter.size() > 0) {
			Set<Entry<String, Object>> s = filter.entrySet();
			Iterator<Entry<String, Object>> i = s.iterator();
			while (i.hasNext()) {
				Entry<String, Object> e = i.next();
				query.filter(e.getKey(), e.getValue());
			}
			return query;
		}
		return query;
	}

	public Page<T> pageQuery(PageRequest pageRequest) {
		// Repeats the defaults of queryListByPage so the Page reports the page number and size
		// actually used.
		int pageSize = pageRequest.getPageSize();
		pageSize = pageSize == 0 ? Constants.COS_PAGE_SIZE : pageSize;
		int pageno = pageRequest.getPageNumber();
		pageno = pageno == 0 ? 1 : pageno;
		// The count and the list are two separate queries, and the count is narrowed to int;
		// because the count calls getDatastore first, a pending setSlaveOk(true) applies only to
		// the count.
		int totalCount = queryCountByPage(pageRequest).intValue();
		List<T> list = queryListByPage(pageRequest);
		return new Page<T>(pageno, pageSize, totalCount, list);
	}

	/**
	 * Passing true sends the next getDatastore call on this thread to the SlaveOk bean.
	 */
	public void setSlaveOk(Boolean slaveOk) {
		this.slaveOk.set(slaveOk);
	}
}
