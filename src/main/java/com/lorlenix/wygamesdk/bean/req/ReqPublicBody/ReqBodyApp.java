package com.lorlenix.wygamesdk.bean.req.ReqPublicBody;

/**
 * Common "app" part of a request: the game's app id from WyGame.init and the installed
 * package with its version.
 */
public class ReqBodyApp {

    private String id;//应用ID
    private String package_name;//包名
    private String version_name;//版本名
    private String version_code;//版本号

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }
}
