package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.raldalin.sns.util.ConfigProperties;
import com.raldalin.sns.util.ConfigUtil;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 用户基本信息，用户职业的一些个性数据也保存在这里
 */
@Entity(value = "cairh_user_profile", noClassnameStored = true)
public class UserProfile extends BaseEntity {

	/**
	 * Record key read and written by getKeyValue and setKeyValue. It is separate from userId,
	 * which the URL helpers use.
	 */
	@Property("id")
	private Long				id;

	@Property("user_id")
	private Long				userId;							// 用户ID

	@Property("email")
	private String				email;							// 用户Email地址

	@Property("verify_email_flag")
	private Integer				verifyEmailFlag;				// 验证过email的标记

	@Property("mphone")
	private String				mphone;							// 用户手机

	@Property("contact_mphone")
	private String				contactMphone;					// 联系手机

	@Property("nick")
	private String				nick;							// 用户昵称

	/**
	 * setNick does not touch this field, so callers must set both whenever the nickname changes.
	 */
	@Property("upper_nick")
	private String				upperNick;						// 用户昵称大写版用于重名鉴权

	@Property("password")
	private String				password;						// 用户密码

	@Property("user_status")
	private Integer				userStatus;				// 用户状态，默认为0

	@Property("user_icon180_path")
	private String				userIcon180Path;				// 用户头像路径(180*180)

	@Property("user_icon50_path")
	private String				userIcon50Path;					// 用户头像路径(50*50)

	@Property("user_icon30_path")
	private String				userIcon30Path;					// 用户头像路径(30*30)

	@Property("reg_time")
	private Integer				regTime;				// 注册时间

	@Property("reg_channel")
	private Integer				regChannel;						// 注册渠道

	@Property("province")
	private String				province;						// 用户所属省份

	@Property("city")
	private String				city;							// 用户所属城市

	// 用户完善资料的时候补充的信息
	@Property("address")
	private String				address;

	@Property("post_code")
	private String				postCode;

	@Property("qq")
	private String				qq;

	@Property("name")
	private String				name;							// 用户真实姓名

	@Property("birthday")
	private String				birthday;						// 用户生日

	@Property("company")
	private String				company;						// 用户所在公司

	@Property("school")
	private String				school;							// 用户毕业学校

	@Property("school_code")
	private String				schoolCode;						// 毕业学校代码

	@Property("broker")
	private String				broker;							// 用户所属证券公司

	@Property("broker_caption")
	private String				brokerCaption;					// 分公司或营业部信息

	@Property("gender")
	private Integer				gender;							// 性別

	// 用户投资风格
	@Property("invest_style")
	private Integer				investStyle;

	// 用户投资市场风格
	@Property("invest_time")
	private Integer				investTime;

	@Property("profit_situation")
	private Integer				profitSituation;				// 投资盈亏情况

	@Property("user_comment")
	private String				userComment;					// 用户自我评价

	@Property("sys_comment")
	private String				sysComment;						// 系统对用户的评价

	// 用户资料认证状态标记
	@Property("verify_flag")
	private Integer				verifyFlag;

	@Property("verify_email_time")
	private Integer				verifyEmailTime;

	// 系统用户标记，默认为0
	@Property("sys_user_flag")
	private Integer				sysUserFlag;
	@Property("user_type")
	private Integer				userType;

	@Property("pdomain")
	private String				pdomain;					// 个性域名

	@Property("person_tag")
	private String				personTag;					// 用户标签

	@Property("name_used_before")
	private String				nameUsedBefore;				// 用过的名字

	@Property("total_prestige")
	private Integer				totalPrestige;				// 个人总威望值

	@Property("vstock_zone_id")
	private Long				vstockZoneId;				// 专区ID，按 BaseUserProfile 的列取用户时要有
	@Property("practice_zone_id")
	private Long				practiceZoneId;
	/**
	 * getWebAddress and getUidODomain compute their results from pdomain and userId and never read
	 * these two fields.
	 */
	private String webAddress;
	private String uidODomain;

