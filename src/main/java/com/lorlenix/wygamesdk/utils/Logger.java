/*
 * Gates log output on a level read once, at class load, from the integer resource
 * wy_show_log_level. Info goes to Logcat at level 3 or below and errors at 5 or below. Long errors
 * are split into pieces of at most 4000 characters.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

public class Logger {

    private static final int logLevel = CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_show_log_level", "integer"));

    public static void logInfo(String tag, String msg) {
        if (logLevel <= 3) {
            Log.i(tag, msg);
        }
    }

    public static void logError(String msg) {
        if (logLevel <= 5) {
            Log.e("xx-game", msg);
        }
    }

    public static void logLongError(String msg) {
        // Long errors are additionally limited to debuggable builds.
        if (CommonUtils.isDebuggable() && logLevel <= 5) {
            if (msg.length() > 4000) {
                Log.e("xx-game", "msg.length = " + msg.length());
                // Example: a 9000-character message gives chunkCount 2 and three calls, covering 0
                // to 3999, 4000 to 7999, and 8000 to the end.
                int chunkCount = msg.length() / 4000;//分段
                for (int i = 0; i <= chunkCount; i++) {
                    int max = 4000 * (i + 1);
                    if (max >= msg.length()) {
                        Log.e("xx-game", "chunk " + i + " of " + chunkCount + ":" + msg.substring(4000 * i));
                    } else {
                        Log.e("xx-game", "chunk " + i + " of " + chunkCount + ":" + msg.substring(4000 * i, max));
                    }
                }
            } else {
                Log.e("xx-game", msg);
            }
        }
    }
}
