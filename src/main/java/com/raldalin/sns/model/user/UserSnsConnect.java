/*
 * Records a link between a local user and an account on a third-party service. It holds that
 * service's user id, a type code, an access token, secret and refresh token with an expiry, a
 * status and an issue time. Morphia maps it to cairh_user_sns_connect without storing the class
 * name. No initMethod, equals, hashCode or toString is defined here, so unset fields stay null.
 */
package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

@Entity(value = "cairh_user_sns_connect", noClassnameStored = true)
public class UserSnsConnect extends BaseEntity {

	@Property("id")
	private Long				id;

	@Property("user_id")
	private Long				userId;

	/**
	 * The third-party user id is kept as text, unlike the numeric local userId.
	 */
	@Property("sns_user_id")
	private String				snsUserId;

	@Property("connect_type")
	private Integer				connectType;			// 关联的第三方类型

	@Property("connect_access_token")
	private String				connectAccessToken;		// 第三方的access_token

	@Property("connect_expire_time")
	private Integer				connectExpireTime;		// 第三方的expire_time

	@Property("connect_access_secret")
	private String				connectAccessSecret;	// 第三方的access_secret

	@Property("connect_refresh_token")
	private String				connectRefreshToken;	// 第三方的refresh_token

	@Property("status")
	private Integer				status;					// 关联状态

	@Property("issue_time")
	private Integer				issueTime;				// 授权时间

	public UserSnsConnect() {

	}

	/**
	 * Sets only the key; the link fields stay null until their setters are called.
	 */
	public UserSnsConnect(Long id) {
		this.id = id;
	}

	/**
	 * Set the Id property: 主键自增.
	 * 
	 * @param value
	 */
	public void setId(Long value) {
		this.id = value;
	}

	/**
	 * Get the Id property: 主键自增
	 * .
	 * 
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * The key is named "id" and backed by the same id field as setId and getId, and isIncrementId
	 * returns true.
	 */
	@Override
	public String getKeyName() {
		return "id";
	}

	@Override
	public Long getKeyValue() {
		return id;
	}

	@Override
	public void setKeyValue(Long id) {
		this.id = id;
	}

	@Override
	public boolean isIncrementId() {
		return true;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getConnectType() {
		return connectType;
	}

	public void setConnectType(Integer connectType) {
		this.connectType = connectType;
	}

	public String getConnectAccessToken() {
		return connectAccessToken;
	}

	/**
	 * The parameter is named accessToken, but the value lands in connectAccessToken, which is
	 * persisted as connect_access_token.
	 */
	public void setConnectAccessToken(String accessToken) {
		this.connectAccessToken = accessToken;
	}

	public Integer getConnectExpireTime() {
		return connectExpireTime;
	}

	public void setConnectExpireTime(Integer expireTime) {
		this.connectExpireTime = expireTime;
	}

	public String getConnectRefreshToken() {
		return connectRefreshToken;
	}

	public void setConnectRefreshToken(String refreshToken) {
		this.connectRefreshToken = refreshToken;
	}

	public String getConnectAccessSecret() {
		return connectAccessSecret;
	}

	public void setConnectAccessSecret(String accessSecret) {
		this.connectAccessSecret = accessSecret;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getSnsUserId() {
		return snsUserId;
	}

	public void setSnsUserId(String snsUserId) {
		this.snsUserId = snsUserId;
	}

	public Integer getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(Integer issueTime) {
		this.issueTime = issueTime;
	}

}
