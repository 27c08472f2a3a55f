/*
 * Stores a device profile as strings: identifiers, screen, hardware, OS, network and location,
 * each with a plain getter and setter that copies and checks nothing. toString builds a readable
 * summary of only some of these fields, separated by blank lines. It then adds values read from
 * SdkConfig: a one-click setting, whether its key is non-empty, and a block chosen by FusionUtil's
 * current channel number. Because the summary reads shared static state, its text changes with
 * whatever SdkConfig and FusionUtil hold at the time of the call.
 */
package com.lorlenix.wygamesdk.bean.req.ReqInit;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;

public class ReqInitExtend {

    /**
     * name is set and read here, above the other fields, but toString leaves it out.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    private String name;
    /**
     * Of the fields from imei to vaid, only imei, imei2, meid, adid and oaid appear in toString;
     * meid2, udid and vaid are stored and returned only.
     */
    private String imei;
    private String imei2;
    private String meid;
    private String meid2;
    private String udid;
    private String adid;
    private String oaid;

    private String vaid;
    /**
     * screen, scale, dpi_x and dpi_y are separate strings with no link kept between them; only
     * screen reaches toString.
     */
    private String screen;
    /**
     * From vendor down to wifi, only model and osv reach toString; vendor, brand, product, lang,
     * version, mac, os and wifi are stored only.
     */
    private String vendor;
    private String brand;
    private String product;
    private String model;
    private String lang;
    private String version;
    private String mac;
    private String os;
    private String osv;//androidVersion
    private String wifi;

    private String phone;
    private String dpi_x;
    private String dpi_y;
    private String network;
    /**
     * simulator and landscape hold "1" or "0" as strings rather than booleans, so any other text
     * is stored and returned unchanged.
     */
    private String simulator;//1模拟器，0真实设备
    private String landscape;//是否是横屏 是横屏1 竖屏0
    private String scale;//分辨率
    /**
     * hardware, cpu_core and cpu_arch are all printed by toString.
     */
    private String hardware;
    private String cpu_core;
    private String cpu_arch;
    /**
     * longitude and latitude are strings, so no number parsing or range check is applied to them.
     */
    private String longitude;
    private String latitude;


    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public String getImei2() {
        return imei2;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public String getMeid() {
        return meid;
    }

    public void setMeid2(String meid2) {
        this.meid2 = meid2;
    }

    public String getMeid2() {
        return meid2;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUdid() {
        return udid;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getVaid() {
        return vaid;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVendor() {
        return vendor;
    }


    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return brand;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProduct() {
        return product;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs() {
        return os;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }


    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getWifi() {
        return wifi;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDpi_x() {
        return dpi_x;
    }

    public void setDpi_x(String dpi_x) {
        this.dpi_x = dpi_x;
    }

    public String getDpi_y() {
        return dpi_y;
    }

    public void setDpi_y(String dpi_y) {
        this.dpi_y = dpi_y;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetwork() {
        return network;
    }

    public String getSimulator() {
        return simulator;
    }

    public void setSimulator(String simulator) {
        this.simulator = simulator;
    }

    public String getLandscape() {
        return landscape;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getCpu_core() {
        return cpu_core;
    }

    public void setCpu_core(String cpu_core) {
        this.cpu_core = cpu_core;
    }

    public String getCpu_arch() {
        return cpu_arch;
    }

    public void setCpu_arch(String cpu_arch) {
        this.cpu_arch = cpu_arch;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * The one-click key itself never appears in the output. The summary shows only key:'true' or
     * key:'false', taken from TextUtils.isEmpty, which treats null and an empty string alike.
     */
    @Override
    public String toString() {
        // Starts empty, so for any channel number other than 1, 2, 4, 5 or 6 the summary ends with
        // no channel block.
        String channelLines = "";

        // Channel-specific parameters appended to the device summary
        switch (FusionUtil.getInstance().channelNum) {
            // Matching is on the exact string, so channelNum must be "1", not " 1" or a number. A
            // null channelNum would throw NullPointerException, since a switch on a String cannot
            // take null.
            case "1":
                // Each pair uses the same blank-line separator and single quotes as the main
                // fields. For example, with channel "2" the summary ends in tt_app_id='…' and
                // tt_channel_id='…' lines.
                channelLines = "\n\n gdt_uid='" + SdkConfig.gdtUid + '\'' +
                        "\n\n gdt_appkey='" + SdkConfig.gdtAppKey + '\'';
                break;
            case "2":
                channelLines = "\n\n tt_app_id='" + SdkConfig.ttAppId + '\'' +
                        "\n\n tt_channel_id='" + SdkConfig.ttChannelId + '\'';
                break;
            case "4":
                channelLines = "\n\n bd_app_id='" + SdkConfig.bdAppId + '\'' +
                        "\n\n bd_app_key='" + SdkConfig.bdAppKey + '\'';
                break;
            case "5":
                channelLines = "\n\n uc_app_id='" + SdkConfig.ucAppId + '\'' +
                        "\n\n uc_app_name='" + SdkConfig.ucAppName + '\'' +
                        "\n\n uc_channel_id='" + SdkConfig.ucChannelId + '\'';
                break;
            case "6":
                // Channel "6" has the largest block: five generic parameters, printed in order
                // from one to five.
                channelLines = "\n\n parameter_one='" + SdkConfig.parameterOne + '\'' +
                        "\n\n parameter_two='" + SdkConfig.parameterTwo + '\'' +
                        "\n\n parameter_three='" + SdkConfig.parameterThree + '\'' +
                        "\n\n parameter_four='" + SdkConfig.parameterFour + '\'' +
                        "\n\n parameter_five='" + SdkConfig.parameterFive + '\'';
                break;
        }

        // Fields are joined with "\n\n " and each value is quoted. A null field prints as null
        // inside the quotes, for example imei='null', because string concatenation turns null into
        // the text "null".
        return "imei='" + imei + '\'' +
                "\n\n imei2='" + imei2 + '\'' +
                "\n\n meid='" + meid + '\'' +
                "\n\n adid='" + adid + '\'' +
                "\n\n oaid='" + oaid + '\'' +
                "\n\n model='" + model + '\'' +
                "\n\n screen='" + screen + '\'' +
                "\n\n hardware='" + hardware + '\'' +
                "\n\n cpu_core='" + cpu_core + '\'' +
                "\n\n cpu_arch='" + cpu_arch + '\'' +
                "\n\n osv='" + osv + '\'' +
                "\n\n oneclick='" + SdkConfig.oneClick + "' key:'" + !TextUtils.isEmpty(SdkConfig.oneClickKey) + '\'' + channelLines;

    }
}
