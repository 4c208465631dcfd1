/*
 * Looks up a user's linked third-party accounts by user id, connect type, external sns user id and
 * status. Each method builds a parameter map and passes it to the inherited getByParams or
 * findByParams. An optional criterion is added only when its argument is non-null, so a null
 * argument leaves that criterion unrestricted.
 */
package com.raldalin.sns.dao;

import com.raldalin.sns.base.BaseDao;
import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.model.user.UserSnsConnect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class UserSnsConnectDao extends BaseDao<UserSnsConnect> {

	@Override
	public Class<UserSnsConnect> getEntryClass() {
		return UserSnsConnect.class;
	}

	@Override
	public BaseEntity getEntryObject() {
		return new UserSnsConnect();
	}

	/**
	 * 获得用户指定账号类型的第三方账号信息
	 * 
	 * @param userId
	 *            用户内码
	 * @param type
	 *            账号类型
	 * @param status
	 *            状态，为null时不限
	 * @return 第三方账号信息
	 */
	public UserSnsConnect getByUserIdAndType(Long userId, Integer type, Integer status) {
		// userId and type are always put into the map, even when null; only status is optional.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("connectType", type);
		if (status != null)
			params.put("status", status);

		return getByParams(params);
	}

	/**
	 * 获得用户的第三方账号信息 集合
	 * 
	 * @param userId
	 *            用户内码
	 * @param status
	 *            状态，为null时不限
	 * @return 第三方账号信息
	 */
	public List<UserSnsConnect> findByUserId(Long userId, Integer status) {
		// With status null, every linked account of the user is returned whatever its status.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		if (status != null)
			params.put("status", status);

		return findByParams(params);
	}

	/**
	 * 根据Sns用户内码获得第三方账号信息 集合
	 * 
	 * @param snsUserId
	 *            Sns用户内码
	 * @param connectType
	 *            账号类型，为null时不限
	 * @param status
	 *            状态，为null时不限
	 * @return 第三方账号信息
	 */
	public List<UserSnsConnect> findBySnsUserId(String snsUserId, Integer connectType, Integer status) {
		// With both optional arguments null, every connection for this external id is returned,
		// across every connect type and status.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("snsUserId", snsUserId);
		if (connectType != null)
			params.put("connectType", connectType);
		if (status != null)
			params.put("status", status);
		return findByParams(params);
	}

}
