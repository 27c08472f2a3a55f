package com.lorlenix.wygamesdk.init;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.example.ExampleGameActivity;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Init from the example game through the stand-in server to the game's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class InitUtilTest {
    private ActivityController<ExampleGameActivity> controller;

    private ExampleGameActivity launchUntilInitAnswered() {
        controller = ExampleRun.launch();
        final ExampleGameActivity game = controller.get();
        assertTrue("no init callback", ExampleRun.idleUntil(() -> !game.received.isEmpty(), 20000));
        return game;
    }

    @After
    public void closeGame() {
        ExampleRun.finish(controller);
    }

    @Test
    public void initSucceedsAndFillsTheRequestUrls() {
        ExampleRun.standIn();
        SdkConfig.loginUrl = "";
        SdkConfig.guestLoginUrl = "";
        SdkConfig.createOrderUrl = "";
        SdkConfig.subscribeUrl = "";
        SdkConfig.openCloseAppUrl = "";

        ExampleGameActivity game = launchUntilInitAnswered();

        assertTrue(game.received.get(0), game.received.get(0).startsWith("init onSuccess"));
        assertEquals(GameServerStandIn.API + "login", SdkConfig.loginUrl);
        assertEquals(GameServerStandIn.API + "login_guest", SdkConfig.guestLoginUrl);
        assertEquals(GameServerStandIn.API + "order", SdkConfig.createOrderUrl);
        assertEquals(GameServerStandIn.API + "subscribe", SdkConfig.subscribeUrl);
        assertEquals(GameServerStandIn.API + "report/open_close", SdkConfig.openCloseAppUrl);
    }

    @Test
    public void wrongAppKeyEndsInOnFailWithTheServersMessage() {
        ExampleRun.standIn().registerApp(ExampleGameActivity.APP_ID, "a-key-the-game-does-not-have");

        ExampleGameActivity game = launchUntilInitAnswered();

        assertEquals("init onFail: " + GameServerStandIn.SIGN_ERROR, game.received.get(0));
    }
}
