package com.lorlenix.wygamesdk.subscribe.MqttMessage;

import java.util.List;

/**
 * One MQTT message as the server publishes it (JSON). type picks the job (red dot, marquee, alert,
 * pop-up, user centre, offline, system notice); the other fields are read by the job that uses them:
 * action and url, the marquee's speed, count, position and direction, style, click, message,
 * buttons and title of an alert, and the pop-up flags is_alpha, close_button, close_docker,
 * shade_close ("1" = on), retry and icon_url.
 */
public class MqttMessageBody {

    private String type;
    private String action;
    private String url;
    private String speed;
    private String count;
    private String position;
    private String direction;
    private MqttMessageStyle style;
    private MqttMessageButtonsClick click;
    private String message;
    private List<MqttMessageButtons> buttons;
    private String title;
    private String is_alpha;
    private String close_button;
    private String close_docker;
    private String shade_close;
    private String retry;
    private String icon_url;

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getSpeed() {
        return speed;
    }

    public String getCount() {
        return count;
    }

    public String getPosition() {
        return position;
    }

    public String getDirection() {
        return direction;
    }

    public MqttMessageStyle getStyle() {
        return style;
    }

    public MqttMessageButtonsClick getClick() {
        return click;
    }

    public String getMessage() {
        return message;
    }

    public List<MqttMessageButtons> getButtons() {
        return buttons;
    }

    public String getTitle() {
        return title;
    }

    public String getIs_alpha() {
        return is_alpha;
    }

    public String getClose_button() {
        return close_button;
    }

    public String getClose_docker() {
        return close_docker;
    }

    public String getShade_close() {
        return shade_close;
    }

    public String getRetry() {
        return retry;
    }

    public String getIcon_url() {
        return icon_url;
    }
}
