/*
 * Part of the SDK's small MQTT wrapper (MqttLibs.connect), which no package registry serves; written
 * over Eclipse Paho. The settings of a disconnect, read by MqttManager.disConnect.
 */
package com.lorlenix.wygamesdk.subscribe.MqttLibs.connect;

public class DisconnectCommand {

    private long mQuiesceTimeout = 30000;

    /**
     * 断开前等待未完成工作的时间，单位毫秒
     */
    public DisconnectCommand setQuiesceTimeout(long quiesceTimeout) {
        mQuiesceTimeout = quiesceTimeout;
        return this;
    }

    long getQuiesceTimeout() {
        return mQuiesceTimeout;
    }
}
