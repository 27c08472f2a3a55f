package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

/**
 * The "app" part of a channel login: the channel id.
 */
public class ReqLoginOauthApp {
    private String main_channel;

    public ReqLoginOauthApp(String main_channel) {
        this.main_channel = main_channel;
    }

    public String getMain_channel() {
        return main_channel;
    }
}
