package com.lorlenix.wygamesdk.subscribe.MqttMessage;

/**
 * Style of a marquee or pop-up message: text and background, landscape "0"/"1"/"2", and the
 * pop-up's width and height in dp.
 */
public class MqttMessageStyle {

    private MqttMessageStyleText text;
    private MqttMessageStyleBackGround background;
    private String landscape;
    private String width; //dp
    private String height; //dp

    public MqttMessageStyleText getText() {
        return text;
    }

    public MqttMessageStyleBackGround getBackground() {
        return background;
    }

    public String getLandscape() {
        return landscape;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
