package com.lorlenix.wygamesdk.login.fast;

import android.app.Fragment;
import android.view.View;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.example.ExampleGameActivity;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;
import com.lorlenix.wygamesdk.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One-click login switched on by init, on a phone whose carrier (the gatewayauth stand-in) does
 * not offer it: the first page opens without the entry, and a start ends in the failure toast.
 */
@RunWith(RobolectricTestRunner.class)
public class FastLoginFallbackTest {
    private final GameServerStandIn.App app = ExampleRun.standIn().app(ExampleGameActivity.APP_ID);
    private ActivityController<ExampleGameActivity> controller;

    @After
    public void closeGame() {
        ExampleRun.finish(controller);
        app.loginEntries.remove("one_click");
        SdkConfig.fastLoginKey = "";
    }

    private static View view(Fragment page, String id) {
        return page.getView().findViewById(CommonUtils.getResourceId(id, "id"));
    }

    @Test
    public void firstPageFallsBackToTheOtherEntriesWhenOneClickIsNotOffered() {
        app.loginEntries.add("one_click");
        controller = ExampleRun.launch();
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.loginPage() instanceof FirstLoginFragment, 20000));
        assertTrue(SdkConfig.fastLoginEnabled);
        Fragment first = ExampleRun.loginPage();
        assertFalse(FastLoginHelper.getInstance().loginSucceeded);
        assertEquals(View.GONE, view(first, "wy_fast_login_ll").getVisibility());
        assertEquals(View.VISIBLE, view(first, "wy_mobile_login_ll").getVisibility());

        FastLoginHelper.getInstance().startFastLogin(controller.get(), first);
        String hint = CommonUtils.getString3(CommonUtils.getResourceId("wy_fast_login_fail_hide", "string"));
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.toasts.stream().anyMatch(t -> t.endsWith(hint)), 5000));
        assertTrue(ExampleRun.loginPage() instanceof FirstLoginFragment);
    }
}
