/*
 * Pairs a text colour, defaulting to "#000000", with a font object that starts null, so callers of
 * getFont must handle null.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

public class MqttMessageStyleText {

    // 字体颜色
    private String color = "#000000";
    // 字体大小
    private MqttMessageStyleFont font;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public MqttMessageStyleFont getFont() {
        return font;
    }

    public void setFont(MqttMessageStyleFont font) {
        this.font = font;
    }

}
