/*
 * Stores a background colour string and an opacity, where getAlpha turns the stored 0–1 fraction
 * into a 0–255 integer string.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

public class MqttMessageStyleBackGround {

    private String color = "#00000000";
    private String alpha = "1";

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return this.color;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public String getAlpha() {
        return changeAlpha(alpha);
    }

    /**
     * Multiplies by 255 and truncates, so "1" gives "255" and "0.5" gives "127"; a non-numeric
     * value throws NumberFormatException.
     */
    private String changeAlpha(String alpha) {
        return String.valueOf((int) (Double.parseDouble(alpha) * 255));
    }
}
