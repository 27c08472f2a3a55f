/*
 * Holds an integer code paired with a message string, both public and mutable.
 */
package com.lorlenix.wygamesdk.utils.system;

public class CodeMessage {

    public int code;
    public String message;

    public CodeMessage(int code, String msg) {
        this.code = code;
        this.message = msg;
    }
}
