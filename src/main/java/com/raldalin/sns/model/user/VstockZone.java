package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 赢在中国分区
 */
@Entity(value = "cairh_vstock_zone", noClassnameStored = true)
public class VstockZone extends BaseEntity {

    /**
     * 赢在中国id
     */
    @Property("id")
    private Long id;
    

    /**
	 * 排序
	 */
	@Property("display_no")
	private Integer displayNo;
    
    
    /**
     * 分区描述
     */
    @Property("vstock_zone_description")
    private String vstockZoneDescription;
    
    
    /**
     * 赢在中国名称
     */
    @Property("vstock_zone_name")
    private String vstockZoneName;
    
    
    /**
     * 赢在中国小图片
     */
    @Property("vstock_zone_url")
    private String vstockZoneUrl;
    
    /**
     * 报名信息
     */
    @Embedded("sign_setting")
    private SignSetting signSetting;
    
    /**
     * 是否免费参赛
     */
    @Property("free_match_flag")
    private Integer freeMatchFlag;
    
    /**
     * 是否真实资金
     */
    @Property("real_fund_flag")
    private Integer realFundFlag;
    
    /**
     * 是否门户推广
     */
    @Property("portal_promotion_flag")
    private Integer portalPromotionFlag;
    
    
    /**
     * 初始资金
     */
    @Property("initial_balance")
    private Double initialBalance;
    
    

	/**
     * 开始报名时间
     */
    @Property("sign_start_time")
    private Integer signStartTime;
    
	/**
     * 结束报名时间
     */
    @Property("sign_end_time")
    private Integer signEndTime;
    
	/**
     * 开始比赛时间
     */
    @Property("match_start_time")
    private Integer matchStartTime;
    
	/**
     * 结束比赛时间
     */
    @Property("match_end_time")
    private Integer matchEndTime;
    
    /**
     * 当日人气数量
     */
    @Property("today_popularity")
    private Integer todayPopularity;
    
    
    /**
     * 是否删除
     */
    @Property("status")
    private Integer status;
    
    /**
     * 默认关注的用户
     */
    @Embedded("default_following_users")
    private List<DefaultFollowingUsers> defaultFollowingUsers;
    
    /**
     * 推广的用户
     */
    @Embedded("promo_following_users")
    private List<PromoFollowingUsers> promoFollowingUsers;
    
    /**
     * 评委
     */
    @Embedded("judge_users")
    private List<JudgeUsers> judgeUsers;
    
    /**
     * 冠军队用户
     */
    @Embedded("admin_users")
    private List<AdminUsers> adminUsers;
    
    /**
     * SEO设置
     */
    @Embedded("seo_setting")
    private SeoSetting seoSetting;
    
    /**
     * 官方用户
     */
    @Embedded("offical_users")
    private List<OfficalUsers> officalUsers;
    
    /**
     * 赛季设置
     */
    @Embedded("period_setting")
    private List<PeriodSetting> periodSetting;
    
    /**
     * 定时任务设置
     */
    @Embedded("static_task_setting")
    private List<StaticTaskSetting> staticTaskSettings;
    
    
	/**
     * 图标url265*120
     */
    @Property("icon_265_120_url")
    private String icon265x120Url;
    
    /**
     * 图标url148*70
     */
    @Property("icon_148_70_url")
    private String icon148x70Url;
    
    /**
     * 图标url111*49
     */
    @Property("icon_111_49_url")
    private String icon111x49Url;
    
    
    /**
	 * @return the displayNo
	 */
	public Integer getDisplayNo() {
		// DisplayNo is not part of equals, hashCode or toString.
		return displayNo;
	}

	/**
	 * @param displayNo the displayNo to set
	 */
	public void setDisplayNo(Integer displayNo) {
		this.displayNo = displayNo;
	}

    
    
    
    /**
     * 构造函数
     */
    public VstockZone() {
    }

    /**
     * 构造函数
     */
    public VstockZone(Long id) {
        this.id = id;
    }

