package com.lorlenix.wygamesdk.login;

import android.app.Fragment;
import android.os.Looper;
import com.lorlenix.wygamesdk.example.ExampleRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    static void t(String what) {
        long t0 = System.currentTimeMillis();
        long c0 = android.os.SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("DBG " + what + " real=" + (System.currentTimeMillis() - t0) + " fake=" + (android.os.SystemClock.uptimeMillis() - c0)
            + " anim=" + animCount());
    }
    static Object animCount() {
        try {
            Object h = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = h.getClass().getDeclaredField("mAnimationCallbacks");
            f.setAccessible(true);
            return f.get(h);
        } catch (Exception e) { return e.toString(); }
    }
    @Test
    public void dbg() {
        LoginJobsTest j = new LoginJobsTest();
        j.setUp();
        long t0 = System.currentTimeMillis();
        Fragment first = j.launch();
        System.out.println("DBG launched " + (System.currentTimeMillis() - t0));
        t("first"); t("first");
        LoginJobsTest.view(first, "wy_mobile_login_iv").performClick();
        t("click"); t("click");
        Fragment sms = ExampleRun.loginPage();
        LoginJobsTest.type(sms, "wy_phone_num_et", "13900001111");
        t("typed");
        LoginJobsTest.view(sms, "wy_get_verification_code_btn").performClick();
        for (int i = 0; i < 10; i++) t("code" + i);
        j.tearDown();
    }
}
