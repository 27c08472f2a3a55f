package com.lorlenix.wygamesdk.view.loading;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the main thread, for work that must run on the UI thread.
 */
public class MainLooper extends Handler {

    private static volatile MainLooper sInstance;

    private MainLooper(Looper looper) {
        super(looper);
    }

    public static MainLooper getInstance() {
        if (sInstance == null) {
            synchronized (MainLooper.class) {
                if (sInstance == null) {
                    sInstance = new MainLooper(Looper.getMainLooper());
                }
            }
        }
        return sInstance;
    }
}
