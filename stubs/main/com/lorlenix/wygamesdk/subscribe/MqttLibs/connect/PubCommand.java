/*
 * Part of the SDK's small MQTT wrapper (MqttLibs.connect), which no package registry serves; written
 * over Eclipse Paho. One message to publish, read by MqttManager.pub.
 */
package com.lorlenix.wygamesdk.subscribe.MqttLibs.connect;

public class PubCommand {

    private String mMessage = "";
    private int mQos = 0;
    private String mTopic = "";
    private boolean mRetained = false;

    /**
     * 消息内容，以 UTF-8 发送
     */
    public PubCommand setMessage(String message) {
        mMessage = message;
        return this;
    }

    public PubCommand setQos(int qos) {
        mQos = qos;
        return this;
    }

    public PubCommand setTopic(String topic) {
        mTopic = topic;
        return this;
    }

    public PubCommand setRetained(boolean retained) {
        mRetained = retained;
        return this;
    }

    String getMessage() {
        return mMessage;
    }

    int getQos() {
        return mQos;
    }

    String getTopic() {
        return mTopic;
    }

    boolean isRetained() {
        return mRetained;
    }
}
