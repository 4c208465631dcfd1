/*
 * Maps a cairh_optional_stock document that pairs a userId with a stockId, keyed by an
 * incrementing id. It also carries issueTime, dispOrder and addPrice. Each of the six fields feeds
 * toString, hashCode and equals, and initMethod turns each null into a zero of its type.
 */
package com.raldalin.sns.model.stock;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

//自选股
@Entity(value = "cairh_optional_stock", noClassnameStored = true)
public class OptionalStock extends BaseEntity {

	@SuppressWarnings("unused")
	@Property("id")
	private Long id;

	@SuppressWarnings("unused")
	@Property("user_id")
	private Long userId;

	@SuppressWarnings("unused")
	@Property("stock_id")
	private Long stockId;

	@SuppressWarnings("unused")
	@Property("issue_time")
	private Integer issueTime;

	@SuppressWarnings("unused")
	@Property("disp_order")
	private Integer dispOrder;
	
	/**
	 * A Float, so the price is held at single precision in this object; initMethod defaults it to
	 * 0F.
	 */
	@Property("add_price")
	private Float addPrice;
	
	public OptionalStock() {
		super();
	}

	public OptionalStock(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setUserId(Long value) {
		this.userId = value;
	}

	public Long getUserId() {
		return this.userId;
	}

	public void setStockId(Long value) {
		this.stockId = value;
	}

	public Long getStockId() {
		return this.stockId;
	}

	public void setIssueTime(Integer value) {
		this.issueTime = value;
	}

	public Integer getIssueTime() {
		return this.issueTime;
	}

	public void setDispOrder(Integer value) {
		this.dispOrder = value;
	}

	public Integer getDispOrder() {
		return this.dispOrder;
	}

	public Float getAddPrice() {
		return addPrice;
	}

	public void setAddPrice(Float addPrice) {
		this.addPrice = addPrice;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
		.append("UserId", getUserId()).append("StockId", getStockId()).append("IssueTime", getIssueTime())
		.append("DispOrder", getDispOrder()).append("AddPrice", getAddPrice()).toString();
	}

	@Override
	public int hashCode() {
		// For addPrice the builder adds Float.hashCode, the float's bit pattern as an int, which
		// stays consistent with the Float.equals comparison used in equals.
		return new HashCodeBuilder()
		.append(getId())
		.append(getUserId()).append(getStockId()).append(getIssueTime())
		.append(getDispOrder()).append(getAddPrice()).toHashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof OptionalStock)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		final OptionalStock other = (OptionalStock) obj;
		// Float pairs go through Float.equals, so two NaN prices match while 0.0F and -0.0F do
		// not, the opposite of what == would give for both.
		return new EqualsBuilder()
		.append(getId(), other.getId())
		.append(getUserId(), other.getUserId()).append(getStockId(), other.getStockId()).append(getIssueTime(), other.getIssueTime())
		.append(getDispOrder(), other.getDispOrder()).append(getAddPrice(), other.getAddPrice()).isEquals();
	}

	/**
	 * After this runs, dispOrder and issueTime read 0 rather than null for an entry that never had
	 * them set.
	 */
	protected void initMethod() {
		if (this.id == null) {
			this.id = 0L;
		}
		if (this.userId == null) {
			this.userId = 0L;
		}
		if (this.stockId == null) {
			this.stockId = 0L;
		}
		if (this.issueTime == null) {
			this.issueTime = 0;
		}
		if (this.dispOrder == null) {
			this.dispOrder = 0;
		}
		if (this.addPrice == null) {
			this.addPrice = 0F;
		}
	}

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

	/**
	 * Returns true, so the id key is flagged as incrementing; userId and stockId are plain fields
	 * set by callers.
	 */
	@Override
	public boolean isIncrementId() {
		return true;
	}

}
