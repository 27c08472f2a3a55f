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
        final Thread main = Thread.currentThread();
        Thread w = new Thread(() -> {
            try { Thread.sleep(4000); } catch (InterruptedException e) { return; }
            java.util.Map<String,Integer> seen = new java.util.TreeMap<>();
            for (int k = 0; k < 60; k++) {
                StackTraceElement[] st = main.getStackTrace();
                StringBuilder sb = new StringBuilder();
                for (StackTraceElement e : st) {
                    String c = e.getClassName();
                    if (e.getMethodName().contains("$$robo")) continue;
                    if (c.startsWith("android.widget") || c.startsWith("com.lorlenix") || e.getMethodName().equals("onPreDraw")
                        || e.getMethodName().equals("scheduleTraversals") || e.getMethodName().equals("requestLayout") || e.getMethodName().equals("invalidate")) sb.append(c.replaceAll(".*\\.", "") + "." + e.getMethodName() + ":" + e.getLineNumber() + " < ");
                }
                seen.merge(sb.toString(), 1, Integer::sum);
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
            try (java.io.PrintWriter pw = new java.io.PrintWriter("/tmp/b1-dbg/stacks.txt")) { seen.forEach((k2, v) -> pw.println("DBGSTACK " + v + " " + k2)); } catch (Exception ex) { }
            System.out.flush();
            Runtime.getRuntime().halt(1);
        });
        w.setDaemon(true); w.start();
        LoginJobsTest.type(sms, "wy_phone_num_et", "13900001111");
        t("typed");
        LoginJobsTest.view(sms, "wy_get_verification_code_btn").performClick();
        for (int i = 0; i < 10; i++) t("code" + i);
        j.tearDown();
    }
}
