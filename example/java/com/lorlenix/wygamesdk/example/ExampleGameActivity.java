/*
 * Hosts the SDK inside a single Activity: onCreate builds a TextView as the whole screen, hands
 * the activity to WyGame.onCreate, then calls WyGame.init, and only init's success callback starts
 * WyGame.login. Every callback passes through received(), which appends the line to the public
 * list, the screen and standard output, so tests can poll the list. Each lifecycle override calls
 * super first and then forwards the same arguments to the matching WyGame method.
 */
package com.lorlenix.wygamesdk.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: one Activity doing the host's part and no more. It forwards its lifecycle to
 * WyGame and, as a game does on start, calls WyGame.init with its app id and key, then
 * WyGame.login once init succeeds, printing the callbacks it receives.
 */
public class ExampleGameActivity extends Activity {
    /** The game's app id and key, as the game's server (here the stand-in) knows them. */
    public static final String APP_ID = "600001";
    /**
     * ExampleRun.standIn registers this exact id and key pair, so both places read these two
     * constants.
     */
    public static final String APP_KEY = "b75e25fdfbeac46ab06b0a2c3b104bcd";

    /** The callbacks received, in order. */
    public final List<String> received = new ArrayList<>();
    /**
     * Assigned in onCreate before init is called; received() appends to it, so it has to exist
     * before any callback arrives.
     */
    private TextView screen;

    /**
     * Kept as a field so that init's success callback can hand this same instance to WyGame.login.
     */
    private final IResult<LoginInfo> loginResult = new IResult<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo info) {
            // ExampleRun.loginAsVisitor waits for a line starting with "login onSuccess", so that
            // prefix has to stay as it is.
            received("login onSuccess: uid=" + info.getUid() + " token=" + info.getToken());
        }

        @Override
        public void onFail(String msg) {
            received("login onFail: " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new TextView(this);
        screen.setText("Example game\n");
        setContentView(screen);
        // WyGame.onCreate gets the activity before init is called.
        WyGame.onCreate(this);
        WyGame.init(APP_ID, APP_KEY, this, new IResult<String>() {
            @Override
            public void onSuccess(String data) {
                received("init onSuccess: " + data);
                // Inside the anonymous IResult, plain this would be the callback, so the activity
                // is named through ExampleGameActivity.this.
                WyGame.login(ExampleGameActivity.this, loginResult);
            }

            @Override
            public void onFail(String msg) {
                // ExampleGameStart stops waiting when a line starts with "init onFail", so that
                // prefix has to stay as it is.
                received("init onFail: " + msg);
            }
        });
    }

    /**
     * Writes each callback to three places in order: the list read by tests, the on-screen text
     * and standard output.
     */
    private void received(String line) {
        received.add(line);
        screen.append(line + "\n");
        System.out.println("[example game] " + line);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WyGame.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WyGame.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WyGame.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WyGame.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WyGame.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WyGame.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WyGame.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WyGame.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the other forwards, this one passes no activity, only the request code,
        // permissions and grant results.
        WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WyGame.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        WyGame.onWindowFocusChanged(this, hasFocus);
    }
}
