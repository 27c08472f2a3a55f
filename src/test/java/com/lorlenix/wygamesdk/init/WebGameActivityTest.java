package com.lorlenix.wygamesdk.init;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;
import com.lorlenix.wygamesdk.view.WyActivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 game screen, started by its intent as a game or the SDK's init would start it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebGameActivityTest {
    private static final String GAME_URL = GameServerStandIn.page("h5_game");
    private ActivityController<WebGameActivity> controller;

    private WebGameActivity open(String url) {
        LoginViewDialogFrame.loginInProgress = false;
        GameSdkHandler.initState = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebGameActivity.class);
        if (url != null) {
            intent.putExtra("webGameUrl", url);
        }
        controller = Robolectric.buildActivity(WebGameActivity.class, intent).setup();
        return controller.get();
    }

    private static WebView webView(WebGameActivity activity) {
        return activity.findViewById(CommonUtils.getResourceId("web_game_view", "id"));
    }

    private static void back(WebGameActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ExampleRun.idleUntil(() -> false, 200);
    }

    @After
    public void close() {
        SdkConfig.webGameUrl = "";
        SdkConfig.notifyInitOnSplashClose = false;
        WyGame.sIResultInit = null;
        GameSdkHandler.initState = 0;
        controller.pause().stop().destroy();
    }

    @Test
    public void loadsTheGamePageFullScreenWithTheBridgeAndForwardsItsLifecycle() {
        WebGameActivity activity = open(GAME_URL);
        ShadowWebView web = shadowOf(webView(activity));

        assertEquals(GAME_URL, web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("WyGameSdk"));
        assertTrue(webView(activity).getSettings().getJavaScriptEnabled());
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, flags & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // onCreate and onResume reached WyGame: the SDK hosts its views on this page.
        assertEquals(activity, WyActivityManager.getInstance().getTopActivity());
        assertEquals(activity, GameSdkHandler.currentActivity);
    }

    @Test
    public void withoutAUrlInTheIntentTheConfiguredGameUrlLoads() {
        SdkConfig.webGameUrl = GAME_URL + "?configured";

        WebGameActivity activity = open(null);

        assertEquals(GAME_URL + "?configured", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void theCloseSplashUrlFinishesTheSplashAndReportsInitSuccess() {
        final List<String> init = new ArrayList<>();
        WyGame.sIResultInit = new IResult<String>() {
            @Override
            public void onSuccess(String value) {
                init.add(value);
            }

            @Override
            public void onFail(String msg) {
                init.add("onFail " + msg);
            }
        };
        SdkConfig.notifyInitOnSplashClose = true;
        WebGameActivity activity = open(GAME_URL);
        WebView web = webView(activity);

        // Links of other schemes are dropped, http(s) ones load in the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://open"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GAME_URL + "?level=2"));
        assertFalse(activity.isFinishing());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wygame://close_splash?from=page"));

        assertTrue(activity.isFinishing());
        assertEquals(2, GameSdkHandler.initState);
        assertEquals("[初始化成功]", init.toString());
    }

    @Test
    public void backWalksThePageHistoryThenAsksToExit() {
        WebGameActivity activity = open(GAME_URL);
        WebView web = webView(activity);
        // The page followed a link.
        shadowOf(web).pushEntryToHistory(GAME_URL);
        shadowOf(web).pushEntryToHistory(GAME_URL + "?level=2");

        back(activity);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(web.canGoBack());
        assertNull(ShadowDialog.getLatestDialog());

        back(activity);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof CommonDialog && exit.isShowing());
        exit.findViewById(CommonUtils.getResourceId("wy_common_dialog_cancel", "id")).performClick();
        assertFalse(activity.isFinishing());
    }
}