    /**
     * @param value the id to set
     */
    public void setId(Long value) {
        this.id = value;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return this.id;
    }

    /**
     * @param value the vstockZoneName to set
     */
    public void setVstockZoneName(String value) {
        this.vstockZoneName = value;
    }

    /**
     * @return the vstockZoneName
     */
    public String getVstockZoneName() {
        return this.vstockZoneName;
    }

    /**
     * @param value the vstockZoneUrl to set
     */
    public void setVstockZoneUrl(String value) {
        this.vstockZoneUrl = value;
    }

    /**
     * @return the vstockZoneUrl
     */
    public String getVstockZoneUrl() {
        return this.vstockZoneUrl;
    }
    
    /**
     * @return the initialBalance
     */
    public Double getInitialBalance() {
        return initialBalance;
    }

    /**
     * @param initialMoney the initialBalance to set
     */
    public void setInitialBalance(Double initialMoney) {
        // The parameter is named initialMoney, but it sets initialBalance, which is stored as
        // "initial_balance".
        this.initialBalance = initialMoney;
    }

    /**
     * @param value the signStartTime to set
     */
    public void setSignStartTime(Integer value) {
        this.signStartTime = value;
    }

    /**
     * @return the signStartTime
     */
    public Integer getSignStartTime() {
        return this.signStartTime;
    }

    /**
     * @param value the signEndTime to set
     */
    public void setSignEndTime(Integer value) {
        this.signEndTime = value;
    }

    /**
     * @return the signEndTime
     */
    public Integer getSignEndTime() {
        return this.signEndTime;
    }

    /**
     * @param value the matchStartTime to set
     */
    public void setMatchStartTime(Integer value) {
        this.matchStartTime = value;
    }

    /**
     * @return the matchStartTime
     */
    public Integer getMatchStartTime() {
        return this.matchStartTime;
    }

    /**
     * @param value the matchEndTime to set
     */
    public void setMatchEndTime(Integer value) {
        this.matchEndTime = value;
    }

    /**
     * @return the matchEndTime
     */
    public Integer getMatchEndTime() {
        return this.matchEndTime;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints initialBalance under the label "InitialMoney", so log output does not match the
        // field name.
        return new ToStringBuilder(this)
            .append("Id", getId())
            .append("VstockZoneName", getVstockZoneName())
            .append("VstockZoneUrl", getVstockZoneUrl())
            .append("InitialMoney", getInitialBalance())
            .append("SignStartTime", getSignStartTime())
            .append("SignEndTime", getSignEndTime())
            .append("MatchStartTime", getMatchStartTime())
            .append("MatchEndTime", getMatchEndTime())
            .append("todayPopularity",getTodayPopularity())
            .toString();
    }
    
    @Override
    public int hashCode() {
        // Hashes the same nine fields as equals. Keep the two lists aligned so that equal zones
        // hash alike.
        return new HashCodeBuilder()
            .append(getId())
            .append(getVstockZoneName())
            .append(getVstockZoneUrl())
            .append(getInitialBalance())
            .append(getSignStartTime())
            .append(getSignEndTime())
            .append(getMatchStartTime())
            .append(getMatchEndTime())
            .append(getTodayPopularity())
            .toHashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument fails instanceof and returns false before the cast.
        if (!(obj instanceof VstockZone)) {
            return false;
        }
        
        if (this == obj) {
            return true;
        }
        
        VstockZone other = (VstockZone) obj;
        
        // Compares nine fields: id, name, url, initialBalance, the four sign and match times, and
        // todayPopularity. Flags, status, displayNo, description, icons and all embedded data are
        // ignored, so zones that differ only in settings or user lists compare equal.
        return new EqualsBuilder()
            .append(getId(), other.getId())
            .append(getVstockZoneName(), other.getVstockZoneName())
            .append(getVstockZoneUrl(), other.getVstockZoneUrl())
            .append(getInitialBalance(), other.getInitialBalance())
            .append(getSignStartTime(), other.getSignStartTime())
            .append(getSignEndTime(), other.getSignEndTime())
            .append(getMatchStartTime(), other.getMatchStartTime())
            .append(getMatchEndTime(), other.getMatchEndTime())
            .append(getTodayPopularity(),other.getTodayPopularity())
            .isEquals();
    }

