package com.lorlenix.wygamesdk.utils;

import android.net.Uri;

/**
 * Uri 参数解析工具
 */
public class UriParamUtils {

    /**
     * The decoded value of a query parameter, "" when it is absent (callers call equals on it) or
     * when the uri has no query part to read, such as an opaque "scheme:text" uri.
     */
    public static String getParam(Uri uri, String key) {
        String value = null;
        try {
            value = uri.getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            Logger.logError("not a hierarchical uri: " + uri);
        }
        return value == null ? "" : value;
    }

    /**
     * The action of a click uri: the uri without its query part, e.g. "scheme://open_center" for
     * "scheme://open_center?url=...".
     */
    public static String getAction(String uri) {
        if (uri == null) {
            return "";
        }
        int pos = uri.indexOf('?');
        return pos < 0 ? uri : uri.substring(0, pos);
    }
}
