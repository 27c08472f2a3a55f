/*
 * Part of the SDK's small MQTT wrapper (MqttLibs.connect), which no package registry serves; written
 * over Eclipse Paho. The topics to subscribe, each with the QoS at the same index, read by
 * MqttManager.subs.
 */
package com.lorlenix.wygamesdk.subscribe.MqttLibs.connect;

public class SubsCommand {

    private int[] mQos = new int[]{};
    private String[] mTopic = new String[]{};

    public SubsCommand setQos(int[] qos) {
        mQos = qos;
        return this;
    }

    public SubsCommand setTopic(String[] topic) {
        mTopic = topic;
        return this;
    }

    int[] getQos() {
        return mQos;
    }

    String[] getTopic() {
        return mTopic;
    }
}
