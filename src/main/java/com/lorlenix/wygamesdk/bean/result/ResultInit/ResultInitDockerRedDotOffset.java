package com.lorlenix.wygamesdk.bean.result.ResultInit;

/**
 * Offset of the float ball's red dot in dp, as text.
 */
public class ResultInitDockerRedDotOffset {

    private String x; //dp
    private String y; //dp

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
