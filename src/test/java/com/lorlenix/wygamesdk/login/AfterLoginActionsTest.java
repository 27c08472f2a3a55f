package com.lorlenix.wygamesdk.login;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.example.ExampleGameActivity;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginFragment;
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
import org.robolectric.android.controller.ActivityController;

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
public class AfterLoginActionsTest {
    private static final String PWD = "secret123";
    private static final String VALID_ID = "11010519491231002X";
    private final GameServerStandIn standIn = ExampleRun.standIn();
    private final GameServerStandIn.App app = standIn.app(ExampleGameActivity.APP_ID);
    private ActivityController<ExampleGameActivity> controller;

    @After
    public void closeGame() {
        ExampleRun.finish(controller);
        app.askMobile = null;
        app.askRealName = null;
        WyGame.sIResultRealName = null;
    }

    private static String unique(String prefix, int digits) {
        String n = String.valueOf(System.nanoTime());
        return prefix + n.substring(n.length() - digits);
    }

    private static View view(String id) {
        return ExampleRun.loginPage().getView().findViewById(CommonUtils.getResourceId(id, "id"));
    }

    private static void click(String id) {
        view(id).performClick();
    }

    private static void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private static String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String string(String name) {
        return CommonUtils.getString3(CommonUtils.getResourceId(name, "string"));
    }

    private static void await(Class<? extends Fragment> page) {
        assertTrue("not shown: " + page.getSimpleName() + ", on " + ExampleRun.loginPage() + ", toasts " + ExampleRun.toasts,
                ExampleRun.idleUntil(() -> page.isInstance(ExampleRun.loginPage()), 20000));
    }

    private static void awaitToast(String text) {
        assertTrue("no toast " + text + " in " + ExampleRun.toasts, ExampleRun.idleUntil(() -> ExampleRun.toasts.contains(text), 20000));
    }

    private boolean gameLoggedIn() {
        return ExampleRun.idleUntil(() -> controller.get().received.stream().anyMatch(l -> l.startsWith("login onSuccess")), 20000);
    }

    /** The uid of a "login onSuccess: uid=... token=..." line. */
    private static String uid(String line) {
        return line.substring(line.indexOf("uid=") + 4, line.indexOf(" token="));
    }

    private void launchToFirstPage(boolean privacyShown) {
        SpHelper.getInstance().put("wy_user_privacy_is_show", privacyShown);
        controller = ExampleRun.launch();
        await(FirstLoginFragment.class);
    }

    /** Registers a new account from the first page's account entry; returns its name. */
    private String register() {
        String name = unique("b2u", 10);
        click("wk_account_login_iv");
        await(WyAccountRegisterOrLoginFragment.class);
        click("wy_switch_login_register_tv");
        type("wy_account_et", name);
        type("wy_pwd_et", PWD);
        click("wy_login_btn");
        return name;
    }

    /** Asks for an SMS code for the phone typed on the page on top, and returns it. */
    private String smsCode(String phone, String purpose) {
        type("wy_phone_num_et", phone);
        click("wy_get_verification_code_btn");
        awaitToast(string("wy_verification_code_sent"));
        return standIn.smsCode(phone, purpose);
    }

    /** Binds the phone on BindPhoneFragment: a wrong code is refused, the right one binds. */
    private void bindPhone(String phone) {
        String code = smsCode(phone, GameServerStandIn.PURPOSE_BIND);
        type("wy_verification_code_et", "000000".equals(code) ? "111111" : "000000");
        click("wy_finish_btn");
        awaitToast("验证码错误");
        assertTrue(ExampleRun.loginPage() instanceof BindPhoneFragment);
        type("wy_verification_code_et", code);
        click("wy_finish_btn");
        awaitToast(string("wy_bind_phone_succcess"));
    }

    @Test
    public void askBindPhoneBindsWithTheSmsCodeThenThePrivacyPageEndsTheLogin() {
        app.askMobile = "0";
        launchToFirstPage(false);
        String name = register();
        await(AskBindPhoneFragment.class);
        click("wy_bind_phone_btn");
        await(BindPhoneFragment.class);
        String phone = unique("139", 8);
        bindPhone(phone);

        await(UserAgreementFragment.class);
        assertEquals(string("wk_user_privacy"), text("wy_user_agreement_title_tv"));
        click("wy_back_login_btn");
        assertTrue(gameLoggedIn());
        assertEquals(phone, standIn.account(name).mobile);
        assertTrue(SpHelper.getInstance().getBoolean("wy_user_privacy_is_show", false));
    }

