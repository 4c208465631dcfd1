/*
 * Morphia entity for the cairh_mphone_info_promotion collection whose only own field is a Long key
 * stored as "id"; getId and getKeyValue return that one field, and isIncrementId reports true.
 */
package com.raldalin.sns.model.mphone;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

/**
 * 资讯推广
 */
@Entity(value = "cairh_mphone_info_promotion", noClassnameStored = true)
public class MphoneInfoPromotion extends BaseEntity {

	@Property("id")
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	@Override
	public boolean isIncrementId() {
		return true;
	}
}
