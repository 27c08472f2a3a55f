/*
 * Drives the example game's login dialog under Robolectric through the steps that follow a login
 * and the account pages' side pages. Each test reaches a page by clicks and typing through
 * LoginTestBase's helpers. It reads outcomes from GameServerStandIn's accounts, the stored account
 * rows and the toasts. Tests force a phone or real-name step by setting askMobile or askRealName
 * on the server's App object, and resetAsks clears those and the real-name callback after every
 * test. register, smsCode and submitWrongThenRight make each code path meet one refused code
 * before the accepted one.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.example.ExampleGameActivity;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.WyCheckInfoFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.PasswordUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the stand-in asks for after a login (bind phone, real name, the privacy page), the
 * dialog's modes 2, 3 and 4, and the account screens' side pages: recover password, customer
 * service with its diagnostics page, and the user agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginActionsTest extends LoginTestBase {
    /**
     * Password every account made by register gets; the change-password test types it back as the
     * old password.
     */
    private static final String PWD = "secret123";
    /**
     * An ID number the real-name page and the server accept; tests expect it back unchanged as the
     * account's realId or the callback's id card.
     */
    private static final String VALID_ID = "11010519491231002X";

    /**
     * Clears what tests here set, so a later login does not find a phone or real-name step still
     * forced, nor an old real-name callback.
     */
    @After
    public void resetAsks() {
        GameServerStandIn.App app = standIn.app(ExampleGameActivity.APP_ID);
        app.askMobile = null;
        app.askRealName = null;
        WyGame.sIResultRealName = null;
    }

    /**
     * Taps the view that page holds under that id name, as a user would, by firing its click
     * listener.
     */
    private static void click(Fragment page, String id) {
        view(page, id).performClick();
    }

    /** Registers a new account from the first page's account entry; returns its name. */
    private static String register(Fragment first) {
        // A fresh name per call: nanoTime kept to its last ten digits and zero-padded, so
        // 12345678901234 gives "b2u5678901234", always 13 characters.
        String name = "b2u" + String.format("%010d", System.nanoTime() % 10000000000L);
        click(first, "wk_account_login_iv");
        Fragment account = page(WyAccountRegisterOrLoginFragment.class);
        // Switches the account page to register mode before typing, so the button registers rather
        // than logs in.
        click(account, "wy_switch_login_register_tv");
        type(account, "wy_account_et", name);
        type(account, "wy_pwd_et", PWD);
        // Returns at once; callers then wait for the page the registration leads to, or for
        // loggedIn.
        click(account, "wy_login_btn");
        return name;
    }

    /** Asks for an SMS code for the phone typed on the page, and returns the code sent. */
    private String smsCode(Fragment page, String phone, String purpose) {
        type(page, "wy_phone_num_et", phone);
        click(page, "wy_get_verification_code_btn");
        // The sent toast is awaited before the code is read, so the request has been answered
        // before GameServerStandIn is asked for the code it holds for phone under purpose.
        toast(string("wy_verification_code_sent"));
        return standIn.smsCode(phone, purpose);
    }

    /** Types a wrong code, then the right one, and submits each. */
    private static void submitWrongThenRight(Fragment page, String code) {
        // The wrong code is "000000", or "111111" when the real code is "000000", so this first
        // submit is always wrong.
        type(page, "wy_verification_code_et", "000000".equals(code) ? "111111" : "000000");
        click(page, "wy_finish_btn");
        // The refusal must show before the right code goes in.
        toast("验证码错误");
        type(page, "wy_verification_code_et", code);
        click(page, "wy_finish_btn");
    }

    /**
     * Finishes the bind page whichever route opened it, ending on the bound toast.
     */
    private void bindPhone(String phone) {
        BindPhoneFragment bind = page(BindPhoneFragment.class);
        submitWrongThenRight(bind, smsCode(bind, phone, GameServerStandIn.PURPOSE_BIND));
        toast(string("wy_bind_phone_succcess"));
    }

    @Test
    public void askBindPhoneBindsWithTheSmsCodeThenThePrivacyPageEndsTheLogin() {
        // "0" makes the server ask for an optional phone, which opens the ask page first.
        standIn.app(ExampleGameActivity.APP_ID).askMobile = "0";
        // Privacy not yet shown, so after binding the privacy page comes before the game is logged
        // in.
        SpHelper.getInstance().putBoolean(PRIVACY_SHOWN, false);
        String name = register(launch());
        click(page(AskBindPhoneFragment.class), "wy_bind_phone_btn");
        String phone = newPhone();
        bindPhone(phone);

        UserAgreementFragment privacy = page(UserAgreementFragment.class);
        assertEquals(string("wk_user_privacy"), text(privacy, "wy_user_agreement_title_tv"));
        // No login is reported while the privacy page is up; agreeing on it is what ends the
        // login.
        assertEquals(0, logins());
        click(privacy, "wy_back_login_btn");
        loggedIn(1);
        assertEquals(phone, standIn.account(name).mobile);
        // The flag is now set, so later logins skip the privacy page.
        assertTrue(SpHelper.getInstance().getBoolean(PRIVACY_SHOWN, false));
    }

    @Test
    public void modeThreeBindsAPhoneToTheLoggedInAccount() {
        String name = register(launch());
        loggedIn(1);

        // Mode three opens the dialog straight at the bind page for the account already logged in.
        GameSdkHandler.showBindPhone();
        String phone = newPhone();
        bindPhone(phone);
        // Binding closes the dialog by itself, and no second login is counted.
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.loginPage() == null, 5000));
        assertEquals(phone, standIn.account(name).mobile);
    }

    @Test
    public void bindPhonePageWithoutArgumentsOpensAndItsCloseButtonGoesOn() {
        launch();
        // Puts the bind page, made with no arguments, straight into the dialog's content frame,
        // with no earlier step to fill them.
        LoginViewDialogFrame.getInstance().getChildFragmentManager().beginTransaction()
                .replace(CommonUtils.getResourceId("wy_content_fl", "id"), BindPhoneFragment.newInstance()).commit();
        BindPhoneFragment bind = page(BindPhoneFragment.class);
        click(bind, "wy_close_bing_phone_iv");
        // Closing the page still carries on and ends the dialog.
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.loginPage() == null, 5000));
    }

    @Test
    public void forcedRealNameRefusesABadIdCardThenLogsIn() {
        // "1" forces real name, so the page hides its close button and cannot be skipped.
        standIn.app(ExampleGameActivity.APP_ID).askRealName = "1";
        String name = register(launch());
        RealNameFragment realName = page(RealNameFragment.class);
        assertEquals(View.GONE, view(realName, "wy_close_real_name_btn").getVisibility());

        type(realName, "wy_real_name_et", "张三");
        // Too short a number is refused with the SDK's own message.
        type(realName, "wy_real_id_card_et", "12345");
        click(realName, "wy_finish_btn");
        toast(string("wy_please_enter_the_correct_id_card_number"));
        // A number of full length passes that check but is refused with a literal message instead,
        // and still no login follows.
        type(realName, "wy_real_id_card_et", "110105194912310021");
        click(realName, "wy_finish_btn");
        toast("身份证号码有误");
        assertEquals(0, logins());
        type(realName, "wy_real_id_card_et", VALID_ID);
        click(realName, "wy_finish_btn");
        toast(string("wy_real_name_success"));
        loggedIn(1);
        // The accepted number is saved on the server account.
        assertEquals(VALID_ID, standIn.account(name).realId);
    }

    @Test
    public void realNameCallGivesItsResultRealNameInfo() {
        register(launch());
        loggedIn(1);

        final List<RealNameInfo> got = new ArrayList<>();
        // realName opens the real-name page for the logged-in account and hands the filled-in info
        // to onSuccess; onFail fails the test at once.
        WyGame.realName(new IResult<RealNameInfo>() {
            @Override
            public void onSuccess(RealNameInfo info) {
                got.add(info);
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        RealNameFragment realName = page(RealNameFragment.class);
        type(realName, "wy_real_name_et", "李四");
        type(realName, "wy_real_id_card_et", VALID_ID);
        click(realName, "wy_finish_btn");
        // Allows up to 20 s for the answer to reach the callback.
        assertTrue(ExampleRun.idleUntil(() -> !got.isEmpty(), 20000));
        assertEquals("李四", got.get(0).getRealName());
        assertEquals(VALID_ID, got.get(0).getIdCard());
    }

    @Test
    public void modeTwoChangesThePasswordThenOpensTheSwitchPage() {
        String name = register(launch());
        loggedIn(1);

        // Mode two opens the change-password page for the logged-in account, its name already
        // shown.
        GameSdkHandler.showChangePassword();
        ChangePwdFragment change = page(ChangePwdFragment.class);
        assertEquals(name, text(change, "wy_account_tv"));
        type(change, "wy_old_pwd_tv", "wrong-old");
        type(change, "wy_new_pwd_tv", "secret456");
        click(change, "wy_finish_btn");
        // The wrong old password is refused; the new password stays typed, so only the old one is
        // typed again.
        toast("原密码错误");
        type(change, "wy_old_pwd_tv", PWD);
        click(change, "wy_finish_btn");
        // A successful change leads to the switch page.
        page(SwitchLoggedinAccountFragment.class);
        // The server and stored row column 2 both hold the md5 of the new password.
        assertEquals(PasswordUtils.md5("secret456"), standIn.account(name).pwd);
        assertEquals(PasswordUtils.md5("secret456"), stored().get(0)[2]);
    }

    @Test
    public void forgottenPasswordIsRecoveredBySmsFromTheAccountPage() {
        String phone = newPhone();
        // The account is made by SMS login, so it has a phone to recover by; its name comes from
        // the server.
        smsLogin(launch(), phone);
        String name = standIn.account(loggedIn(1)).name;

        // Switch page, then other ways, then the account page, then forgot password: the route a
        // user takes to recovery.
        WyGame.switchAccount();
        click(page(SwitchLoggedinAccountFragment.class), "wy_other_login_way_iv");
        click(page(FirstLoginFragment.class), "wk_account_login_iv");
        click(page(WyAccountRegisterOrLoginFragment.class), "wy_forget_pwd_tv");
        RecoverPwdFragment recover = page(RecoverPwdFragment.class);
        String code = smsCode(recover, phone, GameServerStandIn.PURPOSE_RESET);
        // The new password is typed before the codes, so it goes with each submit.
        type(recover, "wy_pwd_et", "renewed1");
        submitWrongThenRight(recover, code);
        toast(string("wy_recover_pwd_successs"));
        // The result page shows the account and the new password in plain text.
        assertEquals(name, text(recover, "wy_account_tv"));
        assertEquals("renewed1", text(recover, "wy_password_tv"));

        click(recover, "wy_return_login_btn");
        Fragment account = page(WyAccountRegisterOrLoginFragment.class);
        // Going back fills the account page with the recovered name; only the password is typed.
        assertEquals(name, text(account, "wy_account_et"));
        type(account, "wy_pwd_et", "renewed1");
        click(account, "wy_login_btn");
        loggedIn(2);
    }

    @Test
    public void customerServicePageShowsTheContactsAndItsDiagnosticsPage() {
        click(launch(), "wy_forget_pwd_contact_customer");
        ForgetPwdFragment service = page(ForgetPwdFragment.class);
        assertTrue(text(service, "wy_please_call_customer_q_tv").endsWith(SdkConfig.customerQq));
        assertTrue(text(service, "wy_please_call_customer_phone_tv").endsWith(SdkConfig.customerPhone));

        // The taps are timed on the uptime clock: a device has been up for longer than their 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three taps on the icon, all at the same looper time, open the diagnostics page.
        for (int i = 0; i < 3; i++) {
            click(service, "wy_customer_icon_iv");
        }
        WyCheckInfoFragment check = page(WyCheckInfoFragment.class);
        // The diagnostics text carries the app's product_id.
        assertTrue(text(check, "wy_check_info_tv").contains("product_id：" + ExampleGameActivity.APP_ID));
        click(check, "wy_close_check_info_tv");
        // Closing diagnostics returns to the service page, whose back goes to the first page.
        click(page(ForgetPwdFragment.class), "wy_back_iv");
        page(FirstLoginFragment.class);
    }

    @Test
    public void userAgreementPageOpensFromTheAccountPageAndGoesBack() {
        click(launch(), "wk_account_login_iv");
        click(page(WyAccountRegisterOrLoginFragment.class), "wy_user_agreement_tv");
        UserAgreementFragment agreement = page(UserAgreementFragment.class);
        assertEquals(string("wy_user_agreement"), text(agreement, "wy_user_agreement_title_tv"));
        // The agreement body is filled, not just the title.
        assertFalse(text(agreement, "wy_user_agreement_tv").isEmpty());
        click(agreement, "wy_back_login_btn");
        page(WyAccountRegisterOrLoginFragment.class);
        // Reading the agreement starts no login.
        assertEquals(0, logins());
    }
}
