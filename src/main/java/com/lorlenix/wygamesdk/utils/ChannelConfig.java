/*
 * Resolves the channel and advertising identifiers for this app once and keeps them in a lazily
 * built singleton. On construction, loadConfig reads each value through readChannelFromMcp, which
 * parses a separator-delimited key/value string obtained from MCPTool or WyMcpTool. For the
 * campaign, version, package and SDK version ids it then falls back to a properties file in the
 * APK's assets when the first read yielded the configured default. Resource keys and separators
 * all come from string resources via CommonUtils, so CommonUtils.init must have run before
 * getInstance is first called. Version and MAC queries are computed on each call rather than
 * cached.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lorlenix.multiChannelPackageTool.MCPTool;

import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Properties;

/**
 * 渠道配置相关信息
 */

public class ChannelConfig {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before the constructor, and with it loadConfig, has finished.
     */
    private volatile static ChannelConfig instance = null;
    /**
     * Static unlike the other identifiers: they are assigned by loadConfig when the singleton is
     * built and are read back through the instance getters below.
     */
    public static String adParameterOne;
    public static String adParameterTwo;
    public static String adParameterThree;
    public static String adParameterFour;
    public static String adParameterFive;
    private String campaignId;
    private String versionId;
    private String packageId;
    private String sdkVersion;
    private String gdtUid;
    private String gdtAppKey;
    private String ttAppId;
    private String ttChannelId;
    private String bdAppId;
    private String bdAppKey;
    private String ucAppId;
    private String ucAppName;
    private String ucChannelId;

