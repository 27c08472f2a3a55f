/*
 * Holds one button's label, focus string and click descriptor as a plain bean; nothing is checked,
 * so any field stays null until its setter is called.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

public class MqttMessageButtons {

    private String label;
    private String focus;
    private MqttMessageButtonsClick click;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public MqttMessageButtonsClick getClick() {
        return this.click;
    }

    public void setClick(MqttMessageButtonsClick click) {
        this.click = click;
    }
}
