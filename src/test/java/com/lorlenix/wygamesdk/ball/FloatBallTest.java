/*
 * Robolectric tests that launch the example game and log in as a visitor against
 * GameServerStandIn. They then drive the float ball and its sidebar through touches, SDK calls and
 * the URLs the user-centre WebView passes to its WebViewClient. loggedIn begins each test, and
 * closeGame clears the static state a test can leave behind: the sidebar, the test frame, the
 * switch-account listener, the WeChat app id, the forced real-name flag and the game activity.
 * Conditions are polled through ExampleRun.idleUntil because images, pages and timers finish
 * later, and a condition of false is used as a plain wait of the given length.
 */
package com.lorlenix.wygamesdk.ball;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.TestEnv.TestFrameLy;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.example.ExampleGameActivity;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtil;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.view.JsInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float ball and its sidebar after a login from the example game, with the stand-in's init
 * config, images and user-centre page.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * Set by loggedIn, which every test calls, and finished in closeGame.
     */
    private ActivityController<ExampleGameActivity> controller;
    private ExampleGameActivity game;

    /** The example game started and logged in; its float ball. */
    private FloatingMagnetView loggedIn() {
        controller = ExampleRun.launch();
        game = controller.get();
        assertTrue("no login", ExampleRun.loginAsVisitor(game));
        // Polls for up to 20000 ms until FloatingView holds a view, which appears some time after
        // the login call returns.
        assertTrue(ExampleRun.idleUntil(() -> FloatingView.get().getView() != null, 20000));
        return FloatingView.get().getView();
    }

    @After
    public void closeGame() {
        // The sidebar and test frame come off before the game activity is finished, and the static
        // SdkConfig fields go back to "" so a later test cannot see a WeChat app id or a forced
        // real-name flag from this one.
        FloatingMagnetView.removeFloatBallSidebar();
        GameSdkHandler.removeTestFrame();
        WyGame.sSwitchAccountListener = null;
        SdkConfig.wxAppId = "";
        SdkConfig.realNameForce = "";
        ExampleRun.finish(controller);
    }

    private static <T extends View> T view(View root, String id) {
        // Views are looked up through CommonUtils.getResourceId by resource name, not through a
        // generated id constant.
        return root.findViewById(CommonUtils.getResourceId(id, "id"));
    }

    /**
     * Samples the bitmap pixel at (5, 5), which tells the images apart by the colour
     * GameServerStandIn.imageColor gives each; a drawable that is not a bitmap gives 0, so a poll
     * keeps waiting.
     */
    private static int pixel(ImageView image) {
        // Glide clears the image while it loads the next one.
        return image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5) : 0;
    }

    /** A tap on the ball, as a finger gives it: down and up at one point. */
    private static void tap(View ball) {
        View body = view(ball, "wy_float_menu_main_ll");
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart give a gesture with no movement.
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 200, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 200, 0));
        // Lets 300 ms of posted work run, such as the sidebar opening, before the caller checks
        // the result.
        ExampleRun.idleUntil(() -> false, 300);
    }

    /** A finger put on the ball at x, 200 that moves to toX and, unless toX is null, lifts there. */
    private static void drag(View body, int x, Integer toX) {
        long now = SystemClock.uptimeMillis();
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 200, 0));
        // With toX null only the down is sent, leaving the finger on the ball; the red-dot test
        // uses this to start a drag that never ends.
        if (toX != null) {
            body.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, 200, 0));
            body.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 200, 0));
        }
    }

    /** The sidebar opened by a tap on the ball. */
    private FloatBallSidebarFrameLayout sidebar(FloatingMagnetView ball) {
        tap(ball);
        assertTrue("no sidebar", FloatBallSidebarFrameLayout.get().isAdded());
        return FloatBallSidebarFrameLayout.get();
    }

    /** The user-centre page asks for a link, as its WebView hands it to the SDK. */
    private static void follow(FloatBallSidebarFrameLayout sidebar, String url) {
        WebView page = view(sidebar.getView(), "wy_float_ball_wv");
        // A true result shows that the SDK handles the link itself instead of letting the WebView
        // load it.
        assertTrue(url, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        ExampleRun.idleUntil(() -> false, 300);
    }

    private static void confirm() {
        // Clicks the sure button of the newest dialog, the confirmation that both switch-account
        // and hide-ball open here.
        ShadowDialog.getLatestDialog().findViewById(CommonUtils.getResourceId("wy_common_dialog_sure", "id")).performClick();
        ExampleRun.idleUntil(() -> false, 300);
    }

    @Test
    public void afterLoginTheBallShowsOnTheGameWithItsImageThenTucksToTheEdge() {
        ExampleRun.standIn();
        FloatingMagnetView ball = loggedIn();
        ImageView icon = view(ball, "wy_floating_icon_iv");
        View body = view(ball, "wy_float_menu_main_ll");

        // The ball is a direct child of the game's android.R.id.content view.
        assertSame(game.findViewById(android.R.id.content), ball.getParent());
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertTrue("the ball's image", ExampleRun.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && pixel(icon) == GameServerStandIn.imageColor("ball"), 20000));
        // After its delay it docks left, half hidden, with the left image.
        assertTrue("tucked", ExampleRun.idleUntil(() -> pixel(icon) == GameServerStandIn.imageColor("ball_left"), 20000));
        // Tucked, the body is only wy_float_ball_hide_width wide and sits at x 0, the left edge.
        assertEquals(CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_hide_width", "dimen")),
                body.getLayoutParams().width, 0);
        assertEquals(0, body.getX(), 0);

        // A login page covers the game: the ball hides, and shows again when the page closes.
        GameSdkHandler.showChangePassword();
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.loginPage() instanceof ChangePwdFragment, 20000));
        assertEquals(View.GONE, ball.getVisibility());
        view(ExampleRun.loginPage().getView(), "wy_close_change_pwd_iv").performClick();
        assertTrue(ExampleRun.idleUntil(() -> ball.getVisibility() == View.VISIBLE, 20000));
    }

    @Test
    public void theGamesNotificationShowsItsMessageBesideTheBallUntilStop() {
        ExampleRun.standIn();
        FloatingMagnetView ball = loggedIn();
        TextView bubble = view(ball, "wy_float_menu_right_tv");

        // start and then logs: the bubble shows the latest text, so the second message replaces
        // the first.
        WyGame.floatBallNotification("start", "资源下载中 10%");
        WyGame.floatBallNotification("logs", "资源下载中 80%");
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("资源下载中 80%", bubble.getText().toString());
        // Still out after the delay that tucks a ball with no message.
        ExampleRun.idleUntil(() -> false, 4000);
        assertEquals(View.VISIBLE, bubble.getVisibility());

        // stop with an empty message hides the bubble.
        WyGame.floatBallNotification("stop", "");
        assertTrue(ExampleRun.idleUntil(() -> bubble.getVisibility() == View.GONE, 20000));
    }

    @Test
    public void testFrameShowsWhenTheServerRunsInTestUntilSevenTaps() {
        // runEnv "test" on the example app's server config makes a TestFrameLy appear in the
        // game's content after login.
        ExampleRun.standIn().app(ExampleGameActivity.APP_ID).runEnv = "test";
        loggedIn();
        ViewGroup content = game.findViewById(android.R.id.content);
        TestFrameLy frame = null;
        // Keeps the last TestFrameLy among the content's children, or null if there is none.
        for (int i = 0; i < content.getChildCount(); i++) {
            frame = content.getChildAt(i) instanceof TestFrameLy ? (TestFrameLy) content.getChildAt(i) : frame;
        }
        assertNotNull("no test frame", frame);

        // Seven clicks must take the frame out of its parent, checked after a 300 ms wait.
        for (int i = 0; i < 7; i++) {
            view(frame, "wy_test_env_ll").performClick();
        }
        ExampleRun.idleUntil(() -> false, 300);
        assertEquals(null, frame.getParent());
    }

    @Test
    public void aTapOpensTheUserCentreWithTheSdksJsInterfaceAndItsCloseBringsTheBallBack() {
        ExampleRun.standIn();
        FloatingMagnetView ball = loggedIn();
        FloatBallSidebarFrameLayout sidebar = sidebar(ball);

        // The open sidebar hides the ball.
        assertEquals(View.GONE, ball.getVisibility());
        WebView page = view(sidebar.getView(), "wy_float_ball_wv");
        // The loaded URL is the user_center page plus the session token and the landscape
        // parameter, so a change to the query string shows up here.
        assertEquals(GameServerStandIn.page("user_center") + "?token=" + SdkConfig.token + "&landscape=2",
                shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("WyGameSdk") instanceof JsInterface);
        // Portrait: the page's height is the user centre's configured 420 dp.
        assertEquals(420, view(sidebar.getView(), "wy_float_web_view_ly").getLayoutParams().height);
        // An image of the page that fails to load leaves the page shown.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A dynamic Proxy implements WebResourceRequest and answers false, so isForMainFrame is
        // false and the error concerns one of the page's resources, not the page; the null error
        // argument must not crash the client.
        client.onReceivedError(page, (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false), null);
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());

        follow(sidebar, "wygame://close");
        assertFalse(sidebar.isAdded());
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void userCentreLinksOpenTheAccountPages() {
        ExampleRun.standIn();
        FloatingMagnetView ball = loggedIn();
        FloatBallSidebarFrameLayout sidebar = sidebar(ball);
        View drawer = view(sidebar.getView(), "wy_drawer_layout");

        // The force=1 query value is copied into SdkConfig.realNameForce, which closeGame resets.
        follow(sidebar, "wygame://open_real_name?force=1");
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.loginPage() instanceof RealNameFragment, 20000));
        assertEquals("1", SdkConfig.realNameForce);
        // Each page ends with the result call its close makes.
        GameSdkHandler.onLoginResult(true, null, "");

        follow(sidebar, "wygame://bind_phone");
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.loginPage() instanceof BindPhoneFragment, 20000));
        // While an account page shows, both the sidebar drawer and the ball are hidden.
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals(View.GONE, ball.getVisibility());
        GameSdkHandler.onLoginResult(true, null, "");
        // The sidebar is shown again by hand after the result call, so the next link is followed
        // from an open sidebar.
        FloatingMagnetView.showFloatBallSidebar();

        follow(sidebar, "wygame://change_password");
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.loginPage() instanceof ChangePwdFragment, 20000));
        assertEquals(View.GONE, drawer.getVisibility());
        // Closing the page brings the sidebar back.
        view(ExampleRun.loginPage().getView(), "wy_close_change_pwd_iv").performClick();
        assertTrue(ExampleRun.idleUntil(() -> drawer.getVisibility() == View.VISIBLE, 20000));
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void weChatBindAndShareTakeThePagesAppIdAndNeedWeChat() throws Exception {
        ExampleRun.standIn();
        FloatBallSidebarFrameLayout sidebar = sidebar(loggedIn());
        // The app id is passed gzip-compressed and Base64-encoded, and the SDK must decode it into
        // SdkConfig.wxAppId.
        String appId = Base64.getEncoder().encodeToString(GzipUtils.gzipCompress("wx5f0a1b2c3d4e5f60"));

        follow(sidebar, "wygame://wechat_login/" + appId);
        assertEquals("wx5f0a1b2c3d4e5f60", SdkConfig.wxAppId);
        // The test device has no WeChat app, so after storing the id the SDK shows the
        // not-installed toast that ExampleRun records.
        assertTrue(ExampleRun.toasts.contains("未安装微信"));

        // The id is cleared so the share link must set it again; the appid query value is
        // URL-encoded because Base64 text can hold +, / and =.
        SdkConfig.wxAppId = "";
        ExampleRun.toasts.clear();
        follow(sidebar, "wygame://wechat_share?type=webpage&title=t&content=c&appid=" + URLEncoder.encode(appId, "UTF-8")
                + "&url=" + URLEncoder.encode(GameServerStandIn.page("share"), "UTF-8"));
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.toasts.contains("未安装微信"), 20000));
        assertEquals("wx5f0a1b2c3d4e5f60", SdkConfig.wxAppId);
    }

    @Test
    public void switchAccountAfterConfirmLogsOutToTheSwitchPage() {
        GameServerStandIn standIn = ExampleRun.standIn();
        FloatBallSidebarFrameLayout sidebar = sidebar(loggedIn());
        String uid = SdkConfig.uid;
        // Waits until GameServerStandIn holds two subscriptions for this uid, so that their
        // removal after logout can be checked.
        assertTrue(ExampleRun.idleUntil(() -> standIn.subscriptions(uid).size() == 2, 20000));
        final boolean[] loggedOut = new boolean[1];
        WyGame.setSwitchAccountListener(() -> loggedOut[0] = true);

        // switch_account opens a confirmation; once confirmed, the listener fires, the sidebar
        // closes, the uid is cleared, a login page opens and the uid's subscriptions are removed.
        follow(sidebar, "wygame://switch_account");
        confirm();
        assertTrue(loggedOut[0]);
        assertFalse(sidebar.isAdded());
        assertEquals("", SdkConfig.uid);
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.loginPage() != null, 20000));
        assertTrue(ExampleRun.idleUntil(() -> standIn.subscriptions(uid).isEmpty(), 20000));
    }

    @Test
    public void theRedDotComesBackAfterADragAcrossAndNoEarlierTimerTucksTheBallMidDrag() {
        ExampleRun.standIn();
        FloatingMagnetView ball = loggedIn();
        View body = view(ball, "wy_float_menu_main_ll");
        // show turns on the red dot on the ball's right side while the ball sits at the left edge.
        GameSdkHandler.floatBallNotify("show", "");
        assertEquals(View.VISIBLE, view(ball, "wy_read_right_view").getVisibility());
        // Dragged to the right edge the dot moves to the left; hidden there, then dragged back.
        drag(body, 20, DeviceUtil.getScreenWidth() - 20);
        assertEquals(View.VISIBLE, view(ball, "wy_read_left_view").getVisibility());
        GameSdkHandler.floatBallNotify("hide", "");
        // The dot is hidden at the right edge and shown again after the drag back, so the check
        // below proves the dot side follows the edge the ball now sits on.
        drag(body, DeviceUtil.getScreenWidth() - 20, 20);
        GameSdkHandler.floatBallNotify("show", "");
        assertEquals(View.VISIBLE, view(ball, "wy_read_right_view").getVisibility());

        // Two hides each start a tuck timer; a drag begins before they end and the ball stays whole.
        WyGame.floatBallNotification("stop", "");
        WyGame.floatBallNotification("stop", "");
        // The finger stays down through the 4000 ms wait below, longer than the tuck delay.
        drag(body, 20, null);
        ExampleRun.idleUntil(() -> false, 4000);
        // Normal width means no timer tucked the ball while it was held.
        assertEquals(CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_normal_width", "dimen")),
                body.getLayoutParams().width, 0);
    }

    @Test
    public void theBallMovesBetweenContainersAndARestartRightAfterRemoveLeavesANewOne() {
        ExampleRun.standIn();
        FloatingMagnetView ball = loggedIn();
        ViewGroup content = game.findViewById(android.R.id.content);
        // Taken out of a container that is in no window yet, then put back on the game.
        FrameLayout loose = new FrameLayout(game);
        // attach, detach and attach chain on FloatingView; detaching from a container that has no
        // window must leave the ball free to go back into the game's content.
        FloatingView.get().attach(loose).detach(loose).attach(game);
        assertSame(content, ball.getParent());

        // remove followed at once by add must put a new ball in the content and leave the old one
        // with no parent.
        FloatingView.get().remove().add();
        ExampleRun.idleUntil(() -> false, 300);
        assertNotNull(FloatingView.get().getView());
        assertSame(content, FloatingView.get().getView().getParent());
        assertNull(ball.getParent());
    }

    @Test
    public void hidingTheBallClosesTheSidebarAndKeepsTheGameOpen() {
        ExampleRun.standIn();
        FloatingMagnetView ball = loggedIn();
        FloatBallSidebarFrameLayout sidebar = sidebar(ball);

        // The display icon asks to hide the ball; after the confirmation the sidebar is gone, the
        // ball is hidden and the game is not finishing.
        view(sidebar.getView(), "wy_float_ball_display_iv").performClick();
        confirm();
        assertFalse(sidebar.isAdded());
        assertEquals(View.GONE, ball.getVisibility());
        assertFalse(game.isFinishing());
        // It stays hidden when the game comes back to the front.
        controller.pause().resume();
        assertEquals(View.GONE, ball.getVisibility());
    }
}