    //获取单例对象
    public static ChannelConfig getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each running loadConfig.
        if (instance == null) {
            synchronized (ChannelConfig.class) {
                if (instance == null) {
                    instance = new ChannelConfig();
                }
            }
        }
        return instance;
    }

    //私有构造方法，不可被实例化
    private ChannelConfig() {
        // All identifiers are resolved here, once; later changes to channel data are not picked
        // up, because getInstance builds the instance only once.
        loadConfig();
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * Comes from the constant in CommonUtils, not from channel data.
     */
    public String getLibVersion() {
        return CommonUtils.libVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getVersionCode() {
        String versionCode = "";
        try {
            PackageInfo packageInfo = CommonUtils.getContext().getPackageManager().getPackageInfo(CommonUtils.getContext().getPackageName(), 0);
            // versionCode is an int, so concatenation with "" turns it into text; if the package
            // lookup fails the method returns the empty string.
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /*getVersionName接口*/
    public String getVersionName() {
        PackageManager packageManager;
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageManager = CommonUtils.getContext().getPackageManager();
            packageInfo = packageManager.getPackageInfo(
                    CommonUtils.getContext().getPackageName(), 0);
            // Stays the empty string when the package lookup throws.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public String getGdtUid() {
        return gdtUid;
    }

    public String getGdtAppKey() {
        return gdtAppKey;
    }

    public String getTtAppId() {
        return ttAppId;
    }

    public String getTtChannelId() {
        return ttChannelId;
    }

    public String getBdAppId() {
        return bdAppId;
    }

    public String getBdAppKey() {
        return bdAppKey;
    }

    public String getUcAppId() {
        return ucAppId;
    }

    public String getUcAppName() {
        return ucAppName;
    }

    public String getUcChannelId() {
        return ucChannelId;
    }

    public String getAdParameterOne() {
        return adParameterOne;
    }

    public String getAdParameterTwo() {
        return adParameterTwo;
    }

    public String getAdParameterThree() {
        return adParameterThree;
    }

    public String getAdParameterFour() {
        return adParameterFour;
    }

    public String getAdParameterFive() {
        return adParameterFive;
    }

    /**
     * Each of the four core ids follows the same two-step rule: read from the channel string with
     * the shared default value, and only if the result still equals that default and the assets
     * hold the channel info file, read the same key from that file. For example, if the channel
     * string lacks the campaign key, campaignId first equals the default, then takes the file's
     * value, or the default again when the file has no non-empty entry. The ad network ids and ad
     * parameters use only the channel string.
     */
    private void loadConfig() {
        campaignId = readChannelFromMcp(CommonUtils
                .getString(CommonUtils.getResourceId("wy_key_campaign_id", "string")),
                CommonUtils.getString(CommonUtils
                        .getResourceId("wy_config_default_value", "string")));
        // campaignId cannot be null here, since readChannelFromMcp returns either its default or a
        // substring.
        if (campaignId.equals(CommonUtils
                .getString(CommonUtils.getResourceId("wy_config_default_value", "string")))
                && hasChannelInfoFile()) {
            campaignId = readChannelInfoFile(CommonUtils
                            .getString(CommonUtils.getResourceId("wy_key_campaign_id", "string")),
                    CommonUtils.getString(CommonUtils
                            .getResourceId("wy_config_default_value", "string")));
        }
        versionId = readChannelFromMcp(CommonUtils
                        .getString(CommonUtils.getResourceId("wy_key_version_id", "string")),
                CommonUtils.getString(CommonUtils
                        .getResourceId("wy_config_default_value", "string")));
        if (versionId.equals(CommonUtils
                .getString(CommonUtils.getResourceId("wy_config_default_value", "string")))
                && hasChannelInfoFile()) {
            versionId = readChannelInfoFile(CommonUtils
                            .getString(CommonUtils.getResourceId("wy_key_version_id", "string")),
                    CommonUtils.getString(CommonUtils
                            .getResourceId("wy_config_default_value", "string")));
        }
        packageId = readChannelFromMcp(CommonUtils
                        .getString(CommonUtils.getResourceId("wy_key_package_id", "string")),
                CommonUtils.getString(CommonUtils
                        .getResourceId("wy_config_default_value", "string")));
        if (packageId.equals(CommonUtils
                .getString(CommonUtils.getResourceId("wy_config_default_value", "string")))
                && hasChannelInfoFile()) {
            packageId = readChannelInfoFile(CommonUtils
                            .getString(CommonUtils.getResourceId("wy_key_package_id", "string")),
                    CommonUtils.getString(CommonUtils
                            .getResourceId("wy_config_default_value", "string")));
        }
        sdkVersion = readChannelFromMcp(CommonUtils
                        .getString(CommonUtils.getResourceId("wy_key_sdk_version", "string")),
                CommonUtils.getString(CommonUtils
                        .getResourceId("wy_config_default_value", "string")));
        if (sdkVersion.equals(CommonUtils
                .getString(CommonUtils.getResourceId("wy_config_default_value", "string")))
                && hasChannelInfoFile()) {
            sdkVersion = readChannelInfoFile(CommonUtils
                            .getString(CommonUtils.getResourceId("wy_key_sdk_version", "string")),
                    CommonUtils.getString(CommonUtils
                            .getResourceId("wy_config_default_value", "string")));
        }
        // From here on there is no file fallback: a missing key leaves the field as the empty
        // string rather than the default resource value.
        gdtUid = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_gdt_uid", "string")), "");
        gdtAppKey = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_gdt_app_key", "string")), "");
        ttAppId = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_tt_app_id", "string")), "");
        ttChannelId = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_tt_channel_id", "string")), "");
        bdAppId = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_bd_app_id", "string")), "");
        bdAppKey = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_bd_app_key", "string")), "");
        ucAppId = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_uc_app_id", "string")), "");
        ucAppName = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_uc_app_name", "string")), "");
        ucChannelId = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_uc_channel_id", "string")), "");

        adParameterOne = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_other_ad_parameter_one", "string")), "");
        adParameterTwo = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_other_ad_parameter_two", "string")), "");
        adParameterThree = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_other_ad_parameter_three", "string")), "");
        adParameterFour = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_other_ad_parameter_four", "string")), "");
        adParameterFive = readChannelFromMcp(
                CommonUtils.getString(CommonUtils.getResourceId("wy_other_ad_parameter_five", "string")), "");
    }

    private boolean hasChannelInfoFile() {
        try {
            // Lists only the top level of the assets folder, so the channel info file is found
            // only when it sits there directly under the configured name; a listing error is
            // logged and treated as absent.
            String[] fileArray = CommonUtils.getContext().getAssets().list("");
            for (String s : fileArray) {
                if (CommonUtils.getString(CommonUtils.getResourceId("wy_key_channel_info_file_name", "string"))
                        .equals(s)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    //读取渠道信息文件
    private String readChannelInfoFile(String key, String def) {
        String value = "";
        try {
            Properties properties = new Properties();
            String channelInfoFileName = CommonUtils
                    .getString(CommonUtils.getResourceId("wy_key_channel_info_file_name", "string"));
            // try-with-resources closes the asset stream even when load fails.
            try (InputStream in = CommonUtils.getContext().getAssets().open(channelInfoFileName)) {
                properties.load(in);
            }
            // getProperty returns null for a missing key; the finally block turns that, like an
            // empty value, into def.
            value = properties.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Because the finally block returns, it also ends the method after an IOException, so
            // callers always get a value: the file's non-empty entry or def.
            if (TextUtils.isEmpty(value)) {
                value = def;
            }
            return value;
        }
    }

    //从mcp工具中读取apk信息
    private String readChannelFromMcp(String key, String def) {
        // Channel data is fetched and split again on every call, so loadConfig reads it once per
        // key; WyMcpTool is asked only when MCPTool gives an empty result.
        String channelInfo = MCPTool.getChannelInfo(CommonUtils.getContext(), null, "");
        if (TextUtils.isEmpty(channelInfo)) {/*如果为空则从自定义mcp工具中读取*/
            channelInfo = WyMcpTool.getChannelInfo(CommonUtils.getContext(), null, "");
        }
        // String.split treats the configured separator as a regular expression, so characters with
        // regex meaning in it affect how entries are cut.
        String[] kvArray = channelInfo.split(CommonUtils
                .getString(CommonUtils.getResourceId("wy_channel_info_separator", "string")));
        String value = def;
        for (String s : kvArray) {
            // Matches by substring, not equality, and stops at the first entry containing the key.
            // Example with ',' between entries and ':' inside them: for "cid:7,vid:3" and key
            // "vid", the second entry matches and the value becomes "3".
            if (s.contains(key)) {
                int pos = s.indexOf(CommonUtils
                        .getString(CommonUtils.getResourceId("wy_separator", "string")));
                // Takes everything one character past the first key/value separator, which fits a
                // one-character separator; if the entry has no separator, indexOf gives -1 and the
                // whole entry is returned.
                value = s.substring(pos + 1);
                break;
            }
        }
        return value;
    }

    public String getMacAddress() {
        String macAddress;
        StringBuilder buf = new StringBuilder();
        NetworkInterface networkInterface;
        try {
            // getByName returns null when no interface named wlan0 exists; the resulting
            // exception, like any other here, switches to the WifiManager path.
            networkInterface = NetworkInterface.getByName("wlan0");
            byte[] addr = networkInterface.getHardwareAddress();
            for (byte b : addr) {
                // %02X on a byte prints two uppercase hex digits, negative bytes included, so
                // bytes 0x0A and 0xFF become "0A:FF:"; the trailing colon is removed below.
                buf.append(String.format("%02X:", b));
            }
            // An empty address array leaves the buffer empty, and the method returns the empty
            // string.
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            macAddress = buf.toString();
        } catch (Exception e) {
            // Fallback through the Wi-Fi service's connection info.
            WifiManager wifiMan = (WifiManager) CommonUtils.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            try {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                macAddress = wifiInfo.getMacAddress();
            } catch (NullPointerException ex) {
                // A missing Wi-Fi service or connection info ends here with this fixed address
                // string instead of an exception.
                return "02:00:00:00:00:00";
            }
        }
        return macAddress;
    }
}
