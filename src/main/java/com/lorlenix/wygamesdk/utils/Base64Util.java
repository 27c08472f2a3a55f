package com.lorlenix.wygamesdk.utils;

import android.util.Base64;

/**
 * Base64 解码（标准字母表，可带换行）
 */
public class Base64Util {

    /**
     * Throws IllegalArgumentException on text that is not Base64.
     */
    public static byte[] decode(String src) {
        return Base64.decode(src, Base64.DEFAULT);
    }
}