	/**
	 * Builds the user's home URL under ConfigUtil.configWebAddr, and a non-empty pdomain wins over
	 * userId. For example, pdomain "abc" gives configWebAddr + "/abc/", while userId 1001 with no
	 * pdomain gives configWebAddr + "/1001/". When both are absent only the bare base address is
	 * returned, without a trailing slash.
	 */
	public String getWebAddress() {
		// This checks length rather than blank content. An empty pdomain falls through to userId,
		// but a whitespace-only one is used as is.
		if(this.getPdomain() != null && this.getPdomain().length() >= 1) {
			return ConfigUtil.configWebAddr + "/" + this.getPdomain() + "/";
		}
		// Without this check the toString call below would throw on a null userId.
		if(this.getUserId() == null) {
			return ConfigUtil.configWebAddr;
		}
		return ConfigUtil.configWebAddr + "/" + this.getUserId().toString() + "/";
	}
	
	/**
	 * 有个性域名时返回个性域名，否则返回用户ID
	 */
	public String getUidODomain() {
		// Null and empty pdomain both fall back to userId. After initMethod pdomain is never null,
		// so for initialised profiles the empty-string test is the one that applies.
		if(this.getPdomain() == null || "".equals(this.getPdomain())) {
			// String concatenation turns a null userId into the text "null" rather than throwing,
			// unlike getWebAddress, which checks for it.
			return this.getUserId() + "";
		}
		return this.getPdomain();
	}

	public UserProfile() {

	}

	public UserProfile(Long id) {
		this.id = id;
	}

	/**
	 * Set the Id property.
	 * 
	 * @param value
	 */
	public void setId(Long value) {
		this.id = value;
	}

	/**
	 * Get the Id property.
	 * 
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * Set the UserId property: 用户ID.
	 * 
	 */
	public void setUserId(Long value) {
		this.userId = value;
	}

	/**
	 * Get the UserId property: 用户ID.
	 * 
	 */
	public Long getUserId() {
		return this.userId;
	}

	/**
	 * Set the Email property: 用户Email地址 .
	 * 
	 */
	public void setEmail(String value) {
		this.email = value;
	}

	/**
	 * Get the Email property: 用户Email地址.
	 * 
	 */
	public String getEmail() {
		return this.email;
	}

	/**
	 * Set the VerifyEmailFlag property: 验证过email的标记.
	 * 
	 */
	public void setVerifyEmailFlag(Integer value) {
		this.verifyEmailFlag = value;
	}

	/**
	 * Get the VerifyEmailFlag property: 验证过email的标记.
	 * 
	 */
	public Integer getVerifyEmailFlag() {
		return this.verifyEmailFlag;
	}

	/**
	 * Set the Mphone property: 用户手机.
	 * 
	 */
	public void setMphone(String value) {
		this.mphone = value;
	}

	/**
	 * Get the Mphone property: 用户手机.
	 * 
	 */
	public String getMphone() {
		return this.mphone;
	}

	/**
	 * Set the Nick property: 用户昵称.
	 * 
	 */
	public void setNick(String value) {
		this.nick = value;
	}

	/**
	 * Get the Nick property: 用户昵称.
	 * 
	 */
	public String getNick() {
		return this.nick;
	}

	/**
	 * Set the UpperNick property: 用户昵称大写版用于重名鉴权.
	 * 
	 */
	public void setUpperNick(String value) {
		this.upperNick = value;
	}

	/**
	 * Get the UpperNick property: 用户昵称大写版用于重名鉴权.
	 * 
	 */
	public String getUpperNick() {
		return this.upperNick;
	}

	/**
	 * Set the Password property: 用户密码.
	 * 
	 */
	public void setPassword(String value) {
		this.password = value;
	}

	/**
	 * Get the Password property: 用户密码 .
	 * 
	 */
	public String getPassword() {
		return this.password;
	}

	/**
	 * Set the UserStatus property: 用户状态.
	 * 
	 */
	public void setUserStatus(Integer value) {
		this.userStatus = value;
	}

	/**
	 * Get the UserStatus property: 用户状态.
	 * 
	 */
	public Integer getUserStatus() {
		return this.userStatus;
	}

