/*
 * Holds one user's sign-up to a zone, linking a user id, a zone id and a fund account id with
 * issue time, status and sign-up time. It is persisted as a Morphia entity in cairh_vstock_sign
 * with no class-name field. toString, hashCode and equals cover only id, userId, vstockZoneId,
 * issueTime and status. initMethod fills nulls in those same five fields with zero.
 */
package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 赢在中国用户报名
 */
@Entity(value = "cairh_vstock_sign", noClassnameStored = true)
public class VstockSign extends BaseEntity {

    /**
     * This is the key field. setId, setKeyValue and the one-argument constructor all write it, and
     * getId and getKeyValue both return it.
     */
    @Property("id")
    private Long id;
    
    /**
     * 用户id
     */
    @Property("user_id")
    private Long userId;
    
    /**
     * 参赛分区id
     */
    @Property("vstock_zone_id")
    private Long vstockZoneId;
    
    /**
     * 资金账户id
     */
    @Property("fund_account_id")
    private Long FundAccountId;
    
    
    
	/**
     * 发放报名费时间
     */
    @Property("issue_time")
    private Integer issueTime;
    
    /**
     * 报名状态
     */
    @Property("status")
    private Integer status;
    
    
    /**
     * 报名时间
     */
    @Property("sign_time")
    private Integer signTime;
    
    
    
    
    
    /**
     * 构造函数
     */
    public VstockSign() {
    }
    
    /**
     * 构造函数
     */
    public VstockSign(Long id) {
        // Only id is set here; every other field stays null until a setter or initMethod fills it.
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
     * @param value the userId to set
     */
    public void setUserId(Long value) {
        this.userId = value;
    }
    
    /**
     * @return the userId
     */
    public Long getUserId() {
        return this.userId;
    }
    
    /**
     * @param value the vstockZoneId to set
     */
    public void setVstockZoneId(Long value) {
        this.vstockZoneId = value;
    }
    
    /**
     * @return the vstockZoneId
     */
    public Long getVstockZoneId() {
        return this.vstockZoneId;
    }
    
    /**
     * @return the issueTime
     */
    public Integer getIssueTime() {
        return this.issueTime;
    }
    
    /**
     * @param value the issueTime to set
     */
    public void setIssueTime(Integer value) {
        this.issueTime = value;
    }
    
    /**
     * @param value the status to set
     */
    public void setStatus(Integer value) {
        this.status = value;
    }
    
    /**
     * @return the status
     */
    public Integer getStatus() {
        return this.status;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // fundAccountId and signTime are omitted, so two sign-ups that differ only in those two
        // fields print the same text.
        return new ToStringBuilder(this)
            .append("Id", getId())
            .append("UserId", getUserId())
            .append("VstockZoneId", getVstockZoneId())
            .append("IssueTime", getIssueTime())
            .append("Status", getStatus())
            .toString();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Appends the same five fields in the same order as equals, which keeps equal objects
        // hashing alike. A field added to one method must also be added to the other.
        return new HashCodeBuilder()
            .append(getId())
            .append(getUserId())
            .append(getVstockZoneId())
            .append(getIssueTime())
            .append(getStatus())
            .toHashCode();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a cast. Subclass
        // instances also pass this check.
        if (!(obj instanceof VstockSign)) {
            return false;
        }
        
        if (this == obj) {
            return true;
        }
        
        VstockSign other = (VstockSign) obj;
        
        // Nulls on both sides count as equal. The first differing pair makes the result false and
        // skips the remaining comparisons.
        return new EqualsBuilder()
            .append(getId(), other.getId())
            .append(getUserId(), other.getUserId())
            .append(getVstockZoneId(), other.getVstockZoneId())
            .append(getIssueTime(), other.getIssueTime())
            .append(getStatus(), other.getStatus())
            .isEquals();
    }
    
    /**
     * Each of the five fields is set to zero only when it is null. After this runs on a fresh
     * instance, getKeyValue returns 0 rather than null, and fundAccountId and signTime stay null
     * if unset.
     */
    protected void initMethod() {
        if (id == null) {
            id = 0l;
        }
        
        if (userId == null) {
            userId = 0l;
        }
        
        if (vstockZoneId == null) {
            vstockZoneId = 0l;
        }
        
        if (issueTime == null) {
            issueTime = 0;
        }
        
        if (status == null) {
            status = 0;
        }
        
    }

    /**
     * pk name
     */
    @Override
    public String getKeyName() {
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
        this.id = id;
    }

    @Override
    public boolean isIncrementId() {
        return true;
    }
    /**
    * @return the signTime
    */
   public Integer getSignTime() {
       // signTime is outside initMethod's defaults and outside equals and hashCode, so it may be
       // null and never affects equality.
       return signTime;
   }
   /**
    * @param signTime the signTime to set
    */
   public void setSignTime(Integer signTime) {
       this.signTime = signTime;
   }

	/**
	 * @return the fundAccountId
	 */
	public Long getFundAccountId() {
		// The field is named FundAccountId with a capital F. Morphia still stores it under
		// fund_account_id from its @Property annotation, and the accessors use the bean name
		// fundAccountId.
		return FundAccountId;
	}

	/**
	 * @param fundAccountId the fundAccountId to set
	 */
	public void setFundAccountId(Long fundAccountId) {
		// The parameter name differs from the field name only by case, so this unqualified
		// assignment writes the field without needing this.
		FundAccountId = fundAccountId;
	}
    
    
    

}
