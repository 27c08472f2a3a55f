/*
 * Sends the SDK's HTTP requests through one lazily created Retrofit client. Most endpoint methods
 * follow the same path. Each resolves a full URL with getReqUrl, gzips the JSON body and signs the
 * compressed bytes. It then subscribes the caller's observer, with network work on the RxJava io
 * scheduler and callbacks on the Android main thread. When the URL resolves empty, nothing is sent
 * and a toast or log line appears instead, while alipayInit URL-encodes its body and sends it
 * unsigned. The base URL is picked once, at class load, from a stored index into BaseUrlLists, and
 * on API 19 and below the client gets a custom TLS socket factory backed by the system trust
 * store.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.lorlenix.me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultCheckUserPhoneBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.request.RequestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    /**
     * Used for the read, write and connect timeouts alike, in milliseconds, so 8000 gives each
     * phase up to 8 seconds.
     */
    private static final int TIME_OUT = 8000;

    /**
     * Preferences key holding, as a decimal string, the position of the chosen entry in
     * BaseUrlLists; it is read only when BASE_URL is initialised.
     */
    public static final String BASE_URL_INDEX = "base_url_index";
    public static String url = "";
    /**
     * Seventeen candidate base URLs, addressed by positions 0 to 16 through the stored
     * BASE_URL_INDEX value. The list is public and mutable, but edits made after class loading do
     * not change BASE_URL.
     */
    public static List<String> BaseUrlLists = new ArrayList<>(Arrays.asList(
                    "https://api.alpha-play.example/", "https://api.beta-play.example/",
                    "https://node1.alpha-play.example/", "https://node2.alpha-play.example/",
                    "https://node3.alpha-play.example/", "https://node4.alpha-play.example/",
                    "https://node5.alpha-play.example/", "https://node1.beta-play.example/",
                    "https://node2.beta-play.example/", "https://node3.beta-play.example/",
                    "https://node4.beta-play.example/", "https://node5.beta-play.example/",
                    "https://node1.gamma-play.example/", "https://node2.gamma-play.example/",
                    "https://node3.gamma-play.example/", "https://node4.gamma-play.example/",
                    "https://node5.gamma-play.example/"));
    /**
     * Evaluated once during class initialisation: the stored index string, with "0" passed as the
     * fallback, is parsed and used to pick a list entry, so a stored "2" selects the third URL. A
     * value that is not a decimal integer throws NumberFormatException, and one outside 0 to 16
     * throws IndexOutOfBoundsException; either one fails class initialisation. A newly stored
     * index takes effect only in a new process.
     */
    public static final String BASE_URL = BaseUrlLists.get(Integer.parseInt(SpHelper.getInstance().getString(BASE_URL_INDEX,"0")));

    /**
     * Every check goes to the platform's default X509TrustManager, so chains are validated against
     * the system store. A new factory is built on each call.
     */
    final X509TrustManager defaultTrustManager = new X509TrustManager() {
        // 使用系统默认的证书校验
        private X509TrustManager systemTrustManager() throws CertificateException {
            // Initialising the factory with a null KeyStore makes it load the platform's default
            // trust store.
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                // The first X509TrustManager among the factory's managers is returned; managers of
                // other types are skipped.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Wrapped so the failure matches the CertificateException that the trust-manager
                // methods are declared to throw.
                throw new CertificateException(e);
            }
            // Reached only when the default factory offers no X509TrustManager, so the check fails
            // instead of passing silently.
            throw new CertificateException("No system X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            // Any failure, whether in finding the system manager or in validating the chain,
            // surfaces as CertificateException and rejects the chain.
            systemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            // Server chains presented during the TLS handshake are judged here, so the outcome
            // matches the platform's own validation.
            systemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                // getAcceptedIssuers cannot throw a checked CertificateException, so a failed
                // lookup becomes an empty issuer array in the catch below.
                return systemTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    };
    /**
     * Built in the constructor with the chosen base URL, a lenient Gson converter and the RxJava2
     * call adapter; mService is the RequestService proxy it generates, and every endpoint method
     * calls through it.
     */
    private Retrofit mRetrofit;
    private RequestService mService;
    /**
     * volatile, so a thread that sees a non-null reference in getInstance also sees a fully
     * constructed client.
     */
    private static volatile RetrofitUtils sInstance;

    private RetrofitUtils() {
        // One builder carries the timeouts and the TLS factory; it is built once, below.
        OkHttpClient.Builder builder = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder());
        // The same 8000 ms limit is applied to each phase independently, so a slow connect
        // followed by a slow read can exceed 8 seconds in total.
        builder.readTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        builder.connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);

        // Android 4.4 及以下使用自定义的 TLS SocketFactory
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // On API 19 (KITKAT) and below, TlsSocketFactory receives the system-backed trust
            // manager, and OkHttp gets that same manager beside the factory. Host names are
            // checked by the platform's default HttpsURLConnection verifier. Newer API levels keep
            // OkHttp's own defaults.
            builder
                    .sslSocketFactory(new TlsSocketFactory(defaultTrustManager), defaultTrustManager)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                        }
                    });
        }
        Gson gson = new GsonBuilder()
                .setLenient() //支持不规范的 JSON，比如后台返回来不带引号啥的
                .create();

        // Service methods that take no URL argument, such as init and the alipay calls, rely on
        // this base; the other endpoints pass a full URL resolved by getReqUrl.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        // Created once per client, so every endpoint method shares one OkHttp connection pool and
        // one set of timeouts.
        mService = mRetrofit.create(RequestService.class);
    }

    /**
     * Lazy double-checked singleton: the first call builds the client, and any later call returns
     * the same instance.
     */
    public static RetrofitUtils getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitUtils.class) {
                // Checked again inside the lock so that two threads passing the first check
                // together still build only one client.
                if (sInstance == null) {
                    sInstance = new RetrofitUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * The only endpoint here without a URL check: it always sends, through the service's init
     * method against the base URL.
     */
    public void init(String body, Observer<ResponseBody> observer) {
        // The signature is computed over the compressed bytes, so any change to how the body is
        // compressed also changes the signature the server receives.
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        // Subscribing starts the request: the call runs on the io scheduler and the observer's
        // callbacks arrive on the main thread, where UI can be touched.
        mService.init(GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The URL comes from SdkConfig.redirectInitUrl when set, otherwise from the "wyRedirectUrl"
     * preference.
     */
    public void redirectInit(String body, Observer<ResponseBody> observer) {
        String redirectInitUrl = getReqUrl("wyRedirectUrl", SdkConfig.redirectInitUrl);
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(redirectInitUrl)) {
            mService.redirectInit(redirectInitUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            // With an empty URL the observer is never subscribed, so it gets no callbacks at all;
            // the toast text is found by resource name.
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_init_parameter_error", "string")));
        }
    }

    public void register(String body, Observer<ResponseBody> observer) {
        String registerUrl = getReqUrl("BaseUrlRegister", SdkConfig.registerUrl);
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(registerUrl)) {
            mService.register(registerUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_register_fail_parameter_error", "string")));
        }
    }

    /**
     * loginType selects the endpoint: 0, 1, 3, 4, 5 and 6 map to their configured URLs, and any
     * other number, such as 2, leaves loginUrl empty and ends in the toast below.
     */
    public void login(String body, String loginType, Observer<ResponseBody> observer) {
        String loginUrl = "";
        // Integer.valueOf throws NumberFormatException for a null or non-numeric loginType, before
        // any request is built.
        switch (Integer.valueOf(loginType)) {
            case 0:
                loginUrl = getReqUrl("BaseUrlGuestLogin", SdkConfig.guestLoginUrl);
                break;
            case 1:
                loginUrl = getReqUrl("BaseUrlLogin", SdkConfig.loginUrl);
                break;
            case 3:
                loginUrl = getReqUrl("BaseUrlMobileLogin", SdkConfig.mobileLoginUrl);
                break;
            case 4:
                loginUrl = getReqUrl("BaseUrlTokenLogin", SdkConfig.tokenLoginUrl);
                // Token login falls back to the plain login URL. For example, with tokenLoginUrl
                // empty, no "BaseUrlTokenLogin" preference and loginUrl set, type "4" posts to
                // loginUrl.
                if (TextUtils.isEmpty(loginUrl) && !TextUtils.isEmpty(getReqUrl("BaseUrlLogin", SdkConfig.loginUrl))) {
                    loginUrl = getReqUrl("BaseUrlLogin", SdkConfig.loginUrl);
                }
                break;
            case 5:
                loginUrl = getReqUrl("BaseUrlWxLogin", SdkConfig.wxLoginUrl);
                break;
            case 6:
                loginUrl = getReqUrl("BaseUrlOneClickLogin", SdkConfig.oneClickLoginUrl);
                break;
        }
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        // The body is compressed and signed before this check, even when no request follows.
        if (!TextUtils.isEmpty(loginUrl)) {
            mService.login(loginUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_login_parameter_error", "string")));
        }
    }

    /**
     * The static GameSdkHandler.coinPayMode flag picks between the coin order endpoint and the
     * regular create-order endpoint at call time.
     */
    public void createOrder(String body, Observer<ResponseBody> observer) {
        if (GameSdkHandler.coinPayMode) {
            String createOrderUrl = getReqUrl("BaseUrlCoinOrder", SdkConfig.coinOrderUrl);
            byte[] gzip_bytes = GzipUtils.gzipCompress(body);
            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);

            if (!TextUtils.isEmpty(createOrderUrl)) {
                mService.coinOrder(createOrderUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }else {
                // In coin mode a missing URL is only logged, so the user sees no toast, unlike the
                // regular branch.
                Logger.logLongError("subscribe error");
            }
        } else {
            String createOrderUrl = getReqUrl("BaseUrlCreateOrder", SdkConfig.createOrderUrl);
            byte[] gzip_bytes = GzipUtils.gzipCompress(body);
            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
            if (!TextUtils.isEmpty(createOrderUrl)) {
                mService.createOrder(createOrderUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }else {
                ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_create_order_parameter_error", "string")));
            }
        }
    }

    /**
     * The flag picks the coin or regular order-extra endpoint; both branches show the same toast
     * when their URL is empty.
     */
    public void orderExtra(String body, Observer<ResponseBody> observer) {
        if (GameSdkHandler.coinPayMode) {
            String coinOrderExtraUrl = getReqUrl("BaseUrlCoinOrderExtra", SdkConfig.coinOrderExtraUrl);
            byte[] gzip_bytes = GzipUtils.gzipCompress(body);
            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
            if (!TextUtils.isEmpty(coinOrderExtraUrl)) {
                mService.coinOrderExtra(coinOrderExtraUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }else {
                ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_order_extra_parameter_error", "string")));
            }
        } else {
            String orderExtraUrl = getReqUrl("BaseUrlOrderExtra", SdkConfig.orderExtraUrl);
            byte[] gzip_bytes = GzipUtils.gzipCompress(body);
            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
            if (!TextUtils.isEmpty(orderExtraUrl)) {
                mService.orderExtra(orderExtraUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }else {
                ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_order_extra_parameter_error", "string")));
            }
        }
    }

    /**
     * A missing URL is only logged here, so role reporting fails without any visible message.
     */
    public void sendRoleInfo(String body, Observer<ResponseBody> observer) {
        String sendRoleInfoUrl = getReqUrl("BaseUrlSendRoleInfo", SdkConfig.sendRoleInfoUrl);
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(sendRoleInfoUrl)) {
            mService.sendRoleInfo(sendRoleInfoUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            Logger.logLongError("上报角色信息参数异常");
        }
    }

    public void bindPhone(String body, Observer<ResponseBody> observer) {
        String bindPhoneUrl = getReqUrl("BaseUrlBindPhone", SdkConfig.bindPhoneUrl);
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(bindPhoneUrl)) {
            mService.bindPhone(bindPhoneUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_bind_phone_parameter_error", "string")));
        }
    }

    /**
     * The URL comes from smsCodeUrl or the "BaseUrlSmscode" preference; the observer receives the
     * raw response body to parse.
     */
    public void getVerificationCode(String body, Observer<ResponseBody> observer) {
        String verificationCodeUrl = getReqUrl("BaseUrlSmscode", SdkConfig.smsCodeUrl);
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(verificationCodeUrl)) {
            mService.getVerificationCode(verificationCodeUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_get_code_parameter_error", "string")));
        }
    }

    public void recoverPwd(String body, Observer<ResponseBody> observer) {
        String recoverPwdUrl = getReqUrl("BaseUrlResetPassword", SdkConfig.resetPasswordUrl);
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(recoverPwdUrl)) {
            mService.recoverPwd(recoverPwdUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_reset_pwd_parameter_error", "string")));
        }
    }

    /**
     * The URL comes from changePasswordUrl or the "BaseUrlChangePassword" preference; the request
     * goes through the same service method as recoverPwd, so only the target URL differs.
     */
    public void changePwd(String body, Observer<ResponseBody> observer) {
        String changePwd = getReqUrl("BaseUrlChangePassword", SdkConfig.changePasswordUrl);
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(changePwd)) {
            mService.recoverPwd(changePwd, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_change_pwd_parameter_error", "string")));
        }
    }

    /**
     * The coinPayMode flag picks the coin or regular order-check endpoint; both branches show the
     * same toast when their URL is empty.
     */
    public void checkOrderState(String body, Observer<ResponseBody> observer) {
        if (GameSdkHandler.coinPayMode) {
            String checkOrderUrl = getReqUrl("BaseUrlCoinOrderCheck", SdkConfig.coinOrderCheckUrl);
            byte[] gzip_bytes = GzipUtils.gzipCompress(body);
            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
            if (!TextUtils.isEmpty(checkOrderUrl)) {
                mService.coinOrderCheck(checkOrderUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }else {
                ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_check_order_fail_parameter_error", "string")));
            }
        } else {
            String checkOrderUrl = getReqUrl("BaseUrlCheckOrder", SdkConfig.checkOrderUrl);
            byte[] gzip_bytes = GzipUtils.gzipCompress(body);
            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
            if (!TextUtils.isEmpty(checkOrderUrl)) {
                mService.checkOrderState(checkOrderUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }else {
                ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_check_order_fail_parameter_error", "string")));
            }
        }
    }

    /**
     * The URL comes from realNameUrl or the "BaseUrlRealName" preference; an empty one shows a
     * toast and sends nothing.
     */
    public void realName(String body, Observer<ResponseBody> observer) {
        String realNameUrl = getReqUrl("BaseUrlRealName", SdkConfig.realNameUrl);
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(realNameUrl)) {
            mService.realName(realNameUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_real_name_fail_parameter_error", "string")));

        }
    }

    /**
     * The URL comes from wxBindUrl or the "BaseUrlWxBind" preference, following the same gzip,
     * sign and subscribe path as the other endpoints.
     */
    public void wxBind(String body, Observer<ResponseBody> observer) {
        String wxBind = getReqUrl("BaseUrlWxBind", SdkConfig.wxBindUrl);
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(wxBind)) {
            mService.wxBind(wxBind, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_wx_bind_fail_parameter_error", "string")));
        }
    }

    //发送aplist
    public void sendAplist(String url, String body, Observer<ResponseBody> observer) {
        // The caller supplies the full URL directly, so neither SdkConfig nor the preferences are
        // consulted; an empty URL is only logged.
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(url)) {
            mService.sendAplist(url, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            Logger.logLongError("send apl error");
        }
    }

    //openClose
    public void openCloseApp(String body, Observer<ResponseBody> observer) {
        // The URL comes from openCloseAppUrl or the "BaseUrlOpenCloseApp" preference; an empty one
        // is logged, not shown to the user.
        String openCloseAppUrl = getReqUrl("BaseUrlOpenCloseApp", SdkConfig.openCloseAppUrl);
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(openCloseAppUrl)) {
            mService.openCloseApp(openCloseAppUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            Logger.logLongError("openClose error");
        }
    }


    public void boostSend(String body, Observer<ResponseBody> observer) {
        // The URL comes from boostUrl or the "BaseUrlBoost" preference; an empty one is logged
        // only.
        String boostUrl = getReqUrl("BaseUrlBoost", SdkConfig.boostUrl);
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(boostUrl)) {
            mService.boostSend(boostUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            Logger.logLongError("boostSend error");
        }
    }

    public void subscribe(String body, Observer<ResponseBody> observer) {
        // The URL comes from subscribeUrl or the "BaseUrlSubscribe" preference; an empty one is
        // logged only.
        String subscribeUrl = getReqUrl("BaseUrlSubscribe", SdkConfig.subscribeUrl);
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(subscribeUrl)) {
            mService.subscribe(subscribeUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            Logger.logLongError("subscribe error");
        }
    }

    public void adView(String body, Observer<ResponseBody> observer) {
        // The URL comes from adViewUrl or the "BaseUrlAdView" preference; an empty one is logged
        // only.
        String adViewUrl = getReqUrl("BaseUrlAdView", SdkConfig.adViewUrl);
        byte[] gzip_bytes = GzipUtils.gzipCompress(body);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
        if (!TextUtils.isEmpty(adViewUrl)) {
            mService.adView(adViewUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            Logger.logLongError("adView error");
        }
    }

    public void coinOrder(String body, Observer<ResponseBody> observer) {
        // Both branches resolve the same coin order URL and call the same service method, so
        // coinPayMode changes only the logged text when the URL is empty.
        if (GameSdkHandler.coinPayMode) {
            String createOrderUrl = getReqUrl("BaseUrlCoinOrder", SdkConfig.coinOrderUrl);
            byte[] gzip_bytes = GzipUtils.gzipCompress(body);
            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
            if (!TextUtils.isEmpty(createOrderUrl)) {
                mService.coinOrder(createOrderUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }else {
                Logger.logLongError("subscribe error");
            }
        } else {
            String coinOrderUrl = getReqUrl("BaseUrlCoinOrder", SdkConfig.coinOrderUrl);
            byte[] gzip_bytes = GzipUtils.gzipCompress(body);
            RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzip_bytes);
            if (!TextUtils.isEmpty(coinOrderUrl)) {
                mService.coinOrder(coinOrderUrl, GzipUtils.sign(gzip_bytes), reqBody).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }else {
                Logger.logLongError("coinOrder error");
            }
        }
    }

    /**
     * A non-empty SdkConfig value always wins over the stored preference. For example, with
     * SdkConfig.loginUrl empty and "BaseUrlLogin" holding a URL, that stored URL is returned; with
     * both empty, the result is "", which callers treat as "do not send".
     */
    private String getReqUrl(String key, String defaultUrl) {
        String reqUrl = "";
        if (!TextUtils.isEmpty(defaultUrl)) {
            reqUrl = defaultUrl;
        } else {
            // The preference is read twice, once to test it and once to take it, so a value
            // changed between the reads would be the one returned.
            if (!TextUtils.isEmpty(SpHelper.getInstance().getString(key))) {
                reqUrl = SpHelper.getInstance().getString(key);
            }
        }
        return reqUrl;
    }


    public void checkUserPhone(String body, Observer<ResultContent<ResultCheckUserPhoneBody>> observer) {
    }

    /**
     * Unlike the other endpoints, the body is URL-encoded rather than gzipped and no signature is
     * passed. It is still labelled as JSON, and the Gson converter parses the response into
     * ResultContent for the observer.
     */
    public void alipayInit(String body, Observer<ResultContent<ResultAlipayInitBody>> observer) {
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(body));
        // SdkConfig.alipayMode must be non-null, since equals is called on it; "1" selects the
        // txAlipayInit endpoint, and any other value selects alipayInit.
        if (SdkConfig.alipayMode.equals("1")){
            mService.txAlipayInit(reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            mService.alipayInit(reqBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    public void deductPlatformCurrency(String body, Observer<ResultContent<JSONObject>> observer) {
    }

    public void getUserAppsInfo(String body, Observer<ResultContent<JSONObject>> observer) {
    }

    /**
     * Percent-encodes the body with UTF-8, turning spaces into '+'. For example, {"a":1} becomes
     * %7B%22a%22%3A1%7D.
     */
    private String encoderJson(String body) {
        String allUrlData = "";
        try {
            allUrlData = URLEncoder.encode(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Only reached if the platform lacks UTF-8, which every Java platform must support;
            // the method then returns "".
            e.printStackTrace();
        }
        return allUrlData;
    }

}
