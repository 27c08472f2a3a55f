/*
 * Part of the SDK's small MQTT wrapper (MqttLibs.connect), which no package registry serves; written
 * over Eclipse Paho. The settings of one connection, filled by WyMqttService and read by
 * MqttManager.connect.
 */
package com.lorlenix.wygamesdk.subscribe.MqttLibs.connect;

import org.eclipse.paho.client.mqttv3.MqttCallback;

public class ConnectCommand {

    private String mClientId = "";
    private String mServer = "";
    private int mPort = 1883;
    private String mUserName = "";
    private String mPassword = "";
    private int mKeepAlive = 60;
    private int mTimeout = 30;
    private boolean mCleanSession = true;
    private boolean mTraceEnabled = false;
    private MqttCallback mMessageListener;

    public ConnectCommand setClientId(String clientId) {
        mClientId = clientId;
        return this;
    }

    /**
     * 服务器地址（主机名或 IP），连接时使用 tcp://server:port
     */
    public ConnectCommand setServer(String server) {
        mServer = server;
        return this;
    }

    public ConnectCommand setPort(int port) {
        mPort = port;
        return this;
    }

    public ConnectCommand setUserNameAndPassword(String userName, String password) {
        mUserName = userName;
        mPassword = password;
        return this;
    }

    /**
     * 心跳间隔，单位秒
     */
    public ConnectCommand setKeepAlive(int keepAlive) {
        mKeepAlive = keepAlive;
        return this;
    }

    /**
     * 连接超时，单位秒
     */
    public ConnectCommand setTimeout(int timeout) {
        mTimeout = timeout;
        return this;
    }

    public ConnectCommand setCleanSession(boolean cleanSession) {
        mCleanSession = cleanSession;
        return this;
    }

    /**
     * true 时输出 Paho 客户端的全部日志
     */
    public ConnectCommand setTraceEnabled(boolean traceEnabled) {
        mTraceEnabled = traceEnabled;
        return this;
    }

    /**
     * 连接断开、收到消息、消息送达的回调，MqttManager 在主线程调用它
     */
    public ConnectCommand setMessageListener(MqttCallback messageListener) {
        mMessageListener = messageListener;
        return this;
    }

    String getServerUri() {
        return "tcp://" + mServer + ":" + mPort;
    }

    String getClientId() {
        return mClientId;
    }

    String getUserName() {
        return mUserName;
    }

    String getPassword() {
        return mPassword;
    }

    int getKeepAlive() {
        return mKeepAlive;
    }

    int getTimeout() {
        return mTimeout;
    }

    boolean isCleanSession() {
        return mCleanSession;
    }

    boolean isTraceEnabled() {
        return mTraceEnabled;
    }

    MqttCallback getMessageListener() {
        return mMessageListener;
    }
}
