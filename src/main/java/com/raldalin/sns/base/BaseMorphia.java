/*
 * Morphia subclass set up through setters that holds a Mongo connection, a database name and an
 * entity package, and builds a Datastore from the connection and name on request. setEntityPackage
 * maps the entity classes when it is called, and getDataStore needs setMongo and setDbName to have
 * been called first.
 */
package com.raldalin.sns.base;

import com.google.code.morphia.Datastore;
import com.google.code.morphia.Morphia;
import com.mongodb.Mongo;

/**
 * 继承morphia类，提供Datastore的创建
 */
public class BaseMorphia extends Morphia {

	private Mongo mongo = null;

	private String dbName = null;

	private String entityPackage = null;

	public Mongo getMongo() {
		return mongo;
	}

	public void setMongo(Mongo mongo) {
		this.mongo = mongo;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public void setEntityPackage(String entityPackage) {
		this.entityPackage = entityPackage;
		// Mapping happens on each call with a non-null package, and a null package is stored
		// without mapping anything.
		if (this.entityPackage != null) {
			super.mapPackage(this.entityPackage);
		}
	}

	public String getEntityPackage() {
		return entityPackage;
	}

	public Datastore getDataStore() {
		// Returns null instead of failing when either the connection or the database name is
		// unset, and creates a new Datastore on every call.
		if (mongo != null && dbName != null) {
			return createDatastore(mongo, dbName);
		} else {
			return null;
		}
	}
}
