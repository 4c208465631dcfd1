/*
 * Keeps per-user presence documents keyed by userId: visit time and IP, follower, fan, message and
 * stock counters, and point totals. Counters change through server-side inc and dec so that
 * concurrent changes add up. A reflective partial update copies only the non-null properties of an
 * entity. The read methods select users by id sets, recent visits, fan thresholds or a random
 * slice of the most-commented users, with offset-based paging where asked.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.user.UserPresence;
import com.raldalin.sns.util.DateUtil;
import com.google.code.morphia.query.Criteria;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;
import com.google.code.morphia.query.UpdateResults;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class UserPresenceDao extends BaseDao<UserPresence>{

	@Override
	public Class<UserPresence> getEntryClass() {
		return UserPresence.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new UserPresence();
	}
	
	/**
	 * Sets a single named field for the user and returns how many documents the update changed,
	 * which is 0 when no presence document exists for that id.
	 */
	public int updateByUserId(Long id,String name,Object value){
		UpdateOperations<UserPresence> uos = getDatastore().createUpdateOperations(UserPresence.class).set(name, value);
		return getDatastore().update(getDatastore().createQuery(UserPresence.class).filter("userId", id), uos).getUpdatedCount();
	}

	/**
	 * inc runs on the server, and the method returns true whether or not any document matched.
	 */
	public boolean updateIncByUserId(final Long id,final String incName,final Integer inc) {
		UpdateOperations<UserPresence> uos = getDatastore().createUpdateOperations(UserPresence.class).inc(incName, inc);
		getDatastore().update(getDatastore().createQuery(UserPresence.class).filter("userId", id), uos);
		return true;
	}
	
	/**
	 * dec lowers the named counter by one. As with the increment, the result reports nothing about
	 * whether a document matched.
	 */
	public boolean updateDecByUserId(final Long id,final String incName) {
		UpdateOperations<UserPresence> uos = getDatastore().createUpdateOperations(UserPresence.class).dec(incName);
		getDatastore().update(getDatastore().createQuery(UserPresence.class).filter("userId", id), uos);
		return true;
	}

	public void addFollowCount(final Long origId,final Integer num) {
		updateIncByUserId(origId, "followCount", num);
	}

	public void addFansCount(final Long destId,final Integer num) {
		updateIncByUserId(destId, "fansCount", num);
	}
	
	public void addMsgCount(final Long callerId,final Long calleeId,final Integer num) {
		Query<UserPresence> q=getDatastore().createQuery(UserPresence.class);
		// The or-criteria match either user's document, so a single update call raises msgCount
		// for both caller and callee.
		q.or(new Criteria[]{q.criteria("userId").equal(callerId),q.criteria("userId").equal(calleeId)});
		UpdateOperations<UserPresence> uos = getDatastore().createUpdateOperations(
				UserPresence.class).inc("msgCount", num);
				getDatastore().update(q, uos);
	}
	
	public void addMyStockCount(final Long userId,final Integer num) {
		Query<UserPresence> q=getDatastore().createQuery(UserPresence.class).filter("userId", userId);
				UpdateOperations<UserPresence> uos = getDatastore().createUpdateOperations(
				UserPresence.class).inc("optionalStockCount", num);
				getDatastore().update(q, uos);
	}
	
	public UserPresence getByUserId(final Long userId) {
		return getByParam("userId", userId);
	}

	
	public List<UserPresence> findByUserIdsWithIn(final List<Object> userIds,final Integer thresholdTime) {
		// hasAnyOf restricts the result to the given ids. The strict lastVisitTime bound keeps
		// only users seen after thresholdTime.
		return ((Query) getDatastore().createQuery(getEntryObject().getClass())
		.filter("lastVisitTime >",thresholdTime)
		.field("userId").hasAnyOf(userIds))
		.asList();
	}



	public List<UserPresence> findByLastVisitIp(final String lastVisitIp) {
		return findByParam("lastVisitIp", lastVisitIp);
	}
	
	public boolean updateByUserId(final UserPresence entity){
		// Without a userId there is nothing to match on, so no update is attempted.
		if(entity.getUserId()==null){
			return false;
		}
		UpdateOperations<UserPresence> uos = getDatastore().createUpdateOperations(getEntryClass());
		boolean hasUpdate = false;
		// getDeclaredFields covers only the fields declared on the entity's own class, not
		// inherited ones.
		Field[] fields = entity.getClass().getDeclaredFields(); //获取实体类的所有属性，返回Field数组
		for (int i = 0; i < fields.length; i++) { //遍历所有属性
			String filedName = fields[i].getName(); //获取属性的名字
			// The key field and userId are skipped, so the match key is never overwritten.
			if(filedName.equals(entity.getKeyName())||filedName.equals("userId")) 
				continue; //ID不修改
			// Accessor names come from capitalising the field name, so a field lastVisitIp needs
			// getLastVisitIp and setLastVisitIp(String) declared on the same class.
			String methodGet = "get" + filedName.substring(0, 1).toUpperCase() + filedName.substring(1); //通过java反射机制构建get，set方法 
			String methodSet = "set" + filedName.substring(0, 1).toUpperCase() + filedName.substring(1);
			// A field with no matching declared getter or setter throws here, and the empty catch
			// simply skips that field.
			try {
				Method getter = entity.getClass().getDeclaredMethod(methodGet);
				Method setMethod = entity.getClass().getDeclaredMethod(methodSet, fields[i].getType());
				// Only non-null values are copied, so null properties leave the stored values
				// unchanged and the update stays partial.
				if(getter!=null && setMethod!=null && getter.invoke(entity) != null){
					hasUpdate = true;
					uos.set(filedName, getter.invoke(entity));
				}
			} catch (Exception e) {
			}
		}
		try {
			if(hasUpdate)
				getDatastore().updateFirst(getDatastore().createQuery(getEntryClass()).filter("userId",entity.getUserId()), uos, false);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
		// Returns true only when at least one property was set and the update did not throw.
		return hasUpdate;
	}

	
	public List<UserPresence> findByUserIds(List<Object> ids) {
		return findIn("userId", ids);
	}

	
	public List<UserPresence> findByParametAndNoneUsers(String k,String v,List<Object> ids){
		// Matches a string field k equal to v while excluding every id in the list.
		return  getDatastore().find(UserPresence.class).filter(k, v)
				.field("userId").hasNoneOf(ids).asList();
	}

	public List<UserPresence> findActiveUsers(final Integer activeFansThreshold,final Integer activeVisitTimeThreshold) {
		Query<UserPresence> query=getDatastore().createQuery(UserPresence.class);
		// The or joins two conditions: fan count at least the threshold, or last visit no earlier
		// than the cutoff from DateUtil.previousSecond.
		query.or(new Criteria[]{getDatastore().createQuery(UserPresence.class).criteria("fans_count").greaterThanOrEq(activeFansThreshold),
				getDatastore().createQuery(UserPresence.class).criteria("last_visit_time").greaterThanOrEq(DateUtil.previousSecond(activeVisitTimeThreshold))});
		
		return query.asList();
	}
	
	
	/**
	 * 查找粉丝数超过阈值的用户
	 * @param activeFansThreshold
	 * @return
	 */
	public List<UserPresence> findImportantUserIds(Integer activeFansThreshold){
		Query<UserPresence> query=getDatastore().createQuery(UserPresence.class);
		// The space before the operator is part of Morphia's filter syntax. The comparison is
		// strict, so a user with exactly the threshold is left out.
		return query.filter("fansCount > ", activeFansThreshold).asList();
		
		
	}
	/**
	 * 查找指定天数内活跃的用户，分页
	 * @param inDays
	 * @return
	 */
	public List<UserPresence> findNearLoginUserIds(int inDays,int pageNum,int pageSize){
		// pageNum counts from 1 and is not defaulted here. For example, page 3 of size 20 skips 40
		// users, who are then taken newest visit first.
		int skip = (pageNum-1)*pageSize;
		Query<UserPresence> query=getDatastore().createQuery(UserPresence.class);
		return query
				.filter("lastVisitTime > ",DateUtil.previousSecond(inDays)).order("-last_visit_time")
				.offset(skip)
				.limit(pageSize).asList();
		
	}
	
	/**
	 * 统计指定天数内活跃的用户数
	 * @param inDays
	 * @return
	 */
	public long findNearLoginUserCount(int inDays){
		Query<UserPresence> query=getDatastore().createQuery(UserPresence.class);
		query.filter("lastVisitTime > ",DateUtil.previousSecond(inDays));
		// Uses the same strict visit-time bound as the paged query, so the count matches the total
		// that query pages through.
		return getDatastore().getCount(query);
		
	}

	public boolean updateTotalPointByUserId(Long userId, Integer num) {
		// totalPoint is raised on the server. The result is true only if a presence document for
		// the user existed and was changed.
		UpdateOperations<UserPresence> uos = getDatastore().createUpdateOperations(UserPresence.class).inc("totalPoint", num);
        UpdateResults ur = getDatastore().update(
                getDatastore().createQuery(UserPresence.class)
                .filter("userId", userId),
                uos);
        if (ur.getUpdatedCount() > 0) {
            return true;
        }
        return false;
	}
	
	/**
	 * 活跃用户，按评论数排序，随机偏移
	 * @return
	 */
	public List<UserPresence> findActiveUsers() {
		Query<UserPresence> query=getDatastore().createQuery(UserPresence.class);
	    // Math.random()*97 truncated to int gives a skip of 0 to 96. The result is three
	    // consecutive users taken from a random rank in the descending commented_count order.
	    int skip = (int) (Math.random()*97);
		return query.offset(skip).order("-commented_count").limit(3).asList();
	}
	
}