    /**
     * Defaults id to 0, the name and url to "", initialBalance to 0.0, the four sign and match
     * times to 0, and todayPopularity to 0. The flags, status, displayNo, description, icon urls
     * and every embedded setting and user list are not touched and may stay null. Because the key
     * is not incrementing, a zone with no id set takes id 0 here.
     */
    protected void initMethod() {
        if (id == null) {
            id = 0l;
        }

        if (vstockZoneName == null) {
            vstockZoneName = "";
        }

        if (vstockZoneUrl == null) {
            vstockZoneUrl = "";
        }

        if (initialBalance == null) {
            initialBalance = 0d;
        }

        if (signStartTime == null) {
            signStartTime = 0;
        }

        if (signEndTime == null) {
            signEndTime = 0;
        }

        if (matchStartTime == null) {
            matchStartTime = 0;
        }

        if (matchEndTime == null) {
            matchEndTime = 0;
        }
        
        if (todayPopularity == null) {
            todayPopularity = 0;
        }
        
        

    }

    /**
     * pk name
     */
    @Override
    public String getKeyName() {
        // Must match the @Property name "id" on the key field.
        return "id";
    }

    /**
     * key value
     */
    @Override
    public Long getKeyValue() {
        return id;
    }



    @Override
    public void setKeyValue(Long id) {
        // Writes the same field as setId.
        this.id=id;
        
    }
    @Override
    public boolean isIncrementId() {
        // Returns false, unlike the other entities here. Within this class the id is set only
        // through the VstockZone(Long) constructor, setId, setKeyValue, or the 0 default in
        // initMethod.
        return false;
    }
    
    /**
    * @return the todayPopularity
    */
    public Integer getTodayPopularity() {
        return todayPopularity;
    }
    /**
     * @param todayPopularity the todayPopularity to set
     */
    public void setTodayPopularity(Integer todayPopularity) {
        this.todayPopularity = todayPopularity;
    }
    public List<DefaultFollowingUsers> getDefaultFollowingUsers() {
        // Returns the stored list itself, not a copy, so any change the caller makes applies to
        // this zone directly. The same holds for every list getter below.
        return defaultFollowingUsers;
    }
    public void setDefaultFollowingUsers(List<DefaultFollowingUsers> defaultFollowingUsers) {
        this.defaultFollowingUsers = defaultFollowingUsers;
    }
    
    /**
     * @return the promoFollowingUsers
     */
    public List<PromoFollowingUsers> getPromoFollowingUsers() {
        return promoFollowingUsers;
    }
    /**
     * @param promoFollowingUsers the promoFollowingUsers to set
     */
    public void setPromoFollowingUsers(List<PromoFollowingUsers> promoFollowingUsers) {
        this.promoFollowingUsers = promoFollowingUsers;
    }
    /**
    * @return the judgeUsers
    */
    public List<JudgeUsers> getJudgeUsers() {
        return judgeUsers;
    }
    /**
     * @param judgeUsers the judgeUsers to set
     */
    public void setJudgeUsers(List<JudgeUsers> judgeUsers) {
        this.judgeUsers = judgeUsers;
    }
    /**
    * @return the adminUsers
    */
    public List<AdminUsers> getAdminUsers() {
        return adminUsers;
    }
    /**
     * @param adminUsers the adminUsers to set
     */
    public void setAdminUsers(List<AdminUsers> adminUsers) {
        this.adminUsers = adminUsers;
    }

    /**
     * @param signSetting the signSetting to set
     */
    public void setSignSetting(SignSetting signSetting) {
        this.signSetting = signSetting;
    }

    /**
     * @return the signSetting
     */
    public SignSetting getSignSetting() {
        // Embedded under "sign_setting". initMethod gives it no default, so this can return null.
        return signSetting;
    }

