package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * SDK 自带的渠道信息读取工具（MCPTool 读不到时使用）
 * <p>
 * The channel information block is the plain-text comment of the installed APK file, in the
 * format ChannelConfig parses: entries separated by wy_channel_info_separator, key and value by
 * wy_separator. It is not encrypted, so the password argument is not used (callers pass null).
 */
public class WyMcpTool {

    /**
     * @return the channel information text, or def when the APK carries none
     */
    public static String getChannelInfo(Context context, String password, String def) {
        ZipFile apk = null;
        try {
            apk = new ZipFile(context.getPackageCodePath());
            String comment = apk.getComment();
            return TextUtils.isEmpty(comment) ? def : comment;
        } catch (IOException e) {
            Logger.logError("read channel info failed: " + e);
            return def;
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
