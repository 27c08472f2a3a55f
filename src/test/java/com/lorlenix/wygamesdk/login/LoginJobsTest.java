/*
 * Runs each way into the game under Robolectric, from the example activity through the login
 * dialog's pages: visitor, account register and login, SMS, token login on the next start, and the
 * switch page's stored list. Each test launches through LoginTestBase and acts on pages by view id
 * name. It checks the result three ways: the uid loggedIn returns as the login count grows, the
 * GameServerStandIn account, and the rows AccountStore keeps, read through stored(). Stored row
 * columns as read here are 0 uid, 1 name, 2 md5 password, 3 token, 4 login type, 5 phone.
 */
package com.lorlenix.wygamesdk.login;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.account.AccountStore;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.example.ExampleGameActivity;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginFragment;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.visitor.VisitorRegisterFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.PasswordUtils;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.SpHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ways in, from the example game's WyGame.login through the login dialog's pages and the
 * stand-in server to the game's callback, and the local account store they fill.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends LoginTestBase {

    @Test
    public void firstPageShowsTheEntriesInitSwitchesOn() {
        // Replaces init's entries with three, so the account and fast entries are hidden and the
        // others get their labels.
        standIn.app(ExampleGameActivity.APP_ID).loginEntries = new ArrayList<>(Arrays.asList("guest", "mobile", "weixin"));

        FirstLoginFragment first = (FirstLoginFragment) launch();

        assertEquals(View.GONE, view(first, "wk_account_rigiest_ll").getVisibility());
        assertEquals(View.GONE, view(first, "wy_fast_login_ll").getVisibility());
        assertEquals("游客登录", text(first, "wk_guest_login_Tv"));
        assertEquals("手机登录", text(first, "wy_mobile_login_Tv"));
        assertEquals("微信登录", text(first, "wy_wx_login_Tv"));
        // Entry labels use the opaque 0xFF333333 text colour.
        assertEquals(0xFF333333, ((TextView) view(first, "wy_mobile_login_Tv")).getCurrentTextColor());
        // The logo URL comes from init's answer.
        assertEquals(GameServerStandIn.image("logo"), SdkConfig.logoImageUrl);
        assertEquals(View.VISIBLE, view(first, "wk_game_iv").getVisibility());
        // The WeChat icon loads asynchronously; up to 5 s is allowed.
        assertTrue(ExampleRun.idleUntil(() -> ((ImageView) view(first, "wy_wx_login_iv")).getDrawable() != null, 5000));
    }

    @Test
    public void visitorLoginShowsAndSavesTheNewAccountThenLogsTheGameIn() {
        // With storage write granted, the visitor page saves a capture of the new account, which
        // its tips line reports.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpHelper.getInstance().putString(RequestParamsBuilder.KEY_DEVICE_ID, "");
        // Privacy not shown yet, so a privacy page follows the visitor page.
        SpHelper.getInstance().putBoolean(PRIVACY_SHOWN, false);
        List<LoginInfo> registered = new ArrayList<>();
        // Collects each LoginInfo the SDK reports for a newly registered account.
        WyGame.setRegisterAccountListener(registered::add);

        view(launch(), "wy_visitor_login_iv").performClick();
        VisitorRegisterFragment visitor = page(VisitorRegisterFragment.class);
        // The account name appears only once the server has answered, within 10 s.
        assertTrue(ExampleRun.idleUntil(() -> !text(visitor, "xx_account_tv").isEmpty(), 10000));
        GameServerStandIn.Account account = standIn.account(text(visitor, "xx_account_tv"));
        assertEquals(account.plainPwd, text(visitor, "wy_pwd_tv"));
        assertEquals(string("wy_capture_saved"), text(visitor, "wy_tips_tv"));
        assertEquals(account.uid, registered.get(0).getUid());
        String[] row = stored().get(0);
        // Visitor rows keep uid, name and the md5 password, with login type "0".
        assertEquals(Arrays.asList(account.uid, account.name, PasswordUtils.md5(account.plainPwd), "0"),
                Arrays.asList(row[0], row[1], row[2], row[4]));

        // After the countdown, the privacy page of a first login; agreeing enters the game.
        view(page(UserAgreementFragment.class), "wy_back_login_btn").performClick();
        assertEquals(account.uid, loggedIn(1));
        // The game's callback log carries the uid and the server's token.
        assertTrue(game.received.contains("login onSuccess: uid=" + account.uid + " token=" + account.token));
    }

    @Test
    public void accountRegisterThenLoginWithItFromTheSwitchPagesOtherWays() {
        List<LoginInfo> registered = new ArrayList<>();
        WyGame.setRegisterAccountListener(registered::add);
        // A fresh name per run, "user_" plus nanoTime's last nine digits.
        String name = "user_" + System.nanoTime() % 1000000000L;

        view(launch(), "wk_account_login_iv").performClick();
        WyAccountRegisterOrLoginFragment account = page(WyAccountRegisterOrLoginFragment.class);
        view(account, "wy_switch_login_register_tv").performClick();
        // After the switch the button reads as register.
        assertEquals(string("wy_account_register"), text(account, "wy_login_btn"));
        type(account, "wy_account_et", name);
        type(account, "wy_pwd_et", "secret1");
        view(account, "wy_login_btn").performClick();

        String uid = loggedIn(1);
        assertEquals(standIn.account(name).uid, uid);
        assertEquals(uid, registered.get(0).getUid());
        assertEquals(PasswordUtils.md5("secret1"), standIn.account(name).pwd);
        // SdkConfig.account holds the name of the account now logged in.
        assertEquals(name, SdkConfig.account);

        WyGame.switchAccount();
        SwitchLoggedinAccountFragment switchPage = page(SwitchLoggedinAccountFragment.class);
        assertEquals(name, text(switchPage, "xx_account_tv"));
        view(switchPage, "wy_other_login_way_iv").performClick();
        FirstLoginFragment first = page(FirstLoginFragment.class);
        // Opened from the switch page, the first page shows a back button.
        assertEquals(View.VISIBLE, view(first, "wy_back_iv").getVisibility());
        view(first, "wk_account_login_iv").performClick();
        account = page(WyAccountRegisterOrLoginFragment.class);
        // The account page comes filled with the last account's name.
        assertEquals(name, text(account, "wy_account_et"));
        type(account, "wy_pwd_et", "secret2");
        view(account, "wy_login_btn").performClick();
        toast("密码错误");
        // A refused password leaves the button enabled for another try.
        assertTrue(view(account, "wy_login_btn").isEnabled());
        type(account, "wy_pwd_et", "secret1");
        view(account, "wy_login_btn").performClick();
        assertEquals(uid, loggedIn(2));
        // Logging in again with the same account does not count as a registration.
        assertEquals(1, registered.size());
    }

    @Test
    public void smsLoginWithTheCodeSentLogsInAndStoresThePhone() {
        String phone = newPhone();

        PhoneLoginFragment sms = smsLogin(launch(), phone);
        // After sending, the code button shows a countdown of digits.
        assertTrue(text(sms, "wy_get_verification_code_btn").matches("\\d+"));

        String uid = loggedIn(1);
        assertEquals(phone, standIn.account(uid).mobile);
        assertEquals(standIn.account(uid).name, SdkConfig.account);
        assertEquals(uid, stored().get(0)[0]);
        assertEquals(phone, stored().get(0)[5]);
        // SMS rows store the phone in column 5 and login type "3".
        assertEquals("3", stored().get(0)[4]);
    }

    @Test
    public void loginDialogRecreatedWithTheGameGoesOnToTheLoginAndCloses() {
        launch();
        // Recreates the game activity while the dialog is up.
        controller.recreate();
        game = controller.get();
        // The recreated game inits and asks for a login again while the dialog is up.
        assertTrue(ExampleRun.idleUntil(() -> !game.received.isEmpty(), 20000));

        smsLogin(page(FirstLoginFragment.class), newPhone());
        loggedIn(1);
        // The login ends with every fragment gone from the new game and no parameter error shown.
        assertTrue(ExampleRun.idleUntil(() -> game.getFragmentManager().getFragments().isEmpty(), 5000));
        assertFalse(ExampleRun.toasts.contains(string("wy_login_parameter_error")));
    }

    @Test
    public void nextStartLogsInWithTheLastStoredAccountsToken() {
        smsLogin(launch(), newPhone());
        String uid = loggedIn(1);
        // Column 3 holds the token the next start will log in with.
        String oldToken = stored().get(0)[3];
        // Only the token can log this account in: its stored password is spoilt.
        AccountStore.updatePassword(uid, "spoilt");

        // launch returns null when no page is shown, as here, where the token login runs silently.
        assertNull("a page was shown", launch());
        assertEquals(uid, loggedIn(1));
        // The server hands out a new token, and it replaces the stored one.
        assertNotEquals(oldToken, standIn.account(uid).token);
        assertEquals(standIn.account(uid).token, stored().get(0)[3]);
    }

    @Test
    public void switchPageListsPicksDeletesAndLogsInWithTheStoredAccount() {
        String phoneA = newPhone();
        smsLogin(launch(), phoneA);
        String uidA = loggedIn(1);
        WyGame.switchAccount();
        view(page(SwitchLoggedinAccountFragment.class), "wy_other_login_way_iv").performClick();
        String phoneB = newPhone();
        smsLogin(page(FirstLoginFragment.class), phoneB);
        String uidB = loggedIn(2);

        WyGame.switchAccount();
        SwitchLoggedinAccountFragment switchPage = page(SwitchLoggedinAccountFragment.class);
        assertEquals(standIn.account(uidB).name, text(switchPage, "xx_account_tv"));
        // openList opens the stored-account list; row 0 is the newest account, B, and row 1 is A.
        RecyclerView list = openList(switchPage);
        assertEquals(2, list.getChildCount());
        // Picking row 1 puts A in the account field.
        list.getChildAt(1).performClick();
        assertEquals(standIn.account(uidA).name, text(switchPage, "xx_account_tv"));
        // Deleting B leaves A picked and as the only stored row.
        openList(switchPage).getChildAt(0).findViewById(CommonUtils.getResourceId("wy_clear_btn", "id")).performClick();
        assertEquals(standIn.account(uidA).name, text(switchPage, "xx_account_tv"));
        assertEquals(1, stored().size());
        assertEquals(uidA, stored().get(0)[0]);

        view(switchPage, "wy_login_btn").performClick();
        // Logging in from the switch page uses A's stored row and counts as the third login.
        assertEquals(uidA, loggedIn(3));
    }
}
