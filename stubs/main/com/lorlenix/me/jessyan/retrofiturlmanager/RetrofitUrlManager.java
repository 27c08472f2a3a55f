/*
 * Stand-in for the RetrofitUrlManager library (per-request base-URL switching for Retrofit), which
 * no package registry serves under this package. Only the members the SDK calls are here.
 * The SDK registers no alternative domain and marks no request for one, so every request keeps the
 * URL Retrofit gives it and the builder is handed back as it came.
 */
package com.lorlenix.me.jessyan.retrofiturlmanager;

import okhttp3.OkHttpClient;

public class RetrofitUrlManager {
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    /**
     * Prepares the client builder for URL management and returns it for further configuration.
     */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        if (builder == null) {
            throw new NullPointerException("builder can not be null");
        }
        return builder;
    }
}
