package com.lorlenix.wygamesdk.subscribe.MqttLibs.mqttv3.persist;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps persisted entries in a Hashtable in memory, so nothing outlives the process. open must run
 * before any other method, since data is null until then.
 */
public class MemoryPersistence implements MqttClientPersistence {

  private Hashtable data;

  public void close() throws MqttPersistenceException {
    data.clear();
  }

  public Enumeration keys() throws MqttPersistenceException {
    return data.keys();
  }

  public MqttPersistable get(String key) throws MqttPersistenceException {
    return (MqttPersistable)data.get(key);
  }

  public void open(String clientId, String serverURI) throws MqttPersistenceException {
    // Each open starts a fresh table and drops whatever an earlier open held.
    data = new Hashtable();
  }

  public void put(String key, MqttPersistable persistable) throws MqttPersistenceException {
    data.put(key, persistable);
  }

  public void remove(String key) throws MqttPersistenceException {
    data.remove(key);
  }

  public void clear() throws MqttPersistenceException {
    data.clear();
  }

  public boolean containsKey(String key) throws MqttPersistenceException {
      return data.containsKey(key);
  }
  
}
