/*
 * Top-level holder for an init reply: status and errmsg strings, a url, a list of
 * ResultInitActions, and nested device, config, api_list, server and extend objects. Each field is
 * null until its setter runs. The setters store references without copying, so the actions list
 * and the nested objects are shared with whoever supplied them. Callers reach deeper settings by
 * chaining getters, for example getConfig().getDocker(), and must expect a null at any step.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

import java.util.List;

public class ResultInitBody {
    private String status;
    private String errmsg;
    private String url;
    private List<ResultInitActions> actions;
    private ResultInitDevice device;
    private ResultInitConfig config;
    private ResultInitApiList api_list;
    private ResultInitServer server;
    private Extend extend;


    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<ResultInitActions> getActions() {
        return actions;
    }

    public void setActions(List<ResultInitActions> actions) {
        this.actions = actions;
    }

    public void setDevice(ResultInitDevice device) {
        this.device = device;
    }

    public ResultInitDevice getDevice() {
        return device;
    }

    public void setConfig(ResultInitConfig config) {
        this.config = config;
    }

    public ResultInitConfig getConfig() {
        return config;
    }

    public ResultInitApiList getApi_list() {
        return api_list;
    }

    public void setApi_list(ResultInitApiList api_list) {
        this.api_list = api_list;
    }

    public ResultInitServer getServer() {
        return server;
    }

    public void setServer(ResultInitServer server) {
        this.server = server;
    }

    /**
     * Extend holds a single AliyunBean, which in turn holds one string, one_click_secret.
     * getExtend() and getAliyun() can each return null, so reading that string needs a null check
     * at both levels.
     */
    public static class Extend {
        private AliyunBean aliyun;

        public AliyunBean getAliyun() {
            return aliyun;
        }

        public void setAliyun(AliyunBean aliyun) {
            this.aliyun = aliyun;
        }

        public static class AliyunBean {
            private String one_click_secret;

            public String getOne_click_secret() {
                return one_click_secret;
            }

            public void setOne_click_secret(String one_click_secret) {
                this.one_click_secret = one_click_secret;
            }
        }
    }

    public Extend getExtend() {
        return extend;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }
}