	/**
	 * Set the UserIcon180Path property: 用户头像路径(180*180).
	 * 
	 */
	public void setUserIcon180Path(String value) {
		this.userIcon180Path = value;
	}

	/**
	 * Get the UserIcon180Path property: 用户头像路径(180*180) .
	 * 
	 */
	public String getUserIcon180Path() {
		return this.userIcon180Path;
	}

	/**
	 * Set the UserIcon50Path property: 用户头像路径(50*50).
	 * 
	 */
	public void setUserIcon50Path(String value) {
		this.userIcon50Path = value;
	}

	/**
	 * Get the UserIcon50Path property: 用户头像路径(50*50) .
	 * 
	 */
	public String getUserIcon50Path() {
		return this.userIcon50Path;
	}

	/**
	 * Set the UserIcon30Path property: 用户头像路径(30*30).
	 * 
	 */
	public void setUserIcon30Path(String value) {
		this.userIcon30Path = value;
	}

	/**
	 * Get the UserIcon30Path property: 用户头像路径(30*30) .
	 * 
	 */
	public String getUserIcon30Path() {
		return this.userIcon30Path;
	}

	/**
	 * Set the RegTime property: 注册时间 .
	 * 
	 */
	public void setRegTime(Integer value) {
		this.regTime = value;
	}

	/**
	 * Get the RegTime property: 注册时间 .
	 * 
	 */
	public Integer getRegTime() {
		return this.regTime;
	}

	/**
	 * Set the RegChannel property: 注册渠道.
	 * 
	 */
	public void setRegChannel(Integer value) {
		this.regChannel = value;
	}

	/**
	 * Get the RegChannel property: 注册渠道.
	 * 
	 */
	public Integer getRegChannel() {
		return this.regChannel;
	}

	/**
	 * Set the Province property: 用户所属省份.
	 * 
	 */
	public void setProvince(String value) {
		this.province = value;
	}

	/**
	 * Get the Province property: 用户所属省份.
	 * 
	 */
	public String getProvince() {
		return this.province;
	}

	/**
	 * Set the City property: 用户所属城市.
	 * 			
	 */
	public void setCity(String value) {
		this.city = value;
	}

	/**
	 * Get the City property: 用户所属城市.
	 * 
	 */
	public String getCity() {
		return this.city;
	}

	/**
	 * Set the Birthday property: 用户生日.
	 * 
	 */
	public void setBirthday(String value) {
		this.birthday = value;
	}

	/**
	 * Get the Birthday property: 用户生日.
	 * 
	 */
	public String getBirthday() {
		return this.birthday;
	}

	/**
	 * Set the Company property: 用户所在公司.
	 * 
	 */
	public void setCompany(String value) {
		this.company = value;
	}

	/**
	 * Get the Company property: 用户所在公司 .
	 * 
	 */
	public String getCompany() {
		return this.company;
	}

	/**
	 * Set the School property: 用户毕业学校.
	 * 
	 */
	public void setSchool(String value) {
		this.school = value;
	}

	/**
	 * Get the School property: 用户毕业学校.
	 * 
	 */
	public String getSchool() {
		return this.school;
	}

	/**
	 * Set the Broker property: 用户所属证券公司 .
	 * 
	 */
	public void setBroker(String value) {
		this.broker = value;
	}

	/**
	 * Get the Broker property: 用户所属证券公司 .
	 * 
	 */
	public String getBroker() {
		return this.broker;
	}

	/**
	 * Set the Gender property: 性別.
	 * 
	 */
	public void setGender(Integer value) {
		this.gender = value;
	}

	/**
	 * Get the Gender property: 性別.
	 * 
	 */
	public Integer getGender() {
		return this.gender;
	}

	/**
	 * Set the InvestStyle property: 用户投资风格.
	 * 		
	 */
	public void setInvestStyle(Integer value) {
		this.investStyle = value;
	}

	/**
	 * Get the InvestStyle property: 用户投资风格.
	 * 		
	 */
	public Integer getInvestStyle() {
		return this.investStyle;
	}

