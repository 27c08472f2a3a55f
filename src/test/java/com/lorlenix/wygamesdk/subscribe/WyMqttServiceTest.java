/*
 * Checks MQTT push handling end to end under Robolectric. Each test starts logged in as a visitor
 * with the broker holding exactly the user and app topics, then publishes JSON to the user topic
 * through push and watches the screen. Marquee bands are found in the content view, pop-ups as the
 * PopupDialogFrame tagged "pay", the sidebar by its WebView's last URL, alerts through
 * ShadowDialog and system messages through the shadow NotificationManager. background sets the
 * process importance the SDK reads, which decides whether the app topic is held. closeGame
 * unpauses frames and removes the sidebar, pop-ups and marquee, reached through static calls,
 * before finishing the activity.
 */
package com.lorlenix.wygamesdk.subscribe;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.ball.FloatingView;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.example.ExampleGameActivity;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameLy;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog.PopupDialogFrame;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.view.CustomMyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MQTT push from the stand-in's broker to the logged-in example game: the subscription, and each
 * message type on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WyMqttServiceTest {
    /**
     * Topic names at the broker are built from this app id and the user's uid.
     */
    private static final String APP = ExampleGameActivity.APP_ID;
    private ActivityController<ExampleGameActivity> controller;
    private ExampleGameActivity game;
    private GameServerStandIn standIn;
    /**
     * Read from SdkConfig.uid once the visitor login is done; push and the subscription checks
     * both use it.
     */
    private String uid;

    /** Logged in, and subscribed at the broker to the topics the stand-in's answer names. */
    @Before
    public void loggedInAndSubscribed() {
        standIn = ExampleRun.standIn();
        controller = ExampleRun.launch();
        game = controller.get();
        assertTrue("no login", ExampleRun.loginAsVisitor(game));
        uid = SdkConfig.uid;
        // Subscribed means exactly the user topic plus the app topic; a partial or larger set
        // keeps waiting.
        assertTrue("not subscribed", ExampleRun.idleUntil(() -> standIn.subscriptions(uid).equals(
                new HashSet<>(Arrays.asList(GameServerStandIn.userTopic(APP, uid), GameServerStandIn.appTopic(APP)))), 20000));
    }

    @After
    public void closeGame() {
        // Frames may have been paused by a test; they are resumed before the removals and the
        // finish below.
        ShadowChoreographer.setPaused(false);
        FloatingMagnetView.removeFloatBallSidebar();
        GameSdkHandler.removePopupFrame(true);
        GameSdkHandler.removeMarquee(true);
        ExampleRun.finish(controller);
    }

    private void push(String json) {
        // Only the user topic is published to; the app topic is checked for subscription but
        // carries no pushes here.
        standIn.publish(GameServerStandIn.userTopic(APP, uid), json);
    }

    private static String enc(String s) throws UnsupportedEncodingException {
        // Encodes URL values placed inside the JSON; nested links are encoded twice, once as the
        // inner url parameter and once as the outer click url.
        return URLEncoder.encode(s, "UTF-8");
    }

    private static <T extends View> T view(View root, String id) {
        return root.findViewById(CommonUtils.getResourceId(id, "id"));
    }

    private static String sidebarPage() {
        FloatBallSidebarFrameLayout sidebar = FloatBallSidebarFrameLayout.get();
        // Null while the sidebar is not added; otherwise the URL last loaded into its WebView,
        // which tests compare with the page they expect.
        return sidebar.isAdded() ? shadowOf((WebView) view(sidebar.getView(), "wy_float_ball_wv")).getLastLoadedUrl() : null;
    }

    /** The band of a marquee on the game's screen, or null. */
    private static ViewGroup marqueeBand(ViewGroup content) {
        // Looks at each direct child of the content view; a MarqueeFrameLy counts only when its
        // wy_mqtt_marquee_mv holder has a child, and that first child is the band.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MarqueeFrameLy) {
                ViewGroup barrage = view(content.getChildAt(i), "wy_mqtt_marquee_mv");
                if (barrage.getChildCount() > 0) {
                    return (ViewGroup) barrage.getChildAt(0);
                }
            }
        }
        return null;
    }

    private PopupDialogFrame popup() {
        // The pop-up is added under the tag "pay"; any other fragment under that tag gives null.
        return game.getFragmentManager().findFragmentByTag("pay") instanceof PopupDialogFrame
                ? (PopupDialogFrame) game.getFragmentManager().findFragmentByTag("pay") : null;
    }

    private void background(boolean inBackground) {
        // Replaces the process list with a single entry for the game, IMPORTANCE_CACHED or
        // IMPORTANCE_FOREGROUND, so the SDK's check reads background or foreground from it.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(game.getPackageName(), 1, null);
        app.importance = inBackground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(app));
    }

    @Test
    public void theAppTopicIsDroppedInTheBackgroundAndTakenBackOnReturnAndLogoutDisconnects() {
        // Marked background before pause and stop, so the stop finds the app in the background and
        // the broker is left with only the user topic.
        background(true);
        controller.pause().stop();
        assertTrue(ExampleRun.idleUntil(() -> standIn.subscriptions(uid).equals(
                Collections.singleton(GameServerStandIn.userTopic(APP, uid))), 20000));

        background(false);
        // Foreground again before restart and resume, after which the app topic is subscribed once
        // more.
        controller.restart().resume();
        assertTrue(ExampleRun.idleUntil(() -> standIn.subscriptions(uid).contains(GameServerStandIn.appTopic(APP)), 20000));

        // Logout leaves no topics at all for this uid.
        WyGame.logout();
        assertTrue(ExampleRun.idleUntil(() -> standIn.subscriptions(uid).isEmpty(), 20000));
    }

    @Test
    public void marqueeScrollsItsMessageOnceAndItsClickActsThroughItsLink() throws Exception {
        // Frames only as the clock moves, so the scroll is seen on its way.
        ShadowChoreographer.setPaused(true);
        // One pass at speed 200 at the top, red 18-size text on a black band at alpha 0.5, and a
        // click that jumps to an open_center link wrapping the server page.
        push("{\"type\":\"marquee\",\"speed\":\"200\",\"count\":\"1\",\"position\":\"top\",\"message\":\"新区开服\","
                + "\"style\":{\"text\":{\"color\":\"#FF0000\",\"font\":{\"size\":\"18\"}},\"background\":{\"color\":\"#000000\",\"alpha\":\"0.5\"}},"
                + "\"click\":{\"action\":\"jump\",\"url\":\"" + enc("wygame://open_center?url=" + enc(GameServerStandIn.page("server"))) + "\"}}");
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(ExampleRun.idleUntil(() -> marqueeBand(content) != null, 20000));
        ViewGroup band = marqueeBand(content);
        TextView text = (TextView) band.getChildAt(0);
        assertEquals("新区开服", text.getText().toString());
        assertEquals(0xFFFF0000, text.getCurrentTextColor());
        assertEquals(18, text.getTextSize(), 0);
        // Half of 255 is 127.5, and the band's background reports 127.
        assertEquals(127, band.getBackground().getAlpha());

        // Following the band's jump link opens the sidebar at the decoded inner url.
        band.performClick();
        ExampleRun.idleUntil(() -> false, 300);
        assertEquals(GameServerStandIn.page("server"), sidebarPage());
        // One pass across the screen and the band is gone.
        assertTrue(ExampleRun.idleUntil(() -> marqueeBand(content) == null, 20000));
        // Its frame goes too, with no screen attached: no crash.
        MarqueeFrameView.get().attach((Activity) null);
        // Removal with no activity attached must return without error; the 300 ms idle runs
        // whatever it posted.
        GameSdkHandler.removeMarquee(true);
        ExampleRun.idleUntil(() -> false, 300);
    }

    @Test
    public void popupOpensSizedAndItsPagesPopupLinkOpensATurnedOneThatItsShadeCloses() throws Exception {
        // A 300 by 200 portrait pop-up with a close button that a click on its shade does not
        // close.
        push("{\"type\":\"popup\",\"is_alpha\":\"0\",\"close_button\":\"1\",\"shade_close\":\"0\","
                + "\"style\":{\"landscape\":\"0\",\"width\":\"300\",\"height\":\"200\"},\"url\":\"" + enc(GameServerStandIn.page("event")) + "\"}");
        assertTrue(ExampleRun.idleUntil(() -> popup() != null && popup().getView() != null, 20000));
        PopupDialogFrame first = popup();
        View box = view(first.getView(), "wy_mqtt_web_ly");
        assertEquals(300, box.getLayoutParams().width);
        assertEquals(200, box.getLayoutParams().height);
        WebView page = view(first.getView(), "wy_mqtt_web_wv");
        assertEquals(GameServerStandIn.page("event"), shadowOf(page).getLastLoadedUrl());

        // Its page asks for a landscape pop-up on this portrait screen: the box turns a quarter.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "wygame://popup?width=200&height=100&landscape=1&shade_close=1&url="
                + enc(GameServerStandIn.page("detail")));
        // The link opens a new PopupDialogFrame that takes the "pay" tag, while the first stays
        // added beneath it.
        assertTrue(ExampleRun.idleUntil(() -> popup() != first && popup().getView() != null, 20000));
        PopupDialogFrame second = popup();
        View turned = view(second.getView(), "wy_mqtt_web_ly");
        // The requested 200 by 100 landscape box on a portrait screen is laid out 100 wide and 200
        // high and then turned 90 degrees.
        assertEquals(100, turned.getLayoutParams().width);
        assertEquals(200, turned.getLayoutParams().height);
        assertTrue(ExampleRun.idleUntil(() -> turned.getRotation() == 90f, 20000));
        // The link set no close button, so it is hidden, and its shade_close=1 lets the outside
        // view close this pop-up alone.
        assertEquals(View.GONE, view(second.getView(), "wy_mqtt_web_close").getVisibility());
        view(second.getView(), "wy_mqtt_web_outside_view").performClick();
        assertTrue(ExampleRun.idleUntil(() -> !second.isAdded(), 20000));
        assertTrue(first.isAdded());

        // The first pop-up asked for a close button, so it is closed with that button.
        view(first.getView(), "wy_mqtt_web_close").performClick();
        assertTrue(ExampleRun.idleUntil(() -> !first.isAdded(), 20000));

        // A transparent page opens the same way over a see-through box, and its shade closes it.
        push("{\"type\":\"popup\",\"is_alpha\":\"1\",\"close_button\":\"0\","
                + "\"style\":{\"landscape\":\"0\",\"width\":\"240\",\"height\":\"160\"},\"url\":\"" + enc(GameServerStandIn.page("gift")) + "\"}");
        // Waits for a frame other than first, which is already removed but still held in the local
        // variable.
        assertTrue(ExampleRun.idleUntil(() -> popup() != null && popup() != first && popup().getView() != null, 20000));
        PopupDialogFrame clear = popup();
        assertEquals(240, view(clear.getView(), "wy_mqtt_web_ly").getLayoutParams().width);
        WebView clearPage = view(clear.getView(), "wy_mqtt_web_wv");
        assertEquals(GameServerStandIn.page("gift"), shadowOf(clearPage).getLastLoadedUrl());
        // is_alpha 1 leaves the page's WebView with a fully transparent background.
        assertEquals(0, clearPage.getBackground().getAlpha());
        // close_button 0 hides the button, leaving the outside view as the way to close it even
        // though this message set no shade_close.
        assertEquals(View.GONE, view(clear.getView(), "wy_mqtt_web_close").getVisibility());
        view(clear.getView(), "wy_mqtt_web_outside_view").performClick();
        assertTrue(ExampleRun.idleUntil(() -> !clear.isAdded(), 20000));
    }

    @Test
    public void closeAllWithNoScreenAttachedLeavesTheNextPopupClosable() {
        // Two pop-ups are shown while no activity is attached and then closed all at once; after
        // attaching the game, a third must still open and be removed by a single close.
        PopupFrameView.get().attach((Activity) null);
        GameSdkHandler.showPopupFrame(300, 200, GameServerStandIn.page("event"), false, false, true, "0", false);
        GameSdkHandler.showPopupFrame(300, 200, GameServerStandIn.page("gift"), false, false, true, "0", false);
        ExampleRun.idleUntil(() -> false, 300);
        GameSdkHandler.removePopupFrame(true);
        ExampleRun.idleUntil(() -> false, 300);

        PopupFrameView.get().attach(game);
        GameSdkHandler.showPopupFrame(300, 200, GameServerStandIn.page("detail"), false, false, true, "0", false);
        assertTrue(ExampleRun.idleUntil(() -> popup() != null && popup().getView() != null, 20000));
        PopupDialogFrame last = popup();
        GameSdkHandler.removePopupFrame(false);
        assertTrue(ExampleRun.idleUntil(() -> !last.isAdded(), 20000));
    }

    @Test
    public void aPayPopupStillAnswersItsPayerAfterThePayAppPausedTheGame() {
        List<String> told = new ArrayList<>();
        // Opens a notice pop-up bound to a coin_h5 payer whose callbacks are recorded in told.
        GameSdkHandler.showPopup(game, 300, 200, GameServerStandIn.page("pay_notice"), false, false, true, "0", "coin_h5",
                new IResult<String>() {
                    public void onSuccess(String data) {
                        told.add("onSuccess");
                    }

                    public void onFail(String msg) {
                        told.add("onFail");
                    }
                });
        assertTrue(ExampleRun.idleUntil(() -> popup() != null && popup().getView() != null, 20000));
        WebView page = view(popup().getView(), "wy_mqtt_web_wv");
        // Pausing and resuming, as leaving for a pay app does, must not unhook the payer from the
        // page.
        controller.pause().resume();

        // Following the wy_click_pay_continue link reports to the payer.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                CommonUtils.getString(CommonUtils.getResourceId("wy_click_pay_continue", "string")));
        ExampleRun.idleUntil(() -> false, 300);
        // Exactly one onSuccess and no onFail reach the payer.
        assertEquals("[onSuccess]", told.toString());
    }

    @Test
    public void alertShowsItsButtonsAndEachJumpsToItsOwnLink() throws Exception {
        // An alert with three buttons: two jump to open_center links for different pages and the
        // third closes.
        push("{\"type\":\"alert\",\"title\":\"活动\",\"message\":\"限时礼包\",\"buttons\":["
                + "{\"label\":\"公告\",\"click\":{\"action\":\"jump\",\"url\":\"" + enc("wygame://open_center?url=" + enc(GameServerStandIn.page("notice"))) + "\"}},"
                + "{\"label\":\"礼包\",\"click\":{\"action\":\"jump\",\"url\":\"" + enc("wygame://open_center?url=" + enc(GameServerStandIn.page("gift"))) + "\"}},"
                + "{\"label\":\"关闭\",\"click\":{\"action\":\"close\"}}]}");
        assertTrue(ExampleRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomMyDialog, 20000));
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("活动", ((TextView) alert.findViewById(CommonUtils.getResourceId("wy_my_dialog_title_tv", "id"))).getText().toString());
        assertEquals("限时礼包", ((TextView) alert.findViewById(CommonUtils.getResourceId("wy_my_dialog_content_tv", "id"))).getText().toString());
        TextView first = alert.findViewById(CommonUtils.getResourceId("wy_my_dialog_button1_tx", "id"));
        assertEquals("公告", first.getText().toString());
        // The second label is placed in the wy_my_dialog_button2_back_tx view.
        assertEquals("礼包", ((TextView) alert.findViewById(CommonUtils.getResourceId("wy_my_dialog_button2_back_tx", "id"))).getText().toString());
        assertEquals("关闭", ((TextView) alert.findViewById(CommonUtils.getResourceId("wy_my_dialog_button3_tx", "id"))).getText().toString());

        // The first button's jump opens the sidebar at the notice page and dismisses the alert.
        first.performClick();
        ExampleRun.idleUntil(() -> false, 300);
        assertFalse(alert.isShowing());
        assertEquals(GameServerStandIn.page("notice"), sidebarPage());
    }

    @Test
    public void systemMessageBecomesANotificationWithItsIconOrWithout() throws Exception {
        // POST_NOTIFICATIONS is granted first so the SDK is allowed to post.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        push("{\"type\":\"system\",\"title\":\"停服维护\",\"message\":\"今晚 2 点停服\",\"icon_url\":\"" + enc(GameServerStandIn.image("notice")) + "\"}");
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(ExampleRun.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 20000));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("停服维护", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("今晚 2 点停服", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The large icon comes from the image named by icon_url.
        assertNotNull(shown.getLargeIcon());

        // A message without icon_url is still posted, as a second notification.
        push("{\"type\":\"system\",\"title\":\"新区开服\",\"message\":\"今日 10 点\"}");
        assertTrue(ExampleRun.idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 2, 20000));
    }

    @Test
    public void redDotShowsOnTheScreenSideKeepsTheBallOutAndTheTapOpensItsPage() throws Exception {
        // The ball, its red dot and its icon are looked up once; the same views are checked after
        // each step.
        FloatingMagnetView ball = FloatingView.get().getView();
        ImageView dot = view(ball, "wy_read_right_view");
        ImageView icon = view(ball, "wy_floating_icon_iv");
        push("{\"type\":\"red_dot\",\"action\":\"show_once\",\"url\":\"" + enc(GameServerStandIn.page("gift")) + "\"}");
        assertTrue(ExampleRun.idleUntil(() -> dot.getVisibility() == View.VISIBLE, 20000));
        // A pixel of the dot's bitmap is compared with the server's red_dot image color, so the
        // dot shows the downloaded image and not a built-in one.
        assertTrue(ExampleRun.idleUntil(() -> dot.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) dot.getDrawable())
                .getBitmap().getPixel(5, 5) == GameServerStandIn.imageColor("red_dot"), 20000));
        // Past the tuck delay the ball is still out, with its full image.
        ExampleRun.idleUntil(() -> false, 4000);
        assertEquals(GameServerStandIn.imageColor("ball"), ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(5, 5));

        // A down and an up at the same point 50 ms apart on the ball body make a tap.
        long now = android.os.SystemClock.uptimeMillis();
        View body = view(ball, "wy_float_menu_main_ll");
        body.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 200, 0));
        body.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 20, 200, 0));
        ExampleRun.idleUntil(() -> false, 300);
        assertEquals(GameServerStandIn.page("gift"), sidebarPage());
        // After the tap opens its page, the show_once dot is hidden as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    @Test
    public void ucenterOpensTheSidebarAtItsPageAndCloses() throws Exception {
        // Opening the user center at the vip page also hides the ball as GONE.
        push("{\"type\":\"ucenter\",\"action\":\"open\",\"url\":\"" + enc(GameServerStandIn.page("vip")) + "\"}");
        assertTrue(ExampleRun.idleUntil(() -> GameServerStandIn.page("vip").equals(sidebarPage()), 20000));
        assertEquals(View.GONE, FloatingView.get().getView().getVisibility());

        // Closing removes the sidebar and shows the ball again.
        push("{\"type\":\"ucenter\",\"action\":\"close\"}");
        assertTrue(ExampleRun.idleUntil(() -> !FloatBallSidebarFrameLayout.get().isAdded(), 20000));
        assertEquals(View.VISIBLE, FloatingView.get().getView().getVisibility());
    }

    @Test
    public void offlineDisconnectsAndSubscribesAgainAfterItsRetryUnlessZero() {
        // retry 2 first drops both topics, then both come back.
        push("{\"type\":\"offline\",\"retry\":\"2\"}");
        assertTrue(ExampleRun.idleUntil(() -> standIn.subscriptions(uid).isEmpty(), 20000));
        assertTrue(ExampleRun.idleUntil(() -> standIn.subscriptions(uid).size() == 2, 20000));

        // retry 0 drops the topics for good.
        push("{\"type\":\"offline\",\"retry\":\"0\"}");
        assertTrue(ExampleRun.idleUntil(() -> standIn.subscriptions(uid).isEmpty(), 20000));
        // Three seconds of looper time pass before checking that no subscription came back.
        ExampleRun.idleUntil(() -> false, 3000);
        assertTrue(standIn.subscriptions(uid).isEmpty());
    }
}
