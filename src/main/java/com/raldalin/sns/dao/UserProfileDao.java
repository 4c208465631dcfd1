/*
 * Reads and writes user profiles through the Morphia datastore inherited from BaseDao, and hands
 * out numeric user ids from a named Sequence document. The @PostConstruct hook seeds that sequence
 * at startup when it is absent, so produceUserId can rely on the document existing when it bumps
 * it atomically with findAndModify. Lookups go through the inherited getByParam, getByParams and
 * findIn helpers or through hand-built queries. The keyword searches build a case-insensitive
 * regex over nick, userComment and nameUsedBefore and skip users of userType 1 and deleted users.
 * The two updateByUserId overloads copy non-null properties into one update matched on userId.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.common.Constants;
import com.raldalin.sns.model.user.UserProfile;
import com.raldalin.sns.model.utils.Sequence;
import com.google.code.morphia.query.Criteria;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class UserProfileDao extends BaseDao<UserProfile> {

	/**
	 * Used by both updateByUserId overloads to log a failed datastore update.
	 */
	Logger logger = Logger.getLogger(UserProfileDao.class);

	@Override
	public Class<UserProfile> getEntryClass() {
		return UserProfile.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new UserProfile();
	}

	/**
	 * An id of null or 0 marks an unsaved entity and goes to save; any other id goes to update.
	 */
	public void saveOrUpdate(UserProfile entity) {
		if (entity.getId() != null && entity.getId() != 0) {
			update(entity);
		} else {
			save(entity);
		}
	}

	/**
	 * 根据用户登录名查询用户
	 * 
	 * @param upperNick
	 *            登录名
	 * @return UserProfile
	 */
	public UserProfile getByUpperNick(String upperNick) {
		// The map is sized for its two entries; the second key uses Morphia's "field operator"
		// filter syntax to exclude profiles whose status is Constants.USER_STATUS_DELETE.
		Map<String, Object> param = new HashMap<String, Object>(2);
		param.put("upperNick", upperNick);
		param.put("userStatus !=", Constants.USER_STATUS_DELETE);
		return getByParams(param);
	}

	/**
	 * 根据邮箱查询一个UserProfile
	 * 
	 * @param emailAdress
	 *            邮箱地址
	 * @return UserProfile或为null
	 */
	public UserProfile getByEmailAdress(String emailAdress) {
		// Unlike getByUpperNick, no status condition is added here, so a deleted profile with this
		// email can be returned.
		return getByParam("email", emailAdress);
	}

	/**
	 * 根据用户id获取用户
	 * 
	 * @param userId
	 * @return
	 */
	public UserProfile getByUserId(Long userId) {
		return getByParam("userId", userId);
	}

	/**
	 * 初期化UserId序列。
	 * 
	 */
	@PostConstruct
	private void initUserId() {
		// The sequence name must match the one in produceUserId, since both methods locate the
		// same Sequence document by tableName.
		String entitySeqence = "UserProfileUserId";
		Sequence storeSeqence = getDatastore().createQuery(Sequence.class).filter("tableName", entitySeqence).get();
		// Seeding happens only when no document exists, so a restart keeps the current counter;
		// because produceUserId returns the incremented value, the first id handed out is 1000001
		// to 1000004.
		if (storeSeqence == null) {
			storeSeqence = new Sequence();
			storeSeqence.setTableName(entitySeqence);
			storeSeqence.setIdValue(1000000l);
			getDatastore().save(storeSeqence);
		}
	}

	/**
	 * 获取用户id,参照oracle的序列<br>
	 * <br>
	 * 本方法在获取id的同时会原子性的将序列随机递增1到4
	 * 
	 * @return 递增后的id
	 */
	public Long produceUserId() {
		// Must be the same name that initUserId seeds.
		String entitySeqence = "UserProfileUserId";
		// Math.random() lies in [0,1), so 1 + r * 4 lies in [1,5) and the cast truncates it to 1,
		// 2, 3 or 4; for example r = 0.62 gives 3.48, a step of 3.
		int inc = (int) (1 + Math.random() * (5 - 1));
		UpdateOperations<Sequence> up = getDatastore().createUpdateOperations(Sequence.class).inc("idValue", inc);
		// Increment and read happen in one datastore operation, so concurrent callers receive
		// distinct values. oldVersion false returns the document after the increment, and
		// createIfMissing false means the document seeded by initUserId must already exist;
		// otherwise seqence is null and getIdValue throws.
		Sequence seqence = getDatastore().findAndModify(
				getDatastore().createQuery(Sequence.class).filter("tableName", entitySeqence), up, false, false);
		return seqence.getIdValue();
	}

	/**
	 * 按userId更新，只更新非空字段
	 * 
	 * @param entity
	 *            实体对象
	 * @return
	 */
	public boolean updateByUserId(UserProfile entity) {
		// Without a userId there is no profile to target, so nothing is written and false is
		// returned.
		if (entity.getUserId() == null) {
			return false;
		}
		UpdateOperations<UserProfile> uos = getDatastore().createUpdateOperations(getEntryClass());
		boolean flag = false;
		// getDeclaredFields returns only the fields declared in the entity's own class, so fields
		// inherited from BaseEntity are never copied.
		Field[] fields = entity.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String filedName = fields[i].getName();
			// The key field named by getKeyName and userId are skipped; userId is the match key of
			// the update.
			if (!filedName.equals(entity.getKeyName()) && !filedName.equals("userId")) {
				// Accessor names are built JavaBean-style by capitalising the first letter, so
				// field nick gives getNick and setNick. A field without such a get/set pair makes
				// getDeclaredMethod throw, the empty catch swallows the exception, and that field
				// is left out.
				String methodGet = new StringBuilder("get").append(filedName.substring(0, 1).toUpperCase())
						.append(filedName.substring(1)).toString();
				String methodSet = new StringBuilder("set").append(filedName.substring(0, 1).toUpperCase())
						.append(filedName.substring(1)).toString();
				try {
					Method getter = entity.getClass().getDeclaredMethod(methodGet);
					Method setMethod = entity.getClass().getDeclaredMethod(methodSet, fields[i].getType());
					// Only non-null values are queued, so this method cannot clear a field to
					// null; flag records whether at least one value was queued.
					if (getter != null && setMethod != null && getter.invoke(entity) != null) {
						flag = true;
						uos.set(filedName, getter.invoke(entity));
					}
				} catch (Exception e) {
				}
			}
		}
		try {
			// When nothing was queued the datastore is not touched and false is returned.
			// updateFirst with createIfMissing false changes at most the first profile with this
			// userId and inserts nothing.
			if (flag)
				getDatastore().updateFirst(getDatastore().createQuery(getEntryClass()).filter("userId", entity.getUserId()), uos,
						false);
		} catch (Exception e) {
			// A datastore failure is logged and reported as false rather than thrown.
			flag = false;
			logger.error("userId保存", e);
		}
		return flag;
	}
	
    /**
     * 按userId更新，只更新includes中列出的非空字段
     */
    public boolean updateByUserId(UserProfile entity, HashSet<String> includes)
    {

        // Works like the one-argument overload, but a field is written only if its name is also in
        // includes; an empty includes set writes nothing and returns false.
        if (entity.getUserId() == null)
        {
            return false;
        }

        UpdateOperations<UserProfile> uos = getDatastore().createUpdateOperations(getEntryClass());
        boolean flag = false;
        Field[] fields = entity.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++)
        {
            String filedName = fields[i].getName();
            if (filedName.equals(entity.getKeyName()) || filedName.equals("userId")) // 主键和userId不能做更新处理
            {
                continue;
            }
            // includes is compared with the Java field name, case-sensitively, so it must hold
            // names such as nick exactly.
            if (!includes.contains(filedName))
            {
                continue;
            }
            String methodGet = new StringBuilder("get").append(filedName.substring(0, 1).toUpperCase()).append(
                filedName.substring(1)).toString();
            String methodSet = new StringBuilder("set").append(filedName.substring(0, 1).toUpperCase()).append(
                filedName.substring(1)).toString();
            try
            {
                Method getter = entity.getClass().getDeclaredMethod(methodGet);
                Method setMethod = entity.getClass().getDeclaredMethod(methodSet, fields[i].getType());
                if (getter != null && setMethod != null && getter.invoke(entity) != null)
                {
                    flag = true;

                    uos.set(filedName, getter.invoke(entity));
                }
            }
            catch (Exception e)
            {
            }
        }
        try
        {
            if (flag)
            {
                this.getDatastore().updateFirst(
                    this.getDatastore().createQuery(getEntryClass()).filter("userId", entity.getUserId()), uos, false);
            }
        }
        catch (Exception e)
        {
            flag = false;
            logger.error("userId保存", e);
        }
        return flag;
    }

	/**
	 * Returns every profile whose userId is in ids, with no status condition.
	 */
	public List<UserProfile> findByUserIds(List<Object> ids) {
		return findIn("userId", ids);
	}

	/**
	 * 根据用户id和邮箱获得用户
	 * 
	 * @param id
	 * @param email
	 * @return
	 */
	public UserProfile getByEmailAndId(Long id, String email) {
		// Both conditions must hold, and "id" is the entity key, not userId.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("email", email);
		return getByParams(params);
	}

	/**
	 * 查询含有指定字符的用户的个数
	 * 
	 * @param value
	 *            指定字符
	 * @return 用户个数
	 */
	public Long findUserNumByKeyWords(String value) {
		// Each match of Constants.SEARCH_SPECIAL_CODE is replaced by a backslash followed by
		// capture group 1, which makes those characters literal in the regex below; the pattern
		// therefore needs a group 1.
		value = value.replaceAll(Constants.SEARCH_SPECIAL_CODE, "\\\\$1");
		Query<UserProfile> query = getDatastore().createQuery(getEntryClass());
		// The ^.* and .*$ around the value turn the regex into a contains match; with
		// CASE_INSENSITIVE, the keyword ab matches the nick Xaby.
		String condition = "^.*" + value + ".*$";

		Pattern pattern = Pattern.compile(condition, Pattern.CASE_INSENSITIVE);
		query.field("userType").notEqual(1);
		query.field("userStatus").notEqual(Constants.USER_STATUS_DELETE);
		// A match in any one of the three fields is enough; the userType and userStatus conditions
		// still apply to every result.
		query.or(query.criteria("nick").equal(pattern), query.criteria("userComment").equal(pattern),
				query.criteria("nameUsedBefore").equal(pattern));
		// Counts the same set of conditions that findUserByKeyWordsPage pages through, so the two
		// together give a page and its total.
		return getDatastore().getCount(query);
	}

	/**
	 * 查询含有指定字符的用户
	 * 
	 * @param value
	 *            指定字符
	 * @return 用户对象
	 */
	public List<UserProfile> findUserByKeyWordsPage(String value, int pageNum, int pageSize) {
		value = value.replaceAll(Constants.SEARCH_SPECIAL_CODE, "\\\\$1");
		// A zero pageSize means 10000 rows and a zero pageNum means the first page; pageNum 3 with
		// pageSize 20 gives skip 40.
		pageSize = (pageSize == 0) ? 10000 : pageSize;
		pageNum = (pageNum == 0) ? 1 : pageNum;
		int skip = (pageNum - 1) * pageSize;
		Query<UserProfile> query = getDatastore().createQuery(getEntryClass());
		String condition = "^.*" + value + ".*$";

		Pattern pattern = Pattern.compile(condition, Pattern.CASE_INSENSITIVE);
		query.field("userType").notEqual(1);
		query.field("userStatus").notEqual(Constants.USER_STATUS_DELETE);
		query.or(query.criteria("nick").equal(pattern), query.criteria("userComment").equal(pattern),
				query.criteria("nameUsedBefore").equal(pattern));
		// No sort order is set, so which rows fall on a page follows the datastore's natural
		// order.
		query.offset(skip).limit(pageSize);
		return query.asList();
	}

	/**
	 * 在指定用户中按昵称分页查询用户
	 * 
	 * @param value
	 *            昵称中包含的字符
	 * @param userList
	 *            用户内码集合
	 * @return 用户对象
	 */
	public List<UserProfile> findUserByKeyNickPage(String value, List<Object> userList, int pageNum, int pageSize) {
		pageSize = (pageSize == 0) ? 10000 : pageSize;
		pageNum = (pageNum == 0) ? 1 : pageNum;
		int skip = (pageNum - 1) * pageSize;
		Query<UserProfile> query = getDatastore().createQuery(getEntryClass());

		// Unlike the keyword searches, Pattern.quote makes every character of the input literal,
		// and String.valueOf turns a null value into the text null.
		Pattern pattern = Pattern.compile("^.*" + Pattern.quote(String.valueOf(value)) + ".*$", Pattern.CASE_INSENSITIVE);
		query.field("userType").notEqual(1);
		query.field("userStatus").notEqual(Constants.USER_STATUS_DELETE);
		// Only users whose userId is in userList are considered, and results are sorted by nick
		// before the page is cut.
		query.field("userId").hasAnyOf(userList);
		query.filter("nick", pattern);
		query.offset(skip).order("nick").limit(pageSize);
		return query.asList();
	}
	
	public UserProfile getByPdomain(String domain){
		// Returns the first profile with this pdomain, with no status condition, or null when none
		// exists.
		return getDatastore().createQuery(UserProfile.class).filter("pdomain", domain).get();
	}

	/**
	 * 新注册用户，分页查询
	 * 
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<UserProfile> queryNewregUsers(int pageNum, int pageSize) {
		pageSize = (pageSize == 0) ? 10000 : pageSize;
		pageNum = (pageNum == 0) ? 1 : pageNum;
		int skip = (pageNum - 1) * pageSize;
		Query<UserProfile> query = getDatastore().createQuery(UserProfile.class);
		// Keeps userType 0 profiles with normal status, sorted by descending user_id so that the
		// highest ids come first.
		return query.filter("userType", 0).filter("userStatus", Constants.USER_STATUS_NORMAL)
				.order("-user_id").offset(skip).limit(pageSize).asList();
	}
	
	public List<UserProfile> findAllPage(Long startId, int limit) {
		Query<UserProfile> query = getDatastore().createQuery(UserProfile.class);
		// Batch cursor: pass the last userId of the previous batch as startId to get the next
		// limit profiles of userType 0 in ascending order; startId 1000000 returns ids above it.
		return query.filter("userId >", startId).filter("userType", 0).order("user_id").limit(limit).asList();
	}

}
