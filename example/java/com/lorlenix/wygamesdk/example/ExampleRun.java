package com.lorlenix.wygamesdk.example;

import android.Manifest;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlenix.wygamesdk.ball.FloatingView;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;
import com.lorlenix.wygamesdk.subscribe.MqttLibs.connect.MqttManager;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric against the stand-in server: shared by ExampleGameStart
 * and the tests.
 */
public final class ExampleRun {
    /** Toast texts seen while idling, in order. */
    public static final List<String> toasts = new ArrayList<>();
    private static int toastsSeen;

    private ExampleRun() {
    }

    /** The stand-in, started for this JVM, knowing the example game's app id and key. */
    public static GameServerStandIn standIn() {
        return GameServerStandIn.start().registerApp(ExampleGameActivity.APP_ID, ExampleGameActivity.APP_KEY);
    }

    /**
     * The example game built through create, start, resume, as a fresh start: the SDK's static
     * init state, which a new process would not have, is put back first (tests share one JVM).
     */
    public static ActivityController<ExampleGameActivity> launch() {
        LoginViewDialogFrame.loginInProgress = false;
        GameSdkHandler.initState = 0;
        logOut();
        // A new process has no push connection either; an earlier test's would keep the next login's.
        WyMqttService.getInstance().disconnect();
        GameSdkHandler.paying = false;
        GameSdkHandler.payOrderId = "";
        GameSdkHandler.coinPayMode = false;
        // Nor an earlier game's float ball: the next login builds its own.
        FloatingView.get().remove();
        // Nor Glide's caches: each test's app has folders of its own, as a new install has, and an
        // earlier test's disk cache would hand back its images re-encoded (lossy) instead of the server's.
        Glide.tearDown();
        shadowOf(Looper.getMainLooper()).idle();
        toasts.clear();
        toastsSeen = 0;
        return Robolectric.buildActivity(ExampleGameActivity.class).setup();
    }

    /**
     * Logs the game in through the login dialog's visitor entry (the dialog the game opened after
     * init), as a player does who lets the account's picture be saved and, on a first login,
     * agrees to the privacy terms. Returns whether the game was told of the login.
     */
    public static boolean loginAsVisitor(ExampleGameActivity game) {
        if (!idleUntil(() -> loginPage() != null, 30000)) {
            return false;
        }
        // A push connection that an earlier test's login made once it had ended: a new process has none.
        WyMqttService.getInstance().disconnect();
        idleUntil(() -> !MqttManager.getInstance().isConnected(), 10000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginPage().getView().findViewById(CommonUtils.getResourceId("wy_visitor_login_iv", "id")).performClick();
        BooleanSupplier told = () -> game.received.stream().anyMatch(line -> line.startsWith("login onSuccess"));
        idleUntil(() -> told.getAsBoolean() || loginPage() instanceof UserAgreementFragment, 20000);
        if (loginPage() instanceof UserAgreementFragment) {
            loginPage().getView().findViewById(CommonUtils.getResourceId("wy_back_login_btn", "id")).performClick();
        }
        return idleUntil(told, 20000);
    }

    /** Puts the SDK's private logged-in flags back to false, as a new process has them. */
    private static void logOut() {
        try {
            for (String name : new String[]{"loggedIn", "loggingOut"}) {
                Field field = GameSdkHandler.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setBoolean(null, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the game as its activity is closed: the login dialog, if up, is closed with it. */
    public static void finish(ActivityController<ExampleGameActivity> game) {
        if (game == null) {
            return;
        }
        if (LoginViewDialogFrame.getInstance().isAdded()) {
            LoginViewDialogFrame.getInstance().releaseInstance();
        }
        game.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper (its clock 100 ms a step) while the SDK's requests go to the stand-in,
     * until done or timeoutMs of real time has passed. Returns done.
     */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++) {
                toasts.add(ShadowToast.getTextOfLatestToast());
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The page on top in the login dialog (its fragment), or null when the dialog is not up. */
    public static Fragment loginPage() {
        LoginViewDialogFrame dialog = LoginViewDialogFrame.getInstance();
        Fragment top = null;
        if (dialog.isAdded() && dialog.getView() != null) {
            for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
                top = page.isVisible() ? page : top;
            }
        }
        return top;
    }

    /** The visible controls under root, one line each: id, kind, and text (or hint). */
    public static List<String> controls(View root) {
        List<String> lines = new ArrayList<>();
        collect(root, lines);
        return lines;
    }

    private static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "#" + view.getId();
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() == 0 && view instanceof EditText ? "hint: " + text.getHint() : String.valueOf(text.getText());
            lines.add(id + " [" + view.getClass().getSimpleName() + "] " + shown);
        } else if (view instanceof ImageView && !id.isEmpty()) {
            lines.add(id + " [" + view.getClass().getSimpleName() + "]" + (view.isClickable() ? " clickable" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }
}
