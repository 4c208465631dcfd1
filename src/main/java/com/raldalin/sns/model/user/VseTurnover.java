/*
 * Holds one turnover record that ties an account, user, zone and section to a stock code with its
 * price, count, commission, tax and reason. It is persisted as a Morphia entity in
 * cairh_vse_turnover with no class-name field. toString, hashCode and equals are all built from
 * the same sixteen fields, id through cosignId. initMethod supplies defaults for the reason and
 * cost fields. The key overrides expose id to BaseEntity.
 */
package com.raldalin.sns.model.user;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_vse_turnover", noClassnameStored = true)
public class VseTurnover extends BaseEntity {

    @Property("id")
    private Long id;
    
    @Property("account_id")
    private Long accountId;
    
    @Property("account_type")
    private Integer accountType;
    
    @Property("user_id")
    private Long userId;
    
    @Property("vstock_zone_id")
    private Long vstockZoneId;
    
    @Property("section_id")
    private Long sectionId;
    
    @Property("service_type")
    private Integer serviceType;
    
    @Property("turnover_time")
    private Integer turnoverTime;
    
    @Property("stock_market_type")
    private Integer stockMarketType;
    
    @Property("stock_code")
    private String stockCode;
    
    /**
     * Price, commission, tax and revenue are Double, so they carry binary floating-point rounding.
     * equals compares them with Double.equals, under which 0.0 and -0.0 differ and NaN equals NaN.
     */
    @Property("turnover_price")
    private Double turnoverPrice;
    
    @Property("turnover_count")
    private Integer turnoverCount;
    
    @Property("turnover_commission")
    private Double turnoverCommission;
    
    @Property("turnover_tax")
    private Double turnoverTax;
    
    @Property("turnover_reason")
    private String turnoverReason;
    
    @Property("cosign_id")
    private Long cosignId;
    
    /**
     * position, revenue, miniblogId and commentCount are persisted but left out of toString,
     * hashCode and equals. Two records that differ only in these four fields compare equal and
     * hash alike.
     */
    @Property("position")
    private Integer position;
    
    @Property("revenue")
    private Double revenue;
    
    @Property("miniblog_id")
    private Long miniblogId;
    
    @Property("comment_count")
    private Integer commentCount;

    

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getVstockZoneId() {
        return vstockZoneId;
    }

