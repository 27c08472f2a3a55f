package com.lorlenix.wygamesdk.bean.result;

/**
 * Answer wrapper of the plain (not gzipped) requests: status "ok" on success, else errmsg tells
 * why; data holds the answer itself.
 */
public class ResultContent<T> {

    private String status;
    private String errmsg;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }
}
