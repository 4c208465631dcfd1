package com.raldalin.sns.base;

import com.raldalin.sns.util.page.Page;
import com.raldalin.sns.util.page.PageRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * the abstract service class for services. For more information see:
 * {@link EntityDao}
 */
public abstract class BaseService<E> {
	/**
	 * log for service
	 */
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Every method here delegates to this DAO, so a null return makes any call throw
	 * NullPointerException.
	 */
	protected abstract EntityDao getEntityDao();

	/**
	 * search the entity by the id passed
	 * 
	 * @param id
	 *            entity id
	 * @return entity object
	 */
	public E getById(Long id) {
		// EntityDao is used as a raw type, so this cast is unchecked; a wrong entity type only
		// fails later, where the caller uses the result as E.
		return (E) getEntityDao().getById(id);
	}

	/**
	 * find out all the entity objects
	 * 
	 * @return list of entity objects
	 */
	public List<E> findAll() {
		// The raw DAO type makes this an unchecked conversion to List<E>; element types are not
		// verified here.
		return getEntityDao().findAll();
	}

	/**
	 * save the entity
	 * 
	 * @param entity
	 *            the object to be saved
	 * @return the id of the value inserted
	 */
	public Long save(BaseEntity entity) {
		return getEntityDao().save(entity);
	}

	/**
	 * delete the entity which has the id passed by input param
	 * 
	 * @param id
	 *            entity id
	 */
	public void deleteById(Long id) {
		getEntityDao().deleteById(id);
	}

	/**
	 * update the entity which has the id passed by input param
	 * 
	 * @param entity
	 *            entity to be update with id
	 */
	public void update(BaseEntity entity) {
		// EntityDao.update returns a boolean, but it is discarded here, so callers cannot see
		// whether a row was changed.
		getEntityDao().update(entity);
	}

	/**
	 * update the entity which has the id excluding some
	 * properties
	 * 
	 * @param entity
	 *            entity to be update with id
	 * @param excludeProperties
	 *            the properties to be excluded
	 */
	public boolean updateExclude(BaseEntity entity, HashSet<String> excludeProperties) {
		// Passes through the DAO's boolean result unchanged; what an empty or null set means is
		// left to the DAO.
		return getEntityDao().updateExclude(entity, excludeProperties);
	}

	/**
	 * update the entity which has the id including some
	 * properties
	 * 
	 * @param entity
	 *            entity to be update with id
	 * @param includeProperties
	 *            the properties to be included
	 */
	public boolean updateInclude(BaseEntity entity, HashSet<String> includeProperties) {
		// Same contract as updateExclude, but only the named properties are written.
		return getEntityDao().updateInclude(entity, includeProperties);
	}

	/**
	 * get an entity by param name and his value
	 * 
	 * @param paramName
	 *            the name of the param to be searched
	 * @param value
	 *            the value of the param to be searched
	 * @return the entity object
	 */
	public E getByParam(final String paramName, final Object value) {
		// Unchecked cast, as in getById; the DAO decides what happens when several entities match.
		return (E) this.getEntityDao().getByParam(paramName, value);
	}

	/**
	 * find out the entity list by param name and his value
	 * 
	 * @param paramName
	 *            the name of the param to be searched
	 * @param value
	 *            the value of the param to be searched
	 * @return the entity object list
	 */
	public List<E> findByParam(final String paramName, final Object value) {
		return this.getEntityDao().findByParam(paramName, value);
	}

	/**
	 * find out the entity list by multiple param names and their values
	 * 
	 * @param params
	 *            the multiple params to be searched, key is the field name and value
	 *            is the value of the field
	 * @return the entity object list
	 */
	public List<E> findByParams(final Map<String, Object> params) {
		return this.getEntityDao().findByParams(params);
	}

	/**
	 * find list by multiterm search
	 * 
	 * @param params
	 *            the multiple params to be searched, key is the field name and value
	 *            is the value of the field
	 * @param order
	 *            order by the param name
	 * @return the entity object list
	 */
	public List<E> findByParams(final Map<String, Object> params, final String order) {
		return this.getEntityDao().findByParams(params, order);
	}

	/**
	 * update multiterm data by the criteria in the criteriaMap
	 * 
	 * @param criteriaMap
	 *            criteria params for update
	 * @param modificationMap
	 *            the data map of new values for update data
	 * @return update number
	 */
	public int updateMultiterm(Map<String, Object> criteriaMap, Map<String, Object> modificationMap) {
		// Returns the DAO's count of updated records; criteriaMap selects the records and
		// modificationMap supplies the new values.
		return this.getEntityDao().updateMultiterm(criteriaMap, modificationMap);
	}

	/**
	 * query list by paging parameters
	 * 
	 * @param pageRequest
	 *            the Pageable object which contain the page info and sort info
	 * @return the list data
	 */
	public List<E> queryListByPage(PageRequest pageRequest) {
		return this.getEntityDao().queryListByPage(pageRequest);
	}

	/**
	 * query the count of data according to the paging parameters
	 * 
	 * @param pageRequest
	 *            the Pageable object which contain the page info and sort info
	 * @return the count of the data
	 */
	public Long queryCountByPage(PageRequest pageRequest) {
		return this.getEntityDao().queryCountByPage(pageRequest);
	}

	/**
	 * query a page of data according to the paging parameters
	 * 
	 * @param pageRequest
	 *            the Pageable object which contain the page info and sort info
	 * @return the page of data
	 */
	public Page pageQuery(PageRequest pageRequest) {
		// Returns a raw Page, because the DAO is held without a type argument.
		return this.getEntityDao().pageQuery(pageRequest);
	}

}
