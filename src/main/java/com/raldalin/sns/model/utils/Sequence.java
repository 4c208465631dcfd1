/*
 * Maps one Morphia document in cairh_sequence whose id, table_name, id_name and id_value keys come
 * from the @Property names rather than the Java field names. toString, hashCode and equals use all
 * four fields. initMethod defaults any null field to 0 or the empty string and keeps values
 * already set.
 */
package com.raldalin.sns.model.utils;

import com.raldalin.sns.base.BaseEntity;
import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Property;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity(value = "cairh_sequence", noClassnameStored = true)
public class Sequence extends BaseEntity{

	@Property("id")
	private Long id;

	/**
	 * Stored under table_name, so queries against the collection must use that key, not tableName.
	 */
	@Property("table_name")
	private String tableName;

	@Property("id_name")
	private String idName;

	@Property("id_value")
	private Long idValue;

	public Sequence() {
	}

	public Sequence(Long id) {
		this.id = id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setTableName(String value) {
		this.tableName = value;
	}

	public String getTableName() {
		return this.tableName;
	}

	public void setIdName(String value) {
		this.idName = value;
	}

	public String getIdName() {
		return this.idName;
	}

	public void setIdValue(Long value) {
		this.idValue = value;
	}

	public Long getIdValue() {
		return this.idValue;
	}

	public String toString() {
		return new ToStringBuilder(this).append("Id", getId())
				.append("TableName", getTableName())
				.append("IdName", getIdName()).append("IdValue", getIdValue())
				.toString();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getId()).append(getTableName())
				.append(getIdName()).append(getIdValue()).toHashCode();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Sequence))
			return false;
		if (this == obj)
			return true;
		Sequence rhs = (Sequence) obj;
		return new EqualsBuilder().append(getId(), rhs.getId())
				.append(getTableName(), rhs.getTableName())
				.append(getIdName(), rhs.getIdName())
				.append(getIdValue(), rhs.getIdValue()).isEquals();
	}

	/**
	 * Only null fields change: a row loaded with idValue 42 and a null idName keeps 42 and gets an
	 * empty idName.
	 */
	protected void initMethod() {
		if(this.id==null){
			this.id=0L;
		}
		if(this.tableName==null){
			this.tableName="";
		}
		if(this.idName==null){
			this.idName="";
		}
		if(this.idValue==null){
			this.idValue=0L;
		}
	}

	@Override
	public String getKeyName() {
		return "id";
	}

	@Override
	public Long getKeyValue() {
		return this.id;
	}

	/**
	 * Writes the same field that getKeyValue and getId return, so the entity key and the id are
	 * always one value.
	 */
	@Override
	public void setKeyValue(Long id) {
		this.id=id;
	}
	
	@Override
	public boolean isIncrementId() {
		return true;
	}
}
