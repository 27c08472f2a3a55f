package com.lorlenix.wygamesdk.login;

import android.app.Fragment;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlenix.wygamesdk.account.AccountStore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.example.ExampleGameActivity;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginFragment;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the login tests share: the example game launched against the stand-in up to its login
 * dialog, the dialog's pages and views, and the local account store. The privacy page of a first
 * login is marked shown, so that a login ends in the game (a test that wants the page clears it).
 */
public abstract class LoginTestBase {
    static final String PRIVACY_SHOWN = "wy_user_privacy_is_show";
    ActivityController<ExampleGameActivity> controller;
    ExampleGameActivity game;
    GameServerStandIn standIn;

    @Before
    public void setUp() {
        standIn = ExampleRun.standIn();
        SpHelper.getInstance().putBoolean(PRIVACY_SHOWN, true);
    }

    @After
    public void tearDown() {
        ExampleRun.finish(controller);
        SpHelper.getInstance().putBoolean(PRIVACY_SHOWN, false);
        WyGame.sRegisterAccountListener = null;
        standIn.app(ExampleGameActivity.APP_ID).loginEntries = new ArrayList<>(Arrays.asList("guest", "register", "mobile", "weixin"));
    }

    Fragment launch() {
        ExampleRun.finish(controller);
        controller = ExampleRun.launch();
        game = controller.get();
        assertTrue("no login page", ExampleRun.idleUntil(() -> ExampleRun.loginPage() != null || logins() > 0, 30000));
        return ExampleRun.loginPage();
    }

    static View view(Fragment page, String id) {
        return page.getView().findViewById(CommonUtils.getResourceId(id, "id"));
    }

    static String text(Fragment page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    static void type(Fragment page, String id, String value) {
        ((EditText) view(page, id)).setText(value);
    }

    static String string(String name) {
        return CommonUtils.getString(CommonUtils.getResourceId(name, "string"));
    }

    static <T extends Fragment> T page(Class<T> kind) {
        assertTrue("no " + kind.getSimpleName() + " but " + ExampleRun.loginPage(),
                ExampleRun.idleUntil(() -> kind.isInstance(ExampleRun.loginPage()), 10000));
        return kind.cast(ExampleRun.loginPage());
    }

    int logins() {
        return (int) game.received.stream().filter(l -> l.startsWith("login onSuccess")).count();
    }

    /** Waits for the game's n-th login and returns its uid. */
    String loggedIn(int n) {
        assertTrue("game not logged in; " + ExampleRun.toasts, ExampleRun.idleUntil(() -> logins() >= n, 20000));
        String line = game.received.stream().filter(l -> l.startsWith("login onSuccess")).skip(n - 1).findFirst().get();
        return line.replaceAll(".*uid=(\\S+) .*", "$1");
    }

    static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** SMS login from the first page: asks for a code, waits for the countdown, logs in. */
    PhoneLoginFragment smsLogin(Fragment first, String phone) {
        view(first, "wy_mobile_login_iv").performClick();
        PhoneLoginFragment sms = page(PhoneLoginFragment.class);
        type(sms, "wy_phone_num_et", phone);
        view(sms, "wy_get_verification_code_btn").performClick();
        assertTrue(ExampleRun.idleUntil(() -> !view(sms, "wy_get_verification_code_btn").isEnabled(), 10000));
        type(sms, "wy_verification_code_et", standIn.smsCode(phone, GameServerStandIn.PURPOSE_LOGIN));
        view(sms, "wy_login_btn").performClick();
        return sms;
    }

    /** The stored accounts, most recent first: uid, account, pwd, token, login_type, phone. */
    static List<String[]> stored() {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = AccountStore.queryAccounts()) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6)});
            }
        }
        return rows;
    }

    static void toast(String text) {
        assertTrue("no toast " + text + " in " + ExampleRun.toasts, ExampleRun.idleUntil(() -> ExampleRun.toasts.contains(text), 10000));
    }

    /** Opens the switch page's list of stored accounts. */
    static RecyclerView openList(Fragment switchPage) {
        view(switchPage, "wy_switch_account_ll").performClick();
        ExampleRun.idleUntil(() -> false, 300);
        return (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