    /**
     * @return the freeMatchFlag
     */
    public Integer getFreeMatchFlag() {
        return freeMatchFlag;
    }

    /**
     * @param freeMatchFlag the freeMatchFlag to set
     */
    public void setFreeMatchFlag(Integer freeMatchFlag) {
        this.freeMatchFlag = freeMatchFlag;
    }

    /**
     * @return the status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * @return the staticTaskSettings
     */
    public List<StaticTaskSetting> getStaticTaskSettings() {
        // The field is mapped under "static_task_setting", in the singular, so queries on the
        // stored document must use that name rather than the field name.
        return staticTaskSettings;
    }

    /**
     * @param staticTaskSettings the staticTaskSettings to set
     */
    public void setStaticTaskSettings(List<StaticTaskSetting> staticTaskSettings) {
        this.staticTaskSettings = staticTaskSettings;
    }
    
   /**
    * @return the seoSetting
    */
   public SeoSetting getSeoSetting() {
       // Embedded under "seo_setting". It has no default, so this can return null.
       return seoSetting;
   }

   /**
    * @param seoSetting the seoSetting to set
    */
   public void setSeoSetting(SeoSetting seoSetting) {
       this.seoSetting = seoSetting;
   }

    /**
     * @return the officalUsers
     */
    public List<OfficalUsers> getOfficalUsers() {
        // Mapped as "offical_users", spelled the same way as the field. Queries must use that
        // exact name.
        return officalUsers;
    }

    /**
     * @param officalUsers the officalUsers to set
     */
    public void setOfficalUsers(List<OfficalUsers> officalUsers) {
        this.officalUsers = officalUsers;
    }

    /**
     * @return the icon265x120Url
     */
    public String getIcon265x120Url() {
        return icon265x120Url;
    }

    /**
     * @param icon265x120Url the icon265x120Url to set
     */
    public void setIcon265x120Url(String icon265x120Url) {
        this.icon265x120Url = icon265x120Url;
    }

    /**
     * @return the icon148x70Url
     */
    public String getIcon148x70Url() {
        return icon148x70Url;
    }

    /**
     * @param icon148x70Url the icon148x70Url to set
     */
    public void setIcon148x70Url(String icon148x70Url) {
        this.icon148x70Url = icon148x70Url;
    }

	/**
	 * @return the icon111x49Url
	 */
	public String getIcon111x49Url() {
		return icon111x49Url;
	}

	/**
	 * @param icon111x49Url the icon111x49Url to set
	 */
	public void setIcon111x49Url(String icon111x49Url) {
		this.icon111x49Url = icon111x49Url;
	}

	/**
	 * @return the vstockZoneDescription
	 */
	public String getVstockZoneDescription() {
		return vstockZoneDescription;
	}

	/**
	 * @param vstockZoneDescription the vstockZoneDescription to set
	 */
	public void setVstockZoneDescription(String vstockZoneDescription) {
		this.vstockZoneDescription = vstockZoneDescription;
	}
	
	

	/**
	 * @return the portalPromotionFlag
	 */
	public Integer getPortalPromotionFlag() {
		return portalPromotionFlag;
	}

	/**
	 * @param portalPromotionFlag the portalPromotionFlag to set
	 */
	public void setPortalPromotionFlag(Integer portalPromotionFlag) {
		this.portalPromotionFlag = portalPromotionFlag;
	}

	/**
	 * @return the realFundFlag
	 */
	public Integer getRealFundFlag() {
		return realFundFlag;
	}

	/**
	 * @param realFundFlag the realFundFlag to set
	 */
	public void setRealFundFlag(Integer realFundFlag) {
		this.realFundFlag = realFundFlag;
	}

	/**
	 * @return the periodSetting
	 */
	public List<PeriodSetting> getPeriodSetting() {
		return periodSetting;
	}

	/**
	 * @param periodSetting the periodSetting to set
	 */
	public void setPeriodSetting(List<PeriodSetting> periodSetting) {
		this.periodSetting = periodSetting;
	}
   

}
