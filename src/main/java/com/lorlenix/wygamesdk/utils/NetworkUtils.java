/*
 * Reports the state of the active network through the ConnectivityManager obtained from
 * CommonUtils.getContext().
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) CommonUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which both methods
        // report as false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && ConnectivityManager.TYPE_WIFI == info.getType()) {
            return true;
        }
        return false;
    }

    public static boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) CommonUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // isAvailable tells whether connecting is possible, not whether the network is connected.
        if (netInfo != null && netInfo.isAvailable()) {
            return true;
        }

        return false;
    }

}
