/*
 * Holds four player strings (id, ts, level and ssign). The constructor sets all four together, and
 * the getters and setters then read or replace them one at a time.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauthUserExtend {
    private String player_id;
    /**
     * player_ts is kept as a String, not a number, so whatever format the caller passes is
     * returned unchanged.
     */
    private String player_ts;
    private String player_level;
    private String player_ssign;

    /**
     * No default constructor exists, so every instance starts with all four values supplied; none
     * is parsed or checked, so level and ts stay strings and may be null or empty.
     */
    public ReqLoginOauthUserExtend(String player_id, String player_ts, String player_level, String player_ssign) {
        this.player_id = player_id;
        this.player_ts = player_ts;
        this.player_level = player_level;
        this.player_ssign = player_ssign;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public String getPlayer_ts() {
        return player_ts;
    }

    public void setPlayer_ts(String player_ts) {
        this.player_ts = player_ts;
    }

    public String getPlayer_level() {
        return player_level;
    }

    public void setPlayer_level(String player_level) {
        this.player_level = player_level;
    }

    public String getPlayer_ssign() {
        return player_ssign;
    }

    public void setPlayer_ssign(String player_ssign) {
        this.player_ssign = player_ssign;
    }
}
