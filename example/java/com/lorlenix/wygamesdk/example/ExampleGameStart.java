package com.lorlenix.wygamesdk.example;

import android.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;

/**
 * The start: runs the example game under Robolectric (WyApplication from the manifest) against the
 * stand-in server, and prints what the SDK shows and the callbacks the game received.
 * <pre>mvn -B test -Dtest=ExampleGameStart -Dsurefire.failIfNoSpecifiedTests=false</pre>
 * (Not named *Test, so the plain test run leaves it out.)
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameStart {

    @Test
    public void start() {
        ExampleRun.standIn();
        ActivityController<ExampleGameActivity> game = ExampleRun.launch();
        final ExampleGameActivity activity = game.get();
        ExampleRun.idleUntil(() -> ExampleRun.loginPage() != null
                || activity.received.stream().anyMatch(line -> line.startsWith("init onFail")), 30000);
        // Let the page settle (its images and delayed steps).
        ExampleRun.idleUntil(() -> false, 1500);

        System.out.println("\n========== what the SDK shows ==========");
        Fragment page = ExampleRun.loginPage();
        if (page == null) {
            System.out.println("login dialog: not shown");
        } else {
            System.out.println("login dialog page: " + page.getClass().getSimpleName());
            for (String line : ExampleRun.controls(page.getView())) {
                System.out.println("  " + line);
            }
        }
        System.out.println("toasts: " + ExampleRun.toasts);
        System.out.println("callbacks the game received:");
        for (String line : activity.received) {
            System.out.println("  " + line);
        }
        System.out.println("========================================\n");
        assertNotNull("the login dialog did not open", page);
    }
}
