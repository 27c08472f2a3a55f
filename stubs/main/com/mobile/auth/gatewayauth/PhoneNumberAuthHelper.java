/*
 * Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth, a vendor AAR that no
 * package registry serves); the real one asks the carrier, over mobile data, for a login token of
 * the phone's own number. This stand-in answers as a phone whose carrier offers no one-click
 * login: the environment check, the token request and the page preload each fail through the
 * same listener calls, on the main thread, and no auth page is ever shown. Only the members that
 * the SDK calls are here.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {
    private static final String TAG = "PhoneNumberAuthHelper";
    /**
     * Code of every answer: the carrier does not offer one-click login on this phone.
     */
    public static final String CODE_NOT_OFFERED = "NOT_OFFERED";
    private static final String MSG_NOT_OFFERED = "当前运营商不支持一键登录";
    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Reporter reporter = new Reporter();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private TokenResultListener authListener;
    private AuthUIConfig uiConfig;
    private String sdkInfo;

    /**
     * One helper per process; each call hands it the listener of the next answers.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.authListener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    /**
     * The app's secret for the carrier service; without a carrier that offers the service it is
     * only kept.
     */
    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
        reporter.log("auth sdk info set, " + (info == null ? 0 : info.length()) + " chars");
    }

    public void checkEnvAvailable(int serviceType) {
        reporter.log("checkEnvAvailable(" + serviceType + ")");
        answerNotOffered(authListener);
    }

    public void getLoginToken(Context context, int timeoutMs) {
        reporter.log("getLoginToken, timeout " + timeoutMs + " ms");
        answerNotOffered(authListener);
    }

    public void accelerateLoginPage(int timeoutMs, final PreLoginResultListener listener) {
        reporter.log("accelerateLoginPage, timeout " + timeoutMs + " ms");
        if (listener != null) {
            final String ret = new TokenRet(CODE_NOT_OFFERED, MSG_NOT_OFFERED, null).toJson();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTokenFailed(ret, MSG_NOT_OFFERED);
                }
            });
        }
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /**
     * Custom views are only ever added as XML layouts here, so there are none to remove.
     */
    public void removeAuthRegisterViewConfig() {
        reporter.log("no custom view configs to remove");
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    /**
     * No auth page is ever opened, so there is none to close.
     */
    public void quitLoginPage() {
        reporter.log("quitLoginPage: no auth page open");
    }

    private void answerNotOffered(final TokenResultListener listener) {
        if (listener == null) {
            return;
        }
        final String ret = new TokenRet(CODE_NOT_OFFERED, MSG_NOT_OFFERED, null).toJson();
        reporter.log("answer: " + ret);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed(ret);
            }
        });
    }

    /**
     * Logging switch of the helper.
     */
    public static class Reporter {
        private boolean loggerEnabled = false;

        public void setLoggerEnable(boolean enabled) {
            loggerEnabled = enabled;
        }

        void log(String message) {
            if (loggerEnabled) {
                Log.d(TAG, message);
            }
        }
    }
}
