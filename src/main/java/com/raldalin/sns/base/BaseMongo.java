/*
 * Mongo client for one server, with the port given as a string and the options passed to the
 * driver.
 */
package com.raldalin.sns.base;

import com.mongodb.Mongo;
import com.mongodb.MongoException;
import com.mongodb.MongoOptions;
import com.mongodb.ServerAddress;

import java.net.UnknownHostException;

public class BaseMongo extends Mongo {
  
  public BaseMongo(String host,String port,MongoOptions mongoOptions) throws UnknownHostException, MongoException {
    // A non-numeric port throws NumberFormatException.
    super(new ServerAddress(host,Integer.parseInt(port)),mongoOptions);
  }
  
}
