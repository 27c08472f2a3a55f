/*
 * Checks that a one_click entry from init falls back when the carrier check does not offer
 * one-click login. The first page hides the fast entry and keeps the mobile one, and a direct
 * startFastLogin ends in the fail toast with the first page still up.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Fragment;
import android.view.View;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.example.ExampleGameActivity;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.login.fast.FastLoginHelper;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One-click login switched on by init, on a phone whose carrier (the gatewayauth stand-in) does
 * not offer it: the first page opens without its entry, and a start ends in the failure toast.
 */
@RunWith(RobolectricTestRunner.class)
public class FastLoginFallbackTest extends LoginTestBase {
    @After
    public void clearKey() {
        // Resets the static key so later tests start without one.
        SdkConfig.fastLoginKey = "";
    }

    @Test
    public void firstPageFallsBackToTheOtherEntriesWhenOneClickIsNotOffered() {
        // Adds one_click to the entries init returns, which is what turns fastLoginEnabled on.
        standIn.app(ExampleGameActivity.APP_ID).loginEntries.add("one_click");
        Fragment first = launch();
        assertTrue(first instanceof FirstLoginFragment);
        assertTrue(SdkConfig.fastLoginEnabled);
        assertFalse(FastLoginHelper.getInstance().loginSucceeded);
        assertEquals(View.GONE, view(first, "wy_fast_login_ll").getVisibility());
        assertEquals(View.VISIBLE, view(first, "wy_mobile_login_ll").getVisibility());

        // Starting anyway must fail without leaving the first page.
        FastLoginHelper.getInstance().startFastLogin(game, first);
        String hint = string("wy_fast_login_fail_hide");
        // Passes on any toast that ends with the fail hint.
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.toasts.stream().anyMatch(t -> t.endsWith(hint)), 5000));
        assertTrue(ExampleRun.loginPage() instanceof FirstLoginFragment);
    }
}