	/**
	 * Set the InvestTime property: 用户投资市场风格.
	 * 
	 */
	public void setInvestTime(Integer value) {
		this.investTime = value;
	}

	/**
	 * Get the InvestTime property: 用户投资市场风格.
	 * 
	 */
	public Integer getInvestTime() {
		return this.investTime;
	}

	/**
	 * Set the ProfitSituation property: 投资盈亏情况.
	 * 		
	 */
	public void setProfitSituation(Integer value) {
		this.profitSituation = value;
	}

	/**
	 * Get the ProfitSituation property: 投资盈亏情况.
	 * 		
	 */
	public Integer getProfitSituation() {
		return this.profitSituation;
	}

	/**
	 * Set the UserComment property: 用户自我评价.
	 * 		
	 */
	public void setUserComment(String value) {
		this.userComment = value;
	}

	/**
	 * Get the UserComment property: 用户自我评价.
	 * 
	 */
	public String getUserComment() {
		return this.userComment;
	}

	/**
	 * Set the SysComment property: 系统对用户的评价 .
	 * 
	 */
	public void setSysComment(String value) {
		this.sysComment = value;
	}

	/**
	 * Get the SysComment property: 系统对用户的评价 .
	 * 
	 */
	public String getSysComment() {
		return this.sysComment;
	}

	/**
	 * Set the VerifyFlag property: 用户资料认证状态标记.
	 * 		
	 */
	public void setVerifyFlag(Integer value) {
		this.verifyFlag = value;
	}

	/**
	 * Get the VerifyFlag property: 用户资料认证状态标记.
	 */
	public Integer getVerifyFlag() {
		return this.verifyFlag;
	}

	/**
	 * Set the SysUserFlag property: 系统用户标记.
	 * 		
	 */
	public void setSysUserFlag(Integer value) {
		this.sysUserFlag = value;
	}

