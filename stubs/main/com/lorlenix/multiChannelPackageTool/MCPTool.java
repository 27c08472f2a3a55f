/*
 * Stand-in for the multi-channel packaging tool's reader, which no package registry serves. Only the
 * member ChannelConfig calls is here. The packaging step writes the channel information block as
 * plain text into the archive comment of the APK; the SDK's own WyMcpTool reads that comment from
 * the installed app's APK, so this stand-in hands on to it. It reads no password-protected blocks,
 * and the SDK passes no password.
 */
package com.lorlenix.multiChannelPackageTool;

import android.content.Context;

import com.lorlenix.wygamesdk.utils.WyMcpTool;

public class MCPTool {

    /**
     * Returns the channel information block of the installed APK, or def when the APK cannot be
     * read or carries no block.
     */
    public static String getChannelInfo(Context context, String password, String def) {
        String info = WyMcpTool.getChannelInfo(context, password, def);
        return info == null || info.trim().isEmpty() ? def : info.trim();
    }
}
