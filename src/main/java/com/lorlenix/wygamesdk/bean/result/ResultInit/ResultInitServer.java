/*
 * Holds server details from the init reply as plain strings: version, run_env, timestamp and
 * product_id. ResultInitBody exposes them through getServer.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitServer {
    private String version;
    private String run_env;
    /**
     * timestamp is text, not a number, so any arithmetic on it needs parsing first and fails on
     * null or non-numeric values.
     */
    private String timestamp;
    private String product_id;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setRun_env(String run_env) {
        this.run_env = run_env;
    }

    public String getRun_env() {
        return run_env;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
