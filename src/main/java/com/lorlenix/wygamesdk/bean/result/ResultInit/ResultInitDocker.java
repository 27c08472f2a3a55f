/*
 * Holds the docker settings of ResultInitConfig: a status string, a bangs string, three image
 * strings and a ResultInitDockerRedDot, all null until set.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitDocker {
    private String status;
    /**
     * This bangs is separate from the bangs string on ResultInitadaption; nothing here keeps the
     * two in step.
     */
    private String bangs;
    /**
     * image, left_image and right_image are three independent strings; setting one does not fill
     * the others.
     */
    private String image;
    private String left_image;
    private String right_image;
    private ResultInitDockerRedDot red_dot;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBangs() {
        return bangs;
    }

    public void setBangs(String bangs) {
        this.bangs = bangs;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLeft_image() {
        return left_image;
    }

    public void setLeft_image(String left_image) {
        this.left_image = left_image;
    }

    public String getRight_image() {
        return right_image;
    }

    public void setRight_image(String right_image) {
        this.right_image = right_image;
    }

    public ResultInitDockerRedDot getRed_dot() {
        return red_dot;
    }

    public void setRed_dot(ResultInitDockerRedDot red_dot) {
        this.red_dot = red_dot;
    }
}
