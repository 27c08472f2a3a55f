package com.lorlenix.wygamesdk.subscribe.MqttMessage;

/**
 * What a click does: action "close", "jump" or "exit", and the url-encoded URL of a jump. Also the
 * "click" of a marquee message.
 */
public class MqttMessageButtonsClick {

    private String action;
    private String url;

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }
}
