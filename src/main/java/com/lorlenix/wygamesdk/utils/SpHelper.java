package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具（单例）
 * <p>
 * One preferences file for the whole SDK, opened on the application context from CommonUtils, so
 * CommonUtils.init must have run first. An absent String reads as "", an absent long as 0.
 */
public class SpHelper {
    private static final String SP_NAME = "wy_game_sdk";
    private static volatile SpHelper sInstance;
    private final SharedPreferences sp;

    private SpHelper() {
        sp = CommonUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SpHelper getInstance() {
        if (sInstance == null) {
            synchronized (SpHelper.class) {
                if (sInstance == null) {
                    sInstance = new SpHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 按值的类型保存：Boolean、Long，其余按字符串保存
     */
    public void put(String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            sp.edit().putLong(key, (Long) value).apply();
        } else {
            putString(key, value == null ? "" : value.toString());
        }
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public long getLong(String key) {
        return sp.getLong(key, 0L);
    }
}
