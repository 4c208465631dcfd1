package com.raldalin.sns.base;

import com.raldalin.sns.util.page.Page;
import com.raldalin.sns.util.page.PageRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * the interface of CRUD operations for entities
 * 
 */
public interface EntityDao<E> {
	/**
	 * search the entity by the id passed by input param
	 * 
	 * @param id
	 *            entity id
	 * @return entity object
	 */
	public Object getById(Long id);

	/**
	 * delete the entity which has the id passed by input param
	 * 
	 * @param id
	 *            entity id
	 */
	public void deleteById(Long id);

	/**
	 * save the entity
	 * 
	 * @param entity
	 *            the object to be saved
	 * @return the saved object id
	 */
	public Long save(BaseEntity entity);

	/**
	 * update the entity which has the id passed by input param
	 * 
	 * @param entity
	 *            entity passed by input param
	 */
	public boolean update(BaseEntity entity);

	/**
	 * find out all the entity objects
	 * 
	 * @return list of entity objects
	 */
	public List<E> findAll();

	/**
	 * get an entity by param name and his value
	 * 
	 * @param paramName
	 *            the name of the param to be searched
	 * @param value
	 *            the value of the param to be searched
	 * @return the entity object
	 */
	public E getByParam(final String paramName, final Object value);

	/**
	 * find out the entity list by param name and his value
	 * 
	 * @param paramName
	 *            the name of the param to be searched
	 * @param value
	 *            the value of the param to be searched
	 * @return the entity object list
	 */
	public List<E> findByParam(final String paramName, final Object value);

	/**
	 * find out the entity list by multiple param name and his value
	 * 
	 * @param params
	 *            the multiple param names to be searched
	 * @return the entity object list
	 */
	public List<E> findByParams(final Map<String, Object> params);

	/**
	 * find out the entity list by multiple param name and his value order by something
	 * 
	 * @param params
	 *            the multiple param names to be searched
	 * @param order
	 *            order by the param name
	 * @return the entity object list
	 */
	public List<E> findByParams(final Map<String, Object> params, final String order);

	/**
	 * update multiterm data by the criteria in the criteriaMap
	 * 
	 * @param criteriaMap
	 *            criteria params for update
	 * @param modificationMap
	 *            the data map of new values for update data
	 * @return update number
	 */
	public int updateMultiterm(Map<String, Object> criteriaMap, Map<String, Object> modificationMap);

	/**
	 * update data according to the properites, which is specified by excludeProperties
	 * 
	 * @param entity
	 *            the entity to be updated
	 * @param excludeProperties
	 *            the properties to be excluded from being updated
	 */
	public boolean updateExclude(BaseEntity entity, HashSet<String> excludeProperties);

	/**
	 * update data according to the properites, which is specified by includeProperties
	 * 
	 * @param entity
	 *            the entity to be updated
	 * @param includeProperties
	 *            the properties to be updated
	 */
	public boolean updateInclude(BaseEntity entity, HashSet<String> includeProperties);

	/**
	 * query list by paging parameters
	 * 
	 * @param pageRequest
	 *            the Pageable object which contain the page info and sort info
	 * @return the list data
	 */
	public List<E> queryListByPage(PageRequest pageRequest);

	/**
	 * query the count of data according to the paging parameters
	 * 
	 * @param pageRequest
	 *            the Pageable object which contain the page info and sort info
	 * @return the count of the data
	 */
	public Long queryCountByPage(PageRequest pageRequest);

	/**
	 * query a page of data according to the paging parameters
	 * 
	 * @param pageRequest
	 *            the Pageable object which contain the page info and sort info
	 * @return the page of data
	 */
	public Page<E> pageQuery(PageRequest pageRequest);
}
