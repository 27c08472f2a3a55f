package com.lorlenix.wygamesdk.bean.result.ResultInit;

/**
 * The "device" part of the init answer: the device id the server knows this device by.
 */
public class ResultInitDevice {

    private String id;

    public String getId() {
        return id;
    }
}
