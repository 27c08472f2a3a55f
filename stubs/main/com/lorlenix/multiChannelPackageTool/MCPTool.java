/*
 * Stand-in for the multi-channel packaging tool's reader, which no package registry serves. Only the
 * member ChannelConfig calls is here. The packaging step writes the channel information block as
 * UTF-8 text into the archive comment of the APK (the zip's end record); this reader takes it from
 * the APK file of the installed app. The block is plain text: this stand-in writes and reads no
 * password-protected blocks, and the SDK passes no password.
 */
package com.lorlenix.multiChannelPackageTool;

import android.content.Context;

import java.io.File;
import java.util.zip.ZipFile;

public class MCPTool {

    /**
     * Returns the channel information block of the installed APK, or def when the APK cannot be
     * read or carries no block.
     */
    public static String getChannelInfo(Context context, String password, String def) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null || !new File(apkPath).isFile()) {
            return def;
        }
        ZipFile apk = null;
        try {
            apk = new ZipFile(apkPath);
            String info = apk.getComment();
            return info == null || info.trim().isEmpty() ? def : info.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