    @Test
    public void modeThreeBindsAPhoneToTheLoggedInAccount() {
        launchToFirstPage(true);
        String name = register();
        assertTrue(gameLoggedIn());

        GameSdkHandler.showLoginMode3();
        await(BindPhoneFragment.class);
        String phone = unique("137", 8);
        bindPhone(phone);
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.loginPage() == null, 5000));
        assertEquals(phone, standIn.account(name).mobile);
    }

    @Test
    public void forcedRealNameRefusesABadIdCardThenLogsIn() {
        app.askRealName = "1";
        launchToFirstPage(true);
        String name = register();
        await(RealNameFragment.class);
        assertEquals(View.GONE, view("wy_close_real_name_btn").getVisibility());

        type("wy_real_name_et", "张三");
        type("wy_real_id_card_et", "12345");
        click("wy_finish_btn");
        awaitToast(string("wy_please_enter_the_correct_id_card_number"));
        type("wy_real_id_card_et", "110105194912310021");
        click("wy_finish_btn");
        awaitToast("身份证号码有误");
        type("wy_real_id_card_et", VALID_ID);
        click("wy_finish_btn");
        awaitToast(string("wy_real_name_success"));
        assertTrue(gameLoggedIn());
        assertEquals(VALID_ID, standIn.account(name).realId);
    }

    @Test
    public void realNameCallGivesItsResultRealNameInfo() {
        launchToFirstPage(true);
        register();
        assertTrue(gameLoggedIn());

        final List<RealNameInfo> got = new ArrayList<>();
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
        await(RealNameFragment.class);
        type("wy_real_name_et", "李四");
        type("wy_real_id_card_et", VALID_ID);
        click("wy_finish_btn");
        assertTrue(ExampleRun.idleUntil(() -> !got.isEmpty(), 20000));
        assertEquals("李四", got.get(0).getRealName());
        assertEquals(VALID_ID, got.get(0).getIdCard());
    }

    @Test
    public void modeTwoChangesThePasswordThenOpensTheSwitchPage() {
        launchToFirstPage(true);
        String name = register();
        assertTrue(gameLoggedIn());

        GameSdkHandler.showLoginMode2();
        await(ChangePwdFragment.class);
        assertEquals(name, text("wy_account_tv"));
        type("wy_old_pwd_tv", "wrong-old");
        type("wy_new_pwd_tv", "secret456");
        click("wy_finish_btn");
        awaitToast("原密码错误");
        type("wy_old_pwd_tv", PWD);
        click("wy_finish_btn");
        await(SwitchLoggedinAccountFragment.class);
        assertEquals(PasswordUtils.md5("secret456"), standIn.account(name).pwd);
    }

    @Test
    public void forgottenPasswordIsRecoveredBySmsFromTheAccountPage() {
        launchToFirstPage(true);
        String phone = unique("135", 8);
        click("wy_mobile_login_iv");
        await(PhoneLoginFragment.class);
        type("wy_verification_code_et", smsCode(phone, GameServerStandIn.PURPOSE_LOGIN));
        click("wy_login_btn");
        assertTrue(gameLoggedIn());
        String name = standIn.account(uid(controller.get().received.get(1))).name;

        WyGame.switchAccount();
        await(SwitchLoggedinAccountFragment.class);
        click("wy_other_login_way_iv");
        await(FirstLoginFragment.class);
        click("wk_account_login_iv");
        await(WyAccountRegisterOrLoginFragment.class);
        click("wy_forget_pwd_tv");
        await(RecoverPwdFragment.class);
        String code = smsCode(phone, GameServerStandIn.PURPOSE_RESET);
        type("wy_pwd_et", "renewed1");
        type("wy_verification_code_et", "000000".equals(code) ? "111111" : "000000");
        click("wy_finish_btn");
        awaitToast("验证码错误");
        type("wy_verification_code_et", code);
        click("wy_finish_btn");
        awaitToast(string("wy_recover_pwd_successs"));
        assertEquals(name, text("wy_account_tv"));
        assertEquals("renewed1", text("wy_password_tv"));

        click("wy_return_login_btn");
        await(WyAccountRegisterOrLoginFragment.class);
        assertEquals(name, text("wy_account_et"));
        type("wy_pwd_et", "renewed1");
        int before = controller.get().received.size();
        click("wy_login_btn");
        assertTrue(ExampleRun.idleUntil(() -> controller.get().received.size() > before, 20000));
        assertTrue(controller.get().received.get(before).startsWith("login onSuccess"));
    }

    @Test
    public void customerServicePageShowsTheContactsAndItsDiagnosticsPage() {
        launchToFirstPage(true);
        click("wy_forget_pwd_contact_customer");
        await(ForgetPwdFragment.class);
        assertTrue(text("wy_please_call_customer_q_tv").endsWith(SdkConfig.customerQq));
        assertTrue(text("wy_please_call_customer_phone_tv").endsWith(SdkConfig.customerPhone));

        // The taps are timed on the uptime clock: a device has been up for longer than their 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 3; i++) {
            click("wy_customer_icon_iv");
        }
        await(WyCheckInfoFragment.class);
        assertTrue(text("wy_check_info_tv").contains("product_id：" + ExampleGameActivity.APP_ID));
        click("wy_close_check_info_tv");
        await(ForgetPwdFragment.class);
        click("wy_back_iv");
        await(FirstLoginFragment.class);
    }

    @Test
    public void userAgreementPageOpensFromTheAccountPageAndGoesBack() {
        launchToFirstPage(true);
        click("wk_account_login_iv");
        await(WyAccountRegisterOrLoginFragment.class);
        click("wy_user_agreement_tv");
        await(UserAgreementFragment.class);
        assertEquals(string("wy_user_agreement"), text("wy_user_agreement_title_tv"));
        assertFalse(text("wy_user_agreement_tv").isEmpty());
        click("wy_back_login_btn");
        await(WyAccountRegisterOrLoginFragment.class);
        assertEquals(1, controller.get().received.size());
    }
}
