/*
 * Holds a font size string, "15" unless set, with no validation.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

public class MqttMessageStyleFont {

    private String size = "15";

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return this.size;
    }

}
