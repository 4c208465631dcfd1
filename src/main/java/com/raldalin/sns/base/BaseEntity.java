/*
 * Base for Morphia-mapped documents: besides the ObjectId _id, each subclass supplies the name and
 * value of a Long business key and says whether that key is generated by increment.
 */
package com.raldalin.sns.base;

import java.io.Serializable;

import org.bson.types.ObjectId;

import com.google.code.morphia.annotations.Id;
import com.google.code.morphia.annotations.PrePersist;

/**
 * 所有实体的基类：BaseDao 通过键名、键值和自增标记存取实体
 */
public abstract class BaseEntity implements Serializable {

	/**
	 * 文档的 _id；业务键由子类的 getKeyName/getKeyValue 给出
	 */
	@Id
	private ObjectId _id;

	public ObjectId get_id() {
		return _id;
	}

	public void set_id(ObjectId _id) {
		this._id = _id;
	}

	/**
	 * 键对应的属性名，用于按键查询
	 */
	public abstract String getKeyName();

	public abstract Long getKeyValue();

	public abstract void setKeyValue(Long id);

	/**
	 * 是否由 BaseDao.save 通过 Sequence 自增生成键
	 */
	public abstract boolean isIncrementId();

	/**
	 * 保存前填充默认值，子类按需覆盖
	 */
	protected void initMethod() {
	}

	/**
	 * Morphia calls this before persisting, so whatever initMethod sets is saved with the entity.
	 */
	@PrePersist
	void prePersist() {
		initMethod();
	}
}
