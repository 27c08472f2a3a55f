/*
 * Checks the refusals and fallbacks under the login paths. It covers local input checks, refused
 * numbers and codes, which senders the sign broadcast is taken from, and stored sessions whose
 * token login fails or answers without a status. It also covers deleting from the switch list and
 * how the server's askMobile and askRealName route the steps after login. resetRouting clears
 * those asks and the no-remind flag after every test, since the tests set them on shared state.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorlenix.wygamesdk.account.AccountStore;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.example.ExampleGameActivity;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.view.LoggingInDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules and error paths the ways in rest on: input checks, refused codes and numbers, the
 * sign broadcast's sender, a stored session the server no longer knows or whose login answer fails
 * to parse, the switch list, and the routing of the steps the server asks for after login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends LoginTestBase {

    @After
    public void resetRouting() {
        GameServerStandIn.App app = standIn.app(ExampleGameActivity.APP_ID);
        app.askMobile = null;
        app.askRealName = null;
        // The no-remind key is the value of a string resource, read the same way as the SDK's
        // pages.
        SpHelper.getInstance().putBoolean(string("wy_key_no_remind_again"), false);
    }

    /** Registers a new account from the first page. */
    private void register(Fragment first) {
        // A fresh name per run, "rule_" plus nanoTime's last nine digits.
        String name = "rule_" + System.nanoTime() % 1000000000L;
        view(first, "wk_account_login_iv").performClick();
        WyAccountRegisterOrLoginFragment account = page(WyAccountRegisterOrLoginFragment.class);
        view(account, "wy_switch_login_register_tv").performClick();
        type(account, "wy_account_et", name);
        type(account, "wy_pwd_et", "secret1");
        view(account, "wy_login_btn").performClick();
    }

    @Test
    public void accountInputChecksRefuseBeforeAnythingIsSent() {
        view(launch(), "wk_account_login_iv").performClick();
        WyAccountRegisterOrLoginFragment account = page(WyAccountRegisterOrLoginFragment.class);
        // Each case is name, password and the resource name of the toast expected: a name with a
        // dash, an empty password, and a five-character password.
        String[][] cases = {{"bad-name", "secret1", "wy_please_enter_correct_account"},
                {"good_name", "", "wy_please_enter_the_pwd"},
                {"good_name", "12345", "wy_pwd_length"}};
        for (String[] c : cases) {
            type(account, "wy_account_et", c[0]);
            type(account, "wy_pwd_et", c[1]);
            view(account, "wy_login_btn").performClick();
            toast(string(c[2]));
            // Toasts are cleared so the next case cannot pass on this case's message.
            ExampleRun.toasts.clear();
            assertTrue(view(account, "wy_login_btn").isEnabled());
        }
        // No account named good_name exists on the server, so no case reached it.
        assertNull(standIn.account("good_name"));
    }

    @Test
    public void signBroadcastIsTakenOnlyFromAnAppHoldingTheSignPermission() throws Exception {
        Fragment first = launch();
        // The permission an app must hold for its sign broadcast to be taken.
        String permission = RuntimeEnvironment.getApplication().getPackageName() + ".permission.SIGN";
        for (String app : new String[]{"com.example.other", "com.example.signed"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            // Only the package ending in "signed" requests the permission; the other requests
            // INTERNET only.
            info.requestedPermissions = new String[]{app.endsWith("signed") ? permission : "android.permission.INTERNET"};
            info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            // Sent from each app's own context, with that package's name as the token, so
            // SdkConfig.token shows whose broadcast was taken.
            RuntimeEnvironment.getApplication().createPackageContext(app, 0).sendBroadcast(
                    new Intent("xx.cn.xxbox.android.sign").putExtra("uid", "900004").putExtra("token", app));
            // Waits 300 ms whatever happens, giving the receiver time to act.
            ExampleRun.idleUntil(() -> false, 300);
            // For the signed app the token is set and the page has changed; for the other, not
            // both.
            assertEquals(app, app.endsWith("signed"), app.equals(SdkConfig.token) && ExampleRun.loginPage() != first);
        }
    }

    @Test
    public void smsLoginRefusesABadNumberAndAWrongCode() {
        view(launch(), "wy_mobile_login_iv").performClick();
        PhoneLoginFragment sms = page(PhoneLoginFragment.class);
        view(sms, "wy_login_btn").performClick();
        toast(string("wy_phone_number_can_not_be_empty"));
        // A ten-digit number the page refuses before asking for a code, leaving the button
        // enabled.
        type(sms, "wy_phone_num_et", "2390000111");
        view(sms, "wy_get_verification_code_btn").performClick();
        toast(string("wy_please_enter_the_correct_phone_number"));
        assertTrue(view(sms, "wy_get_verification_code_btn").isEnabled());

        String phone = newPhone();
        type(sms, "wy_phone_num_et", phone);
        // With a valid number but no code, the login is refused.
        view(sms, "wy_login_btn").performClick();
        toast(string("wy_please_enter_verification_code"));
        view(sms, "wy_get_verification_code_btn").performClick();
        toast(string("wy_verification_code_sent"));
        String code = standIn.smsCode(phone, GameServerStandIn.PURPOSE_LOGIN);
        // Any code but the one sent, to get the server's wrong-code refusal.
        type(sms, "wy_verification_code_et", "000000".equals(code) ? "111111" : "000000");
        view(sms, "wy_login_btn").performClick();
        toast("验证码错误");
        assertEquals(0, logins());
        assertTrue(ExampleRun.loginPage() instanceof PhoneLoginFragment);
    }

    @Test
    public void storedSessionTheServerNoLongerKnowsFallsBackToTheSwitchPage() throws InterruptedException {
        // Two stored accounts with tokens the server does not know; the sleep makes bob's save
        // later, so bob is the last account.
        AccountStore.saveAccount("900001", "alice_old", "x", "stale-token-a", "1", "");
        Thread.sleep(5);
        AccountStore.saveAccount("900002", "bob_old", "x", "stale-token-b", "1", "");

        launch();
        SwitchLoggedinAccountFragment switchPage = page(SwitchLoggedinAccountFragment.class);
        // The token login fails with the server's session error, and the switch page opens on bob.
        toast(GameServerStandIn.SESSION_ERROR);
        assertEquals("bob_old", text(switchPage, "xx_account_tv"));
        assertEquals(0, logins());

        // Picking alice, then deleting her, leaves bob as the account to log in with.
        RecyclerView list = openList(switchPage);
        // Row 1 is the older account, alice.
        list.getChildAt(1).performClick();
        assertEquals("alice_old", text(switchPage, "xx_account_tv"));
        list = openList(switchPage);
        // Deleting the picked alice puts bob back in the account field.
        list.getChildAt(1).findViewById(CommonUtils.getResourceId("wy_clear_btn", "id")).performClick();
        assertEquals("bob_old", text(switchPage, "xx_account_tv"));
        assertEquals(1, stored().size());
        // Once only one account is left, its row hides the delete button.
        ExampleRun.idleUntil(() -> false, 300);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(CommonUtils.getResourceId("wy_clear_btn", "id")).getVisibility());
    }

    @Test
    public void tokenLoginAnswerWithoutAStatusFallsBackToTheSwitchPage() {
        AccountStore.saveAccount("900003", "carol_old", "x", "token-c", "1", "");
        // The next token login gets an answer with a user but no status.
        standIn.answerNext("login_token", "{\"user\":{\"id\":\"900003\",\"token\":\"token-d\"}}");

        launch();
        SwitchLoggedinAccountFragment switchPage = page(SwitchLoggedinAccountFragment.class);
        toast(string("wy_login_fail_please_check_network"));
        assertEquals("carol_old", text(switchPage, "xx_account_tv"));
        // The failure closes the logging-in dialog as well as showing the network toast.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoggingInDialog && d.isShowing()));
        assertEquals(0, logins());
    }

    @Test
    public void afterLoginStepsFollowTheServersActionsAndTheNoRemindDay() {
        GameServerStandIn.App app = standIn.app(ExampleGameActivity.APP_ID);
        // Account login: a forced phone goes past the ask page straight to binding.
        app.askMobile = "1";
        register(launch());
        page(BindPhoneFragment.class);
        // No login while the bind page is up.
        assertEquals(0, logins());

        // Next start, the stored account's token login: an optional phone within a day of
        // "don't remind me again" is skipped and the game is logged in ... (The ask page, closed
        // with the game, has saved its unticked box.)
        ExampleRun.finish(controller);
        controller = null;
        // "0" makes the phone optional, and the no-remind flag is ticked with the current time, so
        // within a day the ask is skipped.
        app.askMobile = "0";
        SpHelper.getInstance().putBoolean(string("wy_key_no_remind_again"), true);
        SpHelper.getInstance().put("key_no_remind_again_time", System.currentTimeMillis());
        // No page is shown; the token login runs on to the game.
        assertNull(launch());
        loggedIn(1);

        // ... but a forced real name still follows.
        app.askRealName = "1";
        // Real name forced on the next start shows its page, close button hidden, before any
        // login.
        launch();
        RealNameFragment realName = page(RealNameFragment.class);
        assertEquals(View.GONE, view(realName, "wy_close_real_name_btn").getVisibility());
        assertEquals(0, logins());
    }
}
