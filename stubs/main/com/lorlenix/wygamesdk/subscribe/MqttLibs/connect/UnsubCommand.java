/*
 * Part of the SDK's small MQTT wrapper (MqttLibs.connect), which no package registry serves; written
 * over Eclipse Paho. The topic to unsubscribe, read by MqttManager.unSub.
 */
package com.lorlenix.wygamesdk.subscribe.MqttLibs.connect;

public class UnsubCommand {

    private String mTopic = "";

    public UnsubCommand setTopic(String topic) {
        mTopic = topic;
        return this;
    }

    String getTopic() {
        return mTopic;
    }
}
