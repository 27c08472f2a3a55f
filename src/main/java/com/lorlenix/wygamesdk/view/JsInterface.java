package com.lorlenix.wygamesdk.view;

import android.app.Activity;

/**
 * Object that the SDK's web views (user centre sidebar, pop-up pages) register under the global
 * name "WyGameSdk". The pages talk to the SDK through the URLs their WebViewClients handle; this
 * object keeps the activity that hosts the page.
 */
public class JsInterface {

    private final Activity activity;

    public JsInterface(Activity activity) {
        this.activity = activity;
    }
}
