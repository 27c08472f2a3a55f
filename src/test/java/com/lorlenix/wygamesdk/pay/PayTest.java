/*
 * Drives the example game's pay flows under Robolectric against GameServerStandIn and checks what
 * reaches the game's IResult. Each test starts from launchGame, logs in as a visitor through
 * login(), calls a WyGame pay entry, then steps through the pay dialog's pages found by
 * waitForPage, clicking views that view and click look up by resource name. The server's order
 * list shows what the SDK created, and results keeps every callback in arrival order, so tests
 * read results.get(0) or last(results). closeGame dismisses any pay dialog before finishing the
 * activity.
 */
package com.lorlenix.wygamesdk.pay;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.example.ExampleGameActivity;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.pay.local.LocalPayFragment;
import com.lorlenix.wygamesdk.pay.local.PayMethodAdapter;
import com.lorlenix.wygamesdk.pay.web.CheckPayStatusFragment;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog.PopupDialogFrame;
import com.lorlenix.wygamesdk.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay from the example game: WyGame.pay / h5CoinPay through the pay dialog's pages, and
 * WyGame.fusionSdkPayInit, against the stand-in server to the game's IResult.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Set again by launchGame before every test; the server object holds the orders and their paid
     * state across the SDK's calls.
     */
    private GameServerStandIn standIn;
    private ActivityController<ExampleGameActivity> controller;
    private ExampleGameActivity game;
    /** What the game's IResult received. */
    private final List<String> results = new ArrayList<>();
    /**
     * Records each callback as "onSuccess: data" or "onFail: msg", so assertions compare whole
     * strings built with the same prefixes.
     */
    private final IResult<String> gameResult = new IResult<String>() {
        @Override
        public void onSuccess(String data) {
            results.add("onSuccess: " + data);
        }

        @Override
        public void onFail(String msg) {
            results.add("onFail: " + msg);
        }
    };

    @Before
    public void launchGame() {
        standIn = ExampleRun.standIn();
        controller = ExampleRun.launch();
        game = controller.get();
        // Launch counts as done once the game has received anything; tests that need a session
        // still call login() themselves.
        assertTrue(ExampleRun.idleUntil(() -> !game.received.isEmpty(), 20000));
    }

    @After
    public void closeGame() {
        // A test can end with the dialog still open, as the browser test does on the status page,
        // so the dialog goes before the activity.
        GameSdkHandler.dismissPayDialog();
        ExampleRun.finish(controller);
    }

    @Test
    public void walletPaymentListsTheMethodsOpensTheAppAndAnUnpaidOrderEndsInFail() {
        login();
        WyGame.pay(game, order("6.00"), gameResult);

        LocalPayFragment methods = waitForPage(LocalPayFragment.class);
        GameServerStandIn.Order order = lastOrder();
        // pay creates an order with coin unset; h5CoinPay in the next test creates one with coin
        // set.
        assertFalse(order.coin);
        ListView list = view(methods, "wy_pay_list_view");
        // Three methods are listed: row 0 is the default used here, and row 2 is the browser
        // method picked in another test.
        assertEquals(3, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("微信支付", this.<TextView>view(row, "wy_pay_info_type_title").getText().toString());
        assertEquals("应付", this.<TextView>view(row, "wy_pay_info_type_extend1").getText().toString());
        assertEquals("6.00", this.<TextView>view(row, "wy_pay_info_type_extend2").getText().toString());
        assertEquals(View.VISIBLE, view(row, "wy_pay_info_type_extend_ly").getVisibility());
        // The logo loads asynchronously; the wait's own result is ignored and the assertion below
        // reports a missing drawable.
        ExampleRun.idleUntil(() -> this.<ImageView>view(row, "wy_pay_left_icon").getDrawable() != null, 5000);
        assertNotNull("logo", this.<ImageView>view(row, "wy_pay_left_icon").getDrawable());

        // Continuing with the default first row sets the order's payType to weixin_h5 and loads a
        // cashier URL ending in order=<id>&type=weixin_h5.
        click(methods, "wy_continue_pay_btn");
        WebPayFragment web = waitForPage(WebPayFragment.class);
        // The wy_h5_pay_ll strip stays hidden for this order; the coin order in the next test
        // shows it.
        assertEquals(View.GONE, view(web, "wy_h5_pay_ll").getVisibility());
        WebView page = view(web, "wy_pay_wv");
        assertEquals("weixin_h5", order.payType);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("order=" + order.id + "&type=weixin_h5"));

        // The cashier page hands the payment to WeChat; the game comes back from it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?order=" + order.id);
        Intent wallet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("weixin://wap/pay?order=" + order.id, wallet.getDataString());
        // Pausing then resuming the activity is the return from the wallet app, and that return is
        // what brings up the status check page.
        controller.pause().resume();

        CheckPayStatusFragment check = waitForPage(CheckPayStatusFragment.class);
        // The cancel link on an unpaid order yields onFail with the wy_pay_fail text, clears
        // GameSdkHandler.paying and drops PayDialogFrame.instance.
        click(check, "wy_already_cancel_pay_tv");
        assertTrue(ExampleRun.idleUntil(() -> !results.isEmpty(), 20000));
        assertEquals("onFail: " + text("wy_pay_fail"), results.get(0));
        assertFalse(GameSdkHandler.paying);
        assertNull(PayDialogFrame.instance);
    }

    @Test
    public void coinPayShowsTheNoticePopupThenTheCashierPageAndAPaidOrderEndsInSuccess() {
        login();
        WyGame.h5CoinPay(game, order("600.00"), gameResult);

        LocalPayFragment methods = waitForPage(LocalPayFragment.class);
        GameServerStandIn.Order order = lastOrder();
        assertTrue(order.coin);
        click(methods, "wy_continue_pay_btn");

        // Big orders get the server's notice first; its page's "continue" link goes on paying.
        assertTrue(ExampleRun.idleUntil(() -> popup() != null && popup().getView() != null, 10000));
        WebView notice = view(popup(), "wy_mqtt_web_wv");
        assertEquals(GameServerStandIn.page("pay_notice?order=" + order.id), shadowOf(notice).getLastLoadedUrl());
        // The wy_click_pay_continue string is handed to the notice page's client as the URL being
        // loaded, which is how the continue link is followed.
        shadowOf(notice).getWebViewClient().shouldOverrideUrlLoading(notice, text("wy_click_pay_continue"));

        WebPayFragment web = waitForPage(WebPayFragment.class);
        assertEquals(View.VISIBLE, view(web, "wy_h5_pay_ll").getVisibility());
        assertTrue(shadowOf(this.<WebView>view(web, "wy_pay_wv")).getLastLoadedUrl().endsWith("&type=coin_h5"));
        // Closing the cashier page leads to the status check page rather than ending the payment.
        click(web, "wy_close_btn");

        CheckPayStatusFragment check = waitForPage(CheckPayStatusFragment.class);
        // The order is marked paid only after the check page is up, so the check started by the
        // complete link finds it paid.
        standIn.markPaid(order.id);
        click(check, "wy_already_complete_pay_tv");
        // The first check goes out after 500 ms of real time; the countdown's clock stays still.
        assertTrue(waitRealTime(() -> !results.isEmpty(), 10000));
        assertEquals("onSuccess: " + text("wy_pay_success"), results.get(0));
        assertNull(PayDialogFrame.instance);
    }

    @Test
    public void browserMethodOpensTheOrderPageAndTheStatusCheckOnReturnWhileNewPaymentsWait() {
        login();
        WyGame.pay(game, order("6.00"), gameResult);
        LocalPayFragment methods = waitForPage(LocalPayFragment.class);
        ListView list = view(methods, "wy_pay_list_view");
        // Clicking row 2's wy_pay_main_ry container selects the browser method, which continue
        // then uses.
        View bank = list.getChildAt(2);
        click(bank, "wy_pay_main_ry");
        click(methods, "wy_continue_pay_btn");

        // With this method the dialog closes and an outside intent carries the cashier URL ending
        // in type=bank_h5.
        assertTrue(ExampleRun.idleUntil(() -> PayDialogFrame.instance == null, 10000));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("order=" + lastOrder().id + "&type=bank_h5"));

        // A second pay while the first still awaits the return is refused with the
        // wy_paying_please_retry toast and opens no dialog.
        WyGame.pay(game, order("6.00"), gameResult);
        // A condition that never holds makes idleUntil just run the looper for 300 ms so toasts
        // and callbacks land.
        ExampleRun.idleUntil(() -> false, 300);
        assertEquals(text("wy_paying_please_retry"), last(ExampleRun.toasts));
        assertNull(PayDialogFrame.instance);

        // The return then opens the status check page for the waiting order, and still nothing has
        // been reported to the game.
        controller.pause().resume();
        waitForPage(CheckPayStatusFragment.class);
        assertTrue(results.isEmpty());
    }

    @Test
    public void fusionSdkPayInitCreatesTheOrderAndHandsItsIdToTheGame() {
        login();
        PaymentInfo info = order("12.00");
        // fusionSdkPayInit shows no dialog: it creates the order at the server and passes the new
        // order id to onSuccess.
        WyGame.fusionSdkPayInit(info, gameResult);

        assertTrue(ExampleRun.idleUntil(() -> !results.isEmpty(), 10000));
        GameServerStandIn.Order order = lastOrder();
        assertEquals("onSuccess: " + order.id, results.get(0));
        assertEquals(info.getCpBillNo(), order.cpOrderId);
        assertEquals("12.00", order.amount);
    }

    @Test
    public void payRefusesWithoutLoginABadAmountAndAMissingBillNumber() {
        // Count taken before the attempts; none of the three refused calls may add an order.
        int orders = standIn.orders().size();
        // Before login pay only toasts wy_please_login_first without calling the IResult, which is
        // why results ends with two entries, not three.
        WyGame.pay(game, order("6.00"), gameResult);
        ExampleRun.idleUntil(() -> false, 300);
        assertEquals(text("wy_please_login_first"), last(ExampleRun.toasts));

        login();
        // A non-numeric amount fails at once with the wy_fill_in_completely text.
        WyGame.pay(game, order("six"), gameResult);
        ExampleRun.idleUntil(() -> false, 300);
        assertEquals("onFail: " + text("wy_fill_in_completely"), last(results));

        PaymentInfo noBill = order("6.00");
        // An empty bill number fails with wy_pay_fail; the longer 1 s wait lets any late callback
        // or order show up before the counts are checked.
        noBill.setCpBillNo("");
        WyGame.pay(game, noBill, gameResult);
        ExampleRun.idleUntil(() -> false, 1000);
        assertEquals(2, results.size());
        assertEquals("onFail: " + text("wy_pay_fail"), last(results));
        assertEquals(orders, standIn.orders().size());
        assertNull(PayDialogFrame.instance);
    }

    @Test
    public void aRecycledMethodRowShowsOnlyItsOwnNote() {
        // Rows as LocalPayFragment builds them: a note with a <b> part, and a plain note.
        Map<String, Object> split = new HashMap<>();
        split.put("wy_pay_info_type_extend1", "应付");
        split.put("wy_pay_info_type_extend2", "6.00");
        split.put("wy_pay_info_type_extend3", "元");
        Map<String, Object> plain = new HashMap<>();
        plain.put("wy_pay_info_type_extend1", "推荐");
        PayMethodAdapter adapter = new PayMethodAdapter(Arrays.asList(split, plain), game,
                CommonUtils.getResourceId("wy_pay_list_item", "layout"));
        ListView list = new ListView(game);

        // Row 0's view is passed back as convertView for row 1, so row 1's binding must clear the
        // extend2 and extend3 texts row 0 filled; the plain note has only extend1.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);

        assertEquals("推荐", this.<TextView>view(row, "wy_pay_info_type_extend1").getText().toString());
        assertEquals("", this.<TextView>view(row, "wy_pay_info_type_extend2").getText().toString());
        assertEquals("", this.<TextView>view(row, "wy_pay_info_type_extend3").getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    private void login() {
        // Fails the test if the visitor login did not complete.
        assertTrue("login", ExampleRun.loginAsVisitor(game));
    }

    private static PaymentInfo order(String amount) {
        PaymentInfo info = new PaymentInfo();
        info.setUid(SdkConfig.uid);
        // nanoTime gives each call its own cp bill number, and the uid is read at call time, so it
        // is empty-handed before login.
        info.setCpBillNo("cp-" + System.nanoTime());
        info.setOrderAmount(amount);
        info.setGameServerId("1");
        info.setProductId("gems60");
        info.setProductName("60 gems");
        return info;
    }

    private GameServerStandIn.Order lastOrder() {
        return last(standIn.orders());
    }

    private static <T> T last(List<T> list) {
        // Null on an empty list instead of an exception, so assertions can compare against it when
        // nothing was recorded.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The pay dialog's page of this kind once it is shown. */
    private static <T extends Fragment> T waitForPage(Class<T> kind) {
        // A one-element array lets the lambda keep its find; a page counts only once its view
        // exists, and among matching children the last one in the list wins.
        Fragment[] found = new Fragment[1];
        ExampleRun.idleUntil(() -> {
            PayDialogFrame dialog = PayDialogFrame.instance;
            if (dialog != null && dialog.isAdded()) {
                for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
                    found[0] = kind.isInstance(page) && page.getView() != null ? page : found[0];
                }
            }
            return found[0] != null;
        }, 10000);
        // idleUntil's result is ignored; this assertion names the page kind that never appeared.
        assertNotNull(kind.getSimpleName() + " not shown", found[0]);
        return kind.cast(found[0]);
    }

    private PopupDialogFrame popup() {
        // Returns the first PopupDialogFrame among the activity's fragments, or null when none is
        // added.
        for (Fragment f : game.getFragmentManager().getFragments()) {
            if (f instanceof PopupDialogFrame) {
                return (PopupDialogFrame) f;
            }
        }
        return null;
    }

    /** Runs what is due on the main looper, without moving its clock, until done or timeoutMs. */
    private static boolean waitRealTime(BooleanSupplier done, long timeoutMs) {
        // Polls every 20 ms of wall time; an interrupt restores the flag and polling continues
        // until the deadline.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more so a condition met during the last pass still counts.
        return done.getAsBoolean();
    }

    private <T extends View> T view(Fragment page, String id) {
        return view(page.getView(), id);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(View root, String id) {
        // Unchecked cast: the caller's expected type must match the view the id resolves to, or a
        // ClassCastException appears at the call site.
        return (T) root.findViewById(CommonUtils.getResourceId(id, "id"));
    }

    private void click(Fragment page, String id) {
        click(page.getView(), id);
    }

    private void click(View root, String id) {
        // performClick returns false when the view had no click listener, and the id becomes the
        // failure message.
        assertTrue(id, view(root, id).performClick());
        ExampleRun.idleUntil(() -> true, 0);
    }

    private static String text(String name) {
        // Resolves a string resource by name, so expected messages follow the SDK's resources
        // rather than copied literals.
        return CommonUtils.getString(CommonUtils.getResourceId(name, "string"));
    }
}
