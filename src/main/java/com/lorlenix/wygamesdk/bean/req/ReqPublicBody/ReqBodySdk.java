package com.lorlenix.wygamesdk.bean.req.ReqPublicBody;

/**
 * Common "sdk" part of a request: the SDK version, the channel number and the ids of the
 * channel information block of the package.
 */
public class ReqBodySdk {

    private String version;//SDK版本
    private String channel;//渠道号
    private String package_id;//分包ID
    private String campaign_id;//推广ID
    private String version_id;//版本ID

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public String getVersion_id() {
        return version_id;
    }

    public void setVersion_id(String version_id) {
        this.version_id = version_id;
    }
}