	/**
	 * Get the SysUserFlag property: 系统用户标记.
	 * 
	 */
	public Integer getSysUserFlag() {
		return this.sysUserFlag;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	/**
	 * Set the Pdomain property: 个性域名.
	 * 
	 */
	public void setPdomain(String value) {
		this.pdomain = value;
	}

	/**
	 * Get the Pdomain property: 个性域名.
	 * 
	 */
	public String getPdomain() {
		return this.pdomain;
	}

	/**
	 * Set the PersonTag property: 用户标签.
	 * 
	 */
	public void setPersonTag(String value) {
		this.personTag = value;
	}

	/**
	 * Get the PersonTag property: 用户标签.
	 * 
	 */
	public String getPersonTag() {
		return this.personTag;
	}

	/**
	 * Set the NameUsedBefore property: 用过的名字
	 * 
	 */
	public void setNameUsedBefore(String value) {
		this.nameUsedBefore = value;
	}

	/**
	 * Get the NameUsedBefore property: 用过的名字.
	 * 
	 */
	public String getNameUsedBefore() {
		return this.nameUsedBefore;
	}

	/**
	 * Set the TotalPrestige property: 个人总威望值 .
	 * 
	 */
	public void setTotalPrestige(Integer value) {
		this.totalPrestige = value;
	}

	/**
	 * Get the TotalPrestige property: 个人总威望值.
	 * 
	 */
	public Integer getTotalPrestige() {
		return this.totalPrestige;
	}

	/**
	 * Lists the same fields that hashCode and equals use. address, name, postCode, schoolCode and
	 * verifyEmailTime are left out of all three.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this).append("Id", getId()).append("UserId", getUserId()).append("Email", getEmail()).append("VerifyEmailFlag", getVerifyEmailFlag())
					.append("Mphone", getMphone()).append("contactMphone", getContactMphone()).append("Nick", getNick()).append("UpperNick", getUpperNick()).append("Password", getPassword())
					.append("UserStatus", getUserStatus()).append("UserIcon180Path", getUserIcon180Path()).append("UserIcon50Path", getUserIcon50Path())
					.append("UserIcon30Path", getUserIcon30Path()).append("RegTime", getRegTime()).append("RegChannel", getRegChannel()).append("Province", getProvince())
					.append("City", getCity()).append("qq", getQq())
					.append("Birthday", getBirthday()).append("Company", getCompany()).append("School", getSchool()).append("Broker", getBroker())
					.append("Gender", getGender()).append("InvestStyle", getInvestStyle()).append("InvestTime", getInvestTime()).append("ProfitSituation", getProfitSituation())
					.append("UserComment", getUserComment()).append("SysComment", getSysComment()).append("VerifyFlag", getVerifyFlag()).append("SysUserFlag", getSysUserFlag())
					.append("UserType", getUserType()).append("Pdomain", getPdomain()).append("PersonTag", getPersonTag()).append("NameUsedBefore", getNameUsedBefore())
					.append("TotalPrestige", getTotalPrestige()).append("BrokerCaption", getBrokerCaption()).toString();
	}

	/**
	 * Must use the same field list as equals so that equal profiles hash alike. Add any new field
	 * to toString, hashCode and equals together.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getUserId()).append(getEmail()).append(getVerifyEmailFlag())
					.append(getMphone()).append(getContactMphone()).append(getNick()).append(getUpperNick()).append(getPassword())
					.append(getUserStatus()).append(getUserIcon180Path()).append(getUserIcon50Path()).append(getUserIcon30Path())
					.append(getRegTime()).append(getRegChannel()).append(getProvince() ).append(getCity()).append(getQq()).append(getBirthday())
					.append(getCompany()).append(getSchool()).append(getBroker()).append(getGender()).append(getInvestStyle())
					.append(getInvestTime()).append(getProfitSituation()).append(getUserComment()).append(getSysComment())
					.append(getVerifyFlag()).append(getSysUserFlag()).append(getUserType()).append(getPdomain()).append(getPersonTag())
					.append(getNameUsedBefore()).append(getTotalPrestige()).append(getBrokerCaption()).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, so a null argument returns false without a separate check.
		// Subclass instances pass this test.
		if (!(obj instanceof UserProfile))
			return false;

		if (this == obj)
			return true;

		UserProfile other = (UserProfile) obj;
		// Two profiles that differ only in address, name, postCode, schoolCode or verifyEmailTime
		// compare equal.
		return new EqualsBuilder().append(getId(), other.getId()).append(getUserId(), other.getUserId()).append(getEmail(), other.getEmail())
					.append(getVerifyEmailFlag(), other.getVerifyEmailFlag()).append(getMphone(), other.getMphone())
					.append(getContactMphone(), other.getContactMphone()).append(getNick(), other.getNick())
					.append(getUpperNick(), other.getUpperNick()).append(getPassword(), other.getPassword())
					.append(getUserStatus(), other.getUserStatus()).append(getUserIcon180Path(), other.getUserIcon180Path())
					.append(getUserIcon50Path(), other.getUserIcon50Path()).append(getUserIcon30Path(), other.getUserIcon30Path())
					.append(getRegTime(), other.getRegTime()).append(getRegChannel(), other.getRegChannel()).append(getProvince(), other.getProvince())
					.append(getCity(), other.getCity()).append(getQq(), other.getQq()).append(getBirthday(), other.getBirthday())
					.append(getCompany(), other.getCompany()).append(getSchool(), other.getSchool()).append(getBroker(), other.getBroker())
					.append(getGender(), other.getGender()).append(getInvestStyle(), other.getInvestStyle()).append(getInvestTime(), other.getInvestTime())
					.append(getProfitSituation(), other.getProfitSituation()).append(getUserComment(), other.getUserComment())
					.append(getSysComment(), other.getSysComment()).append(getVerifyFlag(), other.getVerifyFlag()).append(getSysUserFlag(), other.getSysUserFlag())
					.append(getUserType(), other.getUserType()).append(getPdomain(), other.getPdomain()).append(getPersonTag(), other.getPersonTag())
					.append(getNameUsedBefore(), other.getNameUsedBefore()).append(getTotalPrestige(), other.getTotalPrestige())
					.append(getBrokerCaption(), other.getBrokerCaption()).isEquals();
	}

	/**
	 * Replaces only null fields with defaults, so values already set, including empty strings, are
	 * kept. id is never filled here, and address, name, postCode and schoolCode stay null if
	 * unset.
	 */
	public void initMethod() {
		if (this.userId == null)
			this.userId = 0L;
		if (this.email == null)
			this.email = "";
		if (this.verifyEmailFlag == null)
			this.verifyEmailFlag = 0;
		if (this.mphone == null)
			this.mphone = "";
		if (this.contactMphone == null)
			this.contactMphone = "";
		if (this.nick == null)
			this.nick = "";
		if (this.upperNick == null)
			this.upperNick = "";
		if (this.password == null)
			this.password = "";
		if (this.userStatus == null)
			this.userStatus = 0;
		// Default avatars are the staticResourcesAddr setting plus a fixed image path, one image
		// per icon size.
		if (this.getUserIcon180Path() == null)
			this.setUserIcon180Path(ConfigProperties.get("staticResourcesAddr") + "/images/avatar/avatar-big.png");
		if (this.getUserIcon50Path() == null)
			this.setUserIcon50Path(ConfigProperties.get("staticResourcesAddr") + "/images/avatar/avatar-medium.png");
		if (this.getUserIcon30Path() == null)
			this.setUserIcon30Path(ConfigProperties.get("staticResourcesAddr") + "/images/avatar/avatar-small.png");
		if (this.regTime == null)
			this.regTime = 0;
		if (this.regChannel == null)
			this.regChannel = 0;
		if (this.province == null)
			this.province = "";
		if (this.city == null)
			this.city = "";
		if (this.qq == null)
			this.qq = "";
		if (this.birthday == null)
			this.birthday = "";
		if (this.company == null)
			this.company = "";
		if (this.school == null)
			this.school = "";
		if (this.broker == null)
			this.broker = "";
		// gender is the only Integer here that defaults to 1 rather than 0.
		if (this.gender == null)
			this.gender = 1;
		if (this.investStyle == null)
			this.investStyle = 0;
		if (this.investTime == null)
			this.investTime = 0;
		if(this.verifyEmailTime == null)
			this.verifyEmailTime = 0;
		if (this.profitSituation == null)
			this.profitSituation = 0;
		if (this.userComment == null)
			this.userComment = "";
		if (this.sysComment == null)
			this.sysComment = "";
		if (this.verifyFlag == null)
			this.verifyFlag = 0;

		if (this.sysUserFlag == null)
			this.sysUserFlag = 0;
		if (this.userType == null)
			this.userType = 0;
		// After this step pdomain is never null, so getWebAddress and getUidODomain reach their
		// userId fallback through the empty-string checks.
		if (this.pdomain == null)
			this.pdomain = "";
		if (this.personTag == null)
			this.personTag = "";
		if (this.nameUsedBefore == null)
			this.nameUsedBefore = "";
		if (this.totalPrestige == null)
			this.totalPrestige = 0;
		if (this.brokerCaption == null)
			this.brokerCaption = "";

	}

	/**
	 * The key reported to BaseEntity is id, not userId; isIncrementId below returns true for it.
	 */
	@Override
	public String getKeyName() {
		return "id";
	}

	@Override
	public Long getKeyValue() {
		return this.id;
	}

	@Override
	public void setKeyValue(Long id) {
		this.id = id;
	}

	@Override
	public boolean isIncrementId() {
		return true;
	}

	/**
	 * @return the brokerCaption
	 */
	public String getBrokerCaption() {
		return brokerCaption;
	}

	/**
	 * @param brokerCaption the brokerCaption to set
	 */
	public void setBrokerCaption(String brokerCaption) {
		this.brokerCaption = brokerCaption;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public String getContactMphone() {
		return contactMphone;
	}

	public void setContactMphone(String contactMphone) {
		this.contactMphone = contactMphone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
	
	public Integer getVerifyEmailTime() {
		return verifyEmailTime;
	}

	public void setVerifyEmailTime(Integer verifyEmailTime) {
		this.verifyEmailTime = verifyEmailTime;
	}
}
