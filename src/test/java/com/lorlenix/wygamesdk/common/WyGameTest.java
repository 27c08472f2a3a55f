package com.lorlenix.wygamesdk.common;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Process;

import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.ball.FloatingView;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.example.ExampleGameActivity;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.MqttManager;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.view.CommonDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WyGame's calls and the reports the SDK sends by itself, from the example game against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WyGameTest {
    private static final String PLEASE_LOGIN = "请先登录";
    private GameServerStandIn standIn;
    private ActivityController<ExampleGameActivity> controller;
    private ExampleGameActivity game;
    private final List<String> results = new ArrayList<>();

    /** The example game started and its init answered with success. */
    private void start() {
        standIn = ExampleRun.standIn();
        int reports = standIn.reports("open_close").size();
        controller = ExampleRun.launch();
        game = controller.get();
        assertTrue("init did not succeed", ExampleRun.idleUntil(
                () -> game.received.stream().anyMatch(l -> l.startsWith("init onSuccess")), 20000));
        // The start of the game is reported as an app open once init has succeeded.
        assertTrue(idleForReport("open_close", reports));
        assertTrue(timesTaken());
    }

    @After
    public void closeGame() {
        // Leaves the SDK logged out for the next test (the state is static).
        GameSdkHandler.loginCallBack.onFail("");
        FusionUtil.getInstance().channelNum = "0";
        ExampleRun.finish(controller);
    }

    private <T> IResult<T> recorder(String name) {
        return new IResult<T>() {
            @Override
            public void onSuccess(T value) {
                results.add(name + " onSuccess: " + value);
            }

            @Override
            public void onFail(String msg) {
                results.add(name + " onFail: " + msg);
            }
        };
    }

    /**
     * A channel user's login (type "0") at the stand-in, finished as the SDK's login screens finish
     * theirs: the login dialog the game opened closes and the game is told.
     */
    private LoginInfo login(String openId) {
        final LoginInfo[] info = new LoginInfo[1];
        WyGame.fusionSdkLogin("channel_src", "mc1", openId, "channel-token", new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo value) {
                info[0] = value;
            }

            @Override
            public void onFail(String msg) {
                results.add("fusion login onFail: " + msg);
            }
        });
        assertTrue("no channel login answer " + results, ExampleRun.idleUntil(() -> info[0] != null, 10000));
        GameSdkHandler.onLoginResult(true, new AccountInfo(info[0].getUid(), "", "", info[0].getToken(), "0", "", 0), "");
        return info[0];
    }

    /** Whether the open and close times the SDK keeps until the server has taken them are all sent. */
    private static boolean timesTaken() {
        return ExampleRun.idleUntil(() -> SpHelper.getInstance().getString("wy_open_timestamps").isEmpty()
                && SpHelper.getInstance().getString("wy_close_timestamps").isEmpty(), 10000);
    }

    private boolean idleForReport(String kind, int before) {
        return ExampleRun.idleUntil(() -> standIn.reports(kind).size() > before, 10000);
    }

    private JsonObject last(String kind) {
        List<JsonObject> all = standIn.reports(kind);
        return all.get(all.size() - 1);
    }

    private Dialog exitDialog() {
        WyGame.exit(game, () -> results.add("onExit"));
        ExampleRun.idleUntil(() -> false, 200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        return dialog;
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(CommonUtils.getResourceId(id, "id")).performClick();
        ExampleRun.idleUntil(() -> false, 200);
    }

    private void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = RuntimeEnvironment.getApplication().getPackageName();
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    private void copyToClipboard(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", text));
    }

    @Test
    public void fusionSdkLoginLogsTheChannelUserInAtTheStandIn() {
        start();
        LoginInfo first = login("open-1");

        assertEquals(standIn.account(first.getUid()).token, first.getToken());
        assertEquals(first.getUid(), SdkConfig.uid);
        assertTrue(game.received.contains("login onSuccess: uid=" + first.getUid() + " token=" + first.getToken()));
        // The same channel user is the same account next time.
        assertEquals(first.getUid(), login("open-1").getUid());
    }

    @Test
    public void commitRoleInfoAndAdViewReachTheStandInWhenLoggedIn() {
        start();
        LoginInfo user = login("open-2");
        int roles = standIn.reports("role").size();
        int ads = standIn.reports("adview").size();
        RoleInfo role = new RoleInfo();
        role.setGameServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setRoleLev("7");
        role.setUid(user.getUid());

        WyGame.commitRoleInfo(role);
        WyGame.adView("ad9", "video", "shop", "pangle", "1");

        assertTrue(idleForReport("role", roles));
        assertEquals("hero", last("role").get("role_name").getAsString());
        assertEquals(1, standIn.account(user.getUid()).roles.size());
        assertTrue(idleForReport("adview", ads));
        assertEquals("ad9", last("adview").get("ad_id").getAsString());
        assertEquals(user.getUid(), last("adview").getAsJsonObject("user").get("user_id").getAsString());
    }

    @Test
    public void loggedOutCallsAreRefused() {
        start();
        int roles = standIn.reports("role").size();
        int ads = standIn.reports("adview").size();
        RoleInfo role = new RoleInfo();
        role.setRoleName("hero");

        WyGame.commitRoleInfo(role);
        WyGame.adView("ad9", "video", "shop", "pangle", "1");
        WyGame.wyShowAds(game, "ad9", "video", recorder("ads"));
        WyGame.logout();
        ExampleRun.idleUntil(() -> false, 1000);

        assertEquals(Collections.nCopies(2, PLEASE_LOGIN), ExampleRun.toasts.subList(ExampleRun.toasts.size() - 2, ExampleRun.toasts.size()));
        assertEquals(Collections.singletonList("ads onFail: " + PLEASE_LOGIN), results);
        assertEquals(roles, standIn.reports("role").size());
        assertEquals(ads, standIn.reports("adview").size());
    }

    @Test
    public void wyShowAdsRefusesABadArgument() {
        start();
        WyGame.wyShowAds(null, "ad9", "video", recorder("ads"));
        WyGame.wyShowAds(game, "", "video", recorder("ads"));

        assertEquals(Collections.nCopies(2, "ads onFail: 广告接口传入参数异常"), results);
    }

    @Test
    public void logoutThenSwitchAccountOpensTheSwitchAccountPage() {
        start();
        login("open-3");

        WyGame.logout();
        ExampleRun.idleUntil(() -> false, 300);
        assertEquals("已退出登录", ExampleRun.toasts.get(ExampleRun.toasts.size() - 1));
        assertEquals("", SdkConfig.uid);
        assertEquals("", SdkConfig.token);

        WyGame.switchAccount();
        ExampleRun.idleUntil(() -> LoginViewDialogFrame.getInstance().isAdded(), 3000);
        assertEquals("1", LoginViewDialogFrame.getInstance().getTag());
    }

    @Test
    public void switchAccountOnAChannelBuildTellsTheGamesListener() {
        start();
        login("open-4");
        FusionUtil.getInstance().channelNum = "3";
        WyGame.setSwitchAccountListener(() -> results.add("onLogout"));

        WyGame.switchAccount();

        assertEquals(Collections.singletonList("onLogout"), results);
        assertEquals("", SdkConfig.uid);
        assertFalse(LoginViewDialogFrame.getInstance().isAdded());
    }

    @Test
    public void confirmedExitReportsTellsTheGameAndEndsTheApp() {
        start();
        login("open-5");
        assertTrue("no MQTT connection", ExampleRun.idleUntil(() -> MqttManager.getInstance().isConnected(), 10000));
        assertNotNull(FloatingView.get().getView());
        int reports = standIn.reports("open_close").size();

        click(exitDialog(), "wy_common_dialog_sure");

        assertEquals(Collections.singletonList("onExit"), results);
        assertNull("the ball stayed", FloatingView.get().getView());
        assertTrue(ExampleRun.idleUntil(() -> !MqttManager.getInstance().isConnected(), 5000));
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(ExampleRun.idleUntil(() -> standIn.reports("open_close").stream().skip(reports)
                .anyMatch(r -> r.getAsJsonArray("close").size() > 0), 10000));
    }

    @Test
    public void cancelledExitKeepsTheGame() {
        start();
        Dialog dialog = exitDialog();

        click(dialog, "wy_common_dialog_cancel");

        assertFalse(dialog.isShowing());
        assertTrue(results.isEmpty());
        assertFalse(game.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aDialogBuiltFromTheGameAloneShows() {
        start();
        CommonDialog dialog = new CommonDialog(game);

        dialog.show();

        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    @Test
    public void launchReportsTheOpenTimeTheAppListAndTheBoostKeptDuringInit() {
        copyToClipboard("boost-at-launch");
        start();

        assertTrue(ExampleRun.idleUntil(() -> standIn.reports("boost").stream()
                .anyMatch(r -> "boost-at-launch".equals(r.get("boost").getAsString())), 10000));
        assertTrue(ExampleRun.idleUntil(() -> standIn.reports("app_list").stream()
                .anyMatch(r -> r.getAsJsonArray("app_list").toString().contains(game.getPackageName())), 10000));
        assertEquals(1, last("open_close").getAsJsonArray("open").size());
    }

    @Test
    public void goingToTheBackgroundAndBackReportsTheTimesAndTheBoost() {
        start();
        int reports = standIn.reports("open_close").size();
        int boosts = standIn.reports("boost").size();

        setForeground(false);
        controller.pause().stop();
        assertTrue(idleForReport("open_close", reports));
        JsonObject closed = last("open_close");
        assertEquals(1, closed.getAsJsonArray("close").size());
        assertEquals(0, closed.getAsJsonArray("open").size());
        assertTrue(timesTaken());

        setForeground(true);
        copyToClipboard("boost-on-return");
        controller.restart().start().resume();
        assertTrue(idleForReport("open_close", reports + 1));
        assertEquals(1, last("open_close").getAsJsonArray("open").size());
        assertTrue(idleForReport("boost", boosts));
        assertEquals("boost-on-return", last("boost").get("boost").getAsString());
    }
}
