/*
 * Drives the example game through WeChat login, bind and share, and feeds WeChat's answers back,
 * all inside Robolectric. installWeChat registers a com.tencent.mm package signed with the
 * certificate read from the SDK's WXApiImplComm, so the SDK's installed check passes. deliver
 * packs a BaseResp into a bundle, sends it through MMessageActV2 from a context that reports
 * WeChat's package, and starts WXEntryActivity with the captured intent. logInWithWeChat takes the
 * game from its first login page through the WeChat request and answer to a login, and the bind
 * test relies on that login already being done. closeGame puts back the static flags and
 * preferences every test touches.
 */
package com.tencent.taxiangwwy.wxapi;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.example.ExampleGameActivity;
import com.lorlenix.wygamesdk.example.ExampleRun;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.standin.GameServerStandIn;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat login, bind and share: requests go out as WeChat's SDK sends them, and WeChat's answers
 * come back to WXEntryActivity as WeChat delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Used as the app id in every answer deliver sends, and as SdkConfig.wxAppId in the share
     * test.
     */
    private static final String WX_APP_ID = "wx00b2standin0001";
    /**
     * Set only by logInWithWeChat; in tests that never launch the game it stays null and is still
     * handed to ExampleRun.finish.
     */
    private ActivityController<ExampleGameActivity> controller;

    @After
    public void closeGame() {
        ExampleRun.finish(controller);
        // These statics and preferences outlive a test, so each goes back to its empty value here.
        FirstLoginFragment.isWxLogin = false;
        SdkConfig.wxAppId = "";
        SpHelper.getInstance().put("wxAppId", "");
        SpHelper.getInstance().put("wy_user_privacy_is_show", false);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs WeChat: its package, signed with the certificate the SDK checks it against. */
    private static void installWeChat() throws ReflectiveOperationException {
        // Reads the SDK's own private certificate constant, so the installed package carries
        // exactly the signature the SDK compares against.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        // Until this runs, a click on the WeChat login button only shows the wy_no_install_wx
        // toast.
        shadowOf(app().getPackageManager()).installPackage(weChat);
    }

    private static String string(String name) {
        // Resolves a string resource by its name through CommonUtils.
        return CommonUtils.getString(CommonUtils.getResourceId(name, "string"));
    }

    /**
     * Starts WXEntryActivity as WeChat answers: the response's bundle sent through the SDK's own
     * channel from WeChat's package, with WeChat's token.
     */
    private static WXEntryActivity deliver(BaseResp resp) {
        Bundle bundle = new Bundle();
        // Writes the response into the bundle the way WeChat's SDK carries it, so WXEntryActivity
        // reads it back as an answer.
        resp.toBundle(bundle);
        // A one-slot array, because the anonymous context below has to record the intent it is
        // given.
        final Intent[] sent = new Intent[1];
        // Reports WeChat's package as the sender and captures the intent that send starts instead
        // of launching anything.
        Context weChat = new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=" + WX_APP_ID;
        args.launchMode = 1;
        args.bundle = bundle;
        // Fails here if send refuses, rather than later on a null intent.
        assertTrue(MMessageActV2.send(weChat, args));
        sent[0].putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, sent[0]).setup().get();
        // Runs the work posted while the activity handled the answer, so callers see its result.
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    private static SendAuth.Resp authCode(String code) {
        // A successful auth answer: errCode keeps its default and only the code is set.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        return resp;
    }

    /** Logs the example game in with WeChat from the first page; returns its uid. */
    private String logInWithWeChat(String code) throws ReflectiveOperationException {
        SpHelper.getInstance().put("wy_user_privacy_is_show", false);
        controller = ExampleRun.launch();
        // Idles for up to 20 seconds until the first login page is showing.
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.loginPage() instanceof FirstLoginFragment, 20000));
        ExampleRun.loginPage().getView().findViewById(CommonUtils.getResourceId("wy_wx_login_iv", "id")).performClick();
        assertEquals(string("wy_no_install_wx"), ShadowToast.getTextOfLatestToast());

        installWeChat();
        ExampleRun.loginPage().getView().findViewById(CommonUtils.getResourceId("wy_wx_login_iv", "id")).performClick();
        // The second click starts WeChat's activity; Robolectric records the intent instead of
        // running it.
        Intent toWeChat = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The request names the game's WeChat app id, as init delivered it.
        assertEquals("weixin://sendreq?appid=" + ExampleRun.standIn().app(ExampleGameActivity.APP_ID).wxAppId,
                toWeChat.getStringExtra("_mmessage_content"));
        SendAuth.Req auth = new SendAuth.Req();
        // Decodes the request as WeChat would read it; a login asks for the snsapi_userinfo scope.
        auth.fromBundle(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", auth.scope);
        // The game is paused while WXEntryActivity is in front and resumed once it finishes, as
        // when the user returns from WeChat.
        controller.pause();
        assertTrue(deliver(authCode(code)).isFinishing());
        controller.resume();
        // The accepted code leads to the user agreement page, and its wy_back_login_btn click lets
        // the login complete.
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.loginPage() instanceof UserAgreementFragment, 20000));
        ExampleRun.loginPage().getView().findViewById(CommonUtils.getResourceId("wy_back_login_btn", "id")).performClick();
        // received holds the game's callback lines, and the login result is the second one, so the
        // wait is for more than one line.
        assertTrue(ExampleRun.idleUntil(() -> controller.get().received.size() > 1, 20000));
        String line = controller.get().received.get(1);
        assertTrue(line, line.startsWith("login onSuccess"));
        // Cuts the uid out of a line such as "login onSuccess uid=42 token=abc": from after "uid="
        // up to " token=", giving "42".
        return line.substring(line.indexOf("uid=") + 4, line.indexOf(" token="));
    }

    /**
     * Login counts only if the server recorded a WeChat open id for the account, and the SDK has
     * cleared isWxLogin by the end.
     */
    @Test
    public void weChatLoginCodeReachesTheStandInAndLogsTheGameIn() throws ReflectiveOperationException {
        GameServerStandIn standIn = ExampleRun.standIn();
        String uid = logInWithWeChat("code-login-" + System.nanoTime());
        assertFalse(standIn.account(uid).wxOpenId.isEmpty());
        assertFalse(FirstLoginFragment.isWxLogin);
    }

    @Test
    public void weChatBindCodeGoesToTheStandInWithItsToast() throws ReflectiveOperationException {
        GameServerStandIn standIn = ExampleRun.standIn();
        String uid = logInWithWeChat("code-a-" + System.nanoTime());
        // A second code while logged in binds instead of logging in again, so the account's open
        // id has to change.
        String before = standIn.account(uid).wxOpenId;

        WXEntryActivity entry = deliver(authCode("code-b-" + System.nanoTime()));
        // The bind result arrives after deliver returns, so the test waits for its toast rather
        // than checking at once.
        assertTrue(ExampleRun.idleUntil(() -> ExampleRun.toasts.contains(string("wy_wx_bind_success")), 20000));
        assertTrue(entry.isFinishing());
        assertNotEquals(before, standIn.account(uid).wxOpenId);
    }

    @Test
    public void deniedSharedAndCodelessAnswersEachEndTheActivity() {
        // Set as if a WeChat login had begun, to show that a denied answer clears it.
        FirstLoginFragment.isWxLogin = true;
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertTrue(deliver(denied).isFinishing());
        assertEquals(string("wy_wx_no_authorization"), ShadowToast.getTextOfLatestToast());
        assertFalse(FirstLoginFragment.isWxLogin);
        // A second denied answer, with isWxLogin already false, still ends the activity.
        assertTrue(deliver(denied).isFinishing());

        // Neither a share answer nor an auth answer with an empty code keeps the activity open.
        assertTrue(deliver(new SendMessageToWX.Resp()).isFinishing());
        assertTrue(deliver(authCode("")).isFinishing());
    }

    /**
     * Bitmaps as Android has them, where Robolectric's (legacy graphics) differ: a recycled one
     * refuses to compress, and an immutable one already of the size asked comes back itself.
     */
    @Implements(Bitmap.class)
    public static class ShadowDeviceBitmap extends ShadowLegacyBitmap {
        @Override
        @Implementation
        protected boolean compress(Bitmap.CompressFormat format, int quality, OutputStream stream) {
            // Recycling before compressing then fails here as it would on a device.
            if (isRecycled()) {
                throw new IllegalStateException("Can't compress a recycled bitmap");
            }
            return super.compress(format, quality, stream);
        }

        @Implementation
        protected static Bitmap createScaledBitmap(Bitmap src, int width, int height, boolean filter) {
            // For example, an immutable 200×200 source asked for 200×200 comes back itself, so
            // recycling the "scaled" bitmap also recycles the source, and a later compress of it
            // throws above.
            return !src.isMutable() && src.getWidth() == width && src.getHeight() == height
                    ? src : ShadowLegacyBitmap.createScaledBitmap(src, width, height, filter);
        }
    }

    @Test
    @Config(shadows = ShadowDeviceBitmap.class)
    public void sharingAWebPageOrAnImageSendsWeChatsRequest() throws ReflectiveOperationException {
        // Sharing reads the app id from SdkConfig, and installWeChat lets the SDK's installed
        // check pass.
        SdkConfig.wxAppId = WX_APP_ID;
        installWeChat();
        WxShareHelper.shareWebpage("https://example.org/event", "Event", "Come and play", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(shadowOf(app()).getNextStartedActivity().getExtras());
        // The transaction names the kind of share ("webpage" here, starting with "img" for
        // images), and the scene is a chat session.
        assertEquals("webpage", req.transaction);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Event", req.message.title);
        assertEquals("https://example.org/event", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // A photo's worth of detail, whose thumbnail WeChat takes only when under 64 KB.
        int[] pixels = new int[300 * 200];
        // Seed 7 keeps the noise the same on every run; random colours compress poorly, so the
        // thumbnail data is large unless the image is reduced.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // Forces alpha to 0xff and takes 24 random colour bits: an opaque pixel of any colour.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        WxShareHelper.shareImage("", false, Bitmap.createBitmap(pixels, 300, 200, Bitmap.Config.ARGB_8888));
        req.fromBundle(shadowOf(app()).getNextStartedActivity().getExtras());
        assertTrue(req.transaction.startsWith("img"));
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertTrue(req.message.thumbData.length > 0);

        // An image already of the thumbnail's size.
        WxShareHelper.shareImage("", false, Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
        // Under ShadowDeviceBitmap, createScaledBitmap hands this image back itself, so non-empty
        // thumbData shows the share got through without compressing a recycled bitmap.
        req.fromBundle(shadowOf(app()).getNextStartedActivity().getExtras());
        assertTrue(req.message.thumbData.length > 0);
    }
}
