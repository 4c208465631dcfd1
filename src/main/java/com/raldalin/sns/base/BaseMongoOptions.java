/*
 * Subclass of the MongoDB driver's MongoOptions whose second constructor sets pool size, blocking
 * multiplier, timeouts and slaveOk in one call instead of field by field.
 */
package com.raldalin.sns.base;

import com.mongodb.MongoOptions;

public class BaseMongoOptions extends MongoOptions { 
    /**
     * Leaves every inherited option as the parent constructor sets it.
     */
    public BaseMongoOptions() {		
	}
    
    public BaseMongoOptions(int connectionsPerHost,int 
    		threadsAllowedToBlockForConnectionMultiplier,int connectTimeout,
    		int socketTimeout,int maxWaitTime,boolean slaveOk) {
    	this.connectionsPerHost = connectionsPerHost;
    	this.threadsAllowedToBlockForConnectionMultiplier = threadsAllowedToBlockForConnectionMultiplier;
    	this.connectTimeout = connectTimeout;
    	this.socketTimeout = socketTimeout;
    	this.maxWaitTime = maxWaitTime;
    	this.slaveOk = slaveOk;
	}

}
