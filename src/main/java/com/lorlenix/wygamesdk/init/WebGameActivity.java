/*
 * Runs a web game in a full-screen WebView and forwards the activity's lifecycle callbacks,
 * results, new intents and permission results to WyGame. onCreate picks the URL from the
 * "webGameUrl" intent extra, then SdkConfig.webGameUrl, then SdkConfig.defaultWebGameUrl, sets up
 * the WebView and loads it. A WebViewClient finishes the activity on a configured splash-close URL
 * prefix, lets http and https pages load, and swallows every other scheme. The WebView sits in a
 * static field that notifySwitchAccount also uses. The back key walks the page history before it
 * asks WyGame to exit.
 */
package com.lorlenix.wygamesdk.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.base.BaseActivity;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;

public class WebGameActivity extends BaseActivity {
    /**
     * Static so that notifySwitchAccount can reach it without an instance. It holds the view of the
     * most recently created activity and is null until onCreate has run and after onDestroy.
     */
    private static WebView webView;
    public static boolean fullScreenEnabled = true;
    /**
     * Set once in onCreate from the fallback chain and read only by loadGameUrl.
     */
    private String gameUrl;
    /**
     * Cached by initWebView so that onResume and the delayed back-key task can reapply the
     * full-screen flags; it stays null until initWebView runs, which setFullScreenFlags tolerates.
     */
    private Window window;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations shows the activity with no transition.
        overridePendingTransition(0, 0);
        // The layout is looked up by name at runtime and must contain a WebView with id
        // web_game_view, because initWebView casts that view to WebView.
        setContentView(CommonUtils.getResourceId("wy_activity_web_game", "layout"));
        // Keep the screen on while the game is running
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        overridePendingTransition(0, 0);
        WyGame.onCreate(this);

        // Registers a listener whose onLogout does nothing, so a logout reported through WyGame
        // while the game runs causes no action here.
        WyGame.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onLogout() {
            }
        });
        if (getIntent() != null) {
            gameUrl = getIntent().getStringExtra("webGameUrl");
        }
        // Fall back to the configured URLs when no URL was passed in
        if (TextUtils.isEmpty(gameUrl)) {
            gameUrl = SdkConfig.webGameUrl;
        }
        if (TextUtils.isEmpty(gameUrl)) {
            gameUrl = SdkConfig.defaultWebGameUrl;
        }
        // initWebView assigns the static webView, so it must run before loadGameUrl dereferences
        // it.
        initWebView();

        loadGameUrl();
    }

    private void loadGameUrl() {
        webView.loadUrl(gameUrl);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        window = getWindow();
        setFullScreenFlags(window);

        webView = (WebView) findViewById(CommonUtils.getResourceId("web_game_view", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Scripts in the page reach the bridge object under the global name "WyGameSdk". Below
        // API 17 every public method of it, getClass() included, would be open to the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The bridge is only registered on API 17 and later, so on older devices the page sees
            // no WyGameSdk object.
            webView.addJavascriptInterface(new JavascriptBridge(this), "WyGameSdk");
        }
        // Every load skips the HTTP cache and goes to the network, so the game always gets the
        // current server version.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // Lets scripts call window.open without a user gesture, and enables localStorage and
        // sessionStorage for the page.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Gives the WebView input focus so key and touch input reach the game page.
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix comes from the string resource wy_close_splash. Returning true tells
                // the WebView not to load the URL, so a matching URL only closes this activity.
                if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_close_splash","string")))) {
                    Logger.logError("wy_eg");
                    finish();
                    // Report init success once the splash page asks to close
                    if (SdkConfig.notifyInitOnSplashClose && GameSdkHandler.initCallBack != null) {
                        GameSdkHandler.initCallBack.onSuccess(CommonUtils.getString(CommonUtils.getResourceId("wy_init_success", "string")));
                    }
                    return true;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // The default implementation returns false, so the WebView loads http and
                    // https pages itself.
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // Any other scheme, such as tel: or an app scheme, is consumed with nothing
                    // loaded or launched.
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Calls the page's wySwitchAccountListener function. Does nothing while no game page is open.
     */
    public static void notifySwitchAccount() {
        if (webView != null) {
            // Loading a javascript: URL runs the script in the current page without navigating
            // away from it.
            webView.loadUrl("javascript:wySwitchAccountListener()");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the WebView's own history and consumes the key while
            // history remains.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                // Restore the full-screen flags after the exit dialog has shown
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFullScreenFlags(window);
                    }
                }, 500);
                // The exit listener's onExit is empty, so what happens on exit is left to WyGame.
                WyGame.exit(this, new OnExitListener() {
                    @Override
                    public void onExit() {
                    }
                });
            }
        }
        return false;
    }

    /**
     * Static and null-tolerant, so it can be called for any window, including one that has not
     * been cached yet.
     */
    public static void setFullScreenFlags(Window window) {
        // Hide the status and navigation bars with a stable full-screen layout
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY needs API 19 (KitKat). Older devices get
        // SYSTEM_UI_FLAG_LOW_PROFILE, which dims the bars rather than keeping them hidden after a
        // swipe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags = uiFlags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags = uiFlags | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(uiFlags);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system can clear the hide-navigation flags while the activity is in the background,
        // so they are applied again on every resume.
        setFullScreenFlags(window);
        WyGame.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WyGame.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WyGame.onDestroy(this);
        // WyGame is told first. After destroy() the WebView must not be used, so the static field
        // lets it go.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        WyGame.onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WyGame.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WyGame.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WyGame.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WyGame.onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    class JavascriptBridge {

        private Context context;

        public JavascriptBridge(Context context) {
            this.context = context;
        }
    }
}