    public void setVstockZoneId(Long vstockZoneId) {
        this.vstockZoneId = vstockZoneId;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public Integer getTurnoverTime() {
        return turnoverTime;
    }

    public void setTurnoverTime(Integer turnoverTime) {
        this.turnoverTime = turnoverTime;
    }

    public Integer getStockMarketType() {
        return stockMarketType;
    }

    public void setStockMarketType(Integer stockMarketType) {
        this.stockMarketType = stockMarketType;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public Double getTurnoverPrice() {
        return turnoverPrice;
    }

    public void setTurnoverPrice(Double turnoverPrice) {
        this.turnoverPrice = turnoverPrice;
    }

    public Integer getTurnoverCount() {
        return turnoverCount;
    }

    public void setTurnoverCount(Integer turnoverCount) {
        this.turnoverCount = turnoverCount;
    }

    public Double getTurnoverCommission() {
        return turnoverCommission;
    }

    public void setTurnoverCommission(Double turnoverCommission) {
        this.turnoverCommission = turnoverCommission;
    }

    public Double getTurnoverTax() {
        return turnoverTax;
    }

    public void setTurnoverTax(Double turnoverTax) {
        this.turnoverTax = turnoverTax;
    }

    public String getTurnoverReason() {
        return turnoverReason;
    }

    public void setTurnoverReason(String turnoverReason) {
        this.turnoverReason = turnoverReason;
    }

    public Long getCosignId() {
        return cosignId;
    }

    public void setCosignId(Long cosignId) {
        this.cosignId = cosignId;
    }

   
    /**
     * ToStringBuilder's default style prints the class name and identity hash, then the name=value
     * pairs in append order. A null field prints as <null>.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("id", getId())
            .append("accountId", getAccountId())
            .append("accountType", getAccountType())
            .append("userId", getUserId())
            .append("vstockZoneId", getVstockZoneId())
            .append("sectionId", getSectionId())
            .append("serviceType", getServiceType())
            .append("turnoverTime", getTurnoverTime())
            .append("stockMarketType", getStockMarketType())
            .append("stockCode", getStockCode())
            .append("turnoverPrice", getTurnoverPrice())
            .append("turnoverCount", getTurnoverCount())
            .append("turnoverCommission", getTurnoverCommission())
            .append("turnoverTax", getTurnoverTax())
            .append("turnoverReason", getTurnoverReason())
            .append("cosignId", getCosignId())
            .toString();
    }

    /**
     * The no-argument HashCodeBuilder starts at 17 and multiplies by 37 for each appended value,
     * so the order of appends changes the result. Keep this list and its order matched to equals
     * so that equal objects produce equal hashes.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .append(getId())
            .append(getAccountId())
            .append(getAccountType())
            .append(getUserId())
            .append(getVstockZoneId())
            .append(getSectionId())
            .append(getServiceType())
            .append(getTurnoverTime())
            .append(getStockMarketType())
            .append(getStockCode())
            .append(getTurnoverPrice())
            .append(getTurnoverCount())
            .append(getTurnoverCommission())
            .append(getTurnoverTax())
            .append(getTurnoverReason())
            .append(getCosignId())
            .toHashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false before any cast. Instances
        // of subclasses also pass this check.
        if (!(obj instanceof VseTurnover)) {
            return false;
        }
        
        // Returns at once when an object is compared with itself, skipping the field-by-field
        // work.
        if (this == obj) {
            return true;
        }
        
        VseTurnover other = (VseTurnover) obj;
        
        // EqualsBuilder compares each pair with equals and treats two nulls as equal. Once one
        // pair differs, the later appends are skipped and isEquals returns false.
        return new EqualsBuilder()
            .append(getId(), other.getId())
            .append(getAccountId(), other.getAccountId())
            .append(getAccountType(), other.getAccountType())
            .append(getUserId(), other.getUserId())
            .append(getVstockZoneId(), other.getVstockZoneId())
            .append(getSectionId(), other.getSectionId())
            .append(getServiceType(), other.getServiceType())
            .append(getTurnoverTime(), other.getTurnoverTime())
            .append(getStockMarketType(), other.getStockMarketType())
            .append(getStockCode(), other.getStockCode())
            .append(getTurnoverPrice(), other.getTurnoverPrice())
            .append(getTurnoverCount(), other.getTurnoverCount())
            .append(getTurnoverCommission(), other.getTurnoverCommission())
            .append(getTurnoverTax(), other.getTurnoverTax())
            .append(getTurnoverReason(), other.getTurnoverReason())
            .append(getCosignId(), other.getCosignId())
            .isEquals();
    }

    /**
     * Sets a null turnoverReason to the empty string and null commission and tax to 0.0, and keeps
     * any value already set. Every other field, including turnoverPrice and turnoverCount, may
     * still be null afterwards.
     */
    protected void initMethod() {
        if (turnoverReason == null) {
            turnoverReason = "";
        }
        if (turnoverCommission == null) {
            turnoverCommission = 0d;
        }
        if (turnoverTax == null) {
            turnoverTax = 0d;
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
        // getKeyValue and setKeyValue share the id field with getId and setId.
        return id;
    }

    @Override
    public void setKeyValue(Long id) {
        this.id = id;
    }

    @Override
    public boolean isIncrementId() {
        // Returns the constant true for every instance; how BaseEntity acts on it lies outside
        // this class.
        return true;
    }

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Double getRevenue() {
		return revenue;
	}

	public void setRevenue(Double revenue) {
		this.revenue = revenue;
	}

    public Long getMiniblogId() {
        return miniblogId;
    }

    public void setMiniblogId(Long miniblogId) {
        this.miniblogId = miniblogId;
    } 
    
	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}
    
    
}
