/*
 * Holds a red dot's image string and a ResultInitDockerRedDotOffset, reached from ResultInitDocker
 * through getRed_dot; either may be null.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitDockerRedDot {
    private String image;
    private ResultInitDockerRedDotOffset offset;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ResultInitDockerRedDotOffset getOffset() {
        return offset;
    }

    public void setOffset(ResultInitDockerRedDotOffset offset) {
        this.offset = offset;
    }
}
