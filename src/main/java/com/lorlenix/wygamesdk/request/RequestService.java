package com.lorlenix.wygamesdk.request;

import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 网络请求接口（Retrofit）。
 * Every signed call posts the scrambled-gzip body (see GzipUtils) with its signature in the
 * SIGN_HEADER header. init posts to the fixed INIT_PATH under RetrofitUtils.BASE_URL; the other
 * signed calls post to the full URL handed in (api_list of the init answer). The alipay calls post
 * a URL-encoded JSON text, unsigned, and are answered in plain JSON.
 */
public interface RequestService {
    /** Header that carries GzipUtils.sign(body bytes). */
    String SIGN_HEADER = "sign";
    /** Path of the init request, relative to RetrofitUtils.BASE_URL. */
    String INIT_PATH = "init";
    /** Paths of the two alipay init requests (SdkConfig.alipayMode "1" → TX_ALIPAY_INIT_PATH). */
    String ALIPAY_INIT_PATH = "alipay_init";
    String TX_ALIPAY_INIT_PATH = "tx_alipay_init";

    @POST(INIT_PATH)
    Observable<ResponseBody> init(@Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> redirectInit(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> register(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> login(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> coinOrder(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> createOrder(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> coinOrderExtra(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> orderExtra(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> sendRoleInfo(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> bindPhone(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> getVerificationCode(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    /** Also used for change password, with the change-password URL. */
    @POST
    Observable<ResponseBody> recoverPwd(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> coinOrderCheck(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> checkOrderState(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> realName(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> wxBind(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> sendAplist(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> openCloseApp(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> boostSend(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> subscribe(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> adView(@Url String url, @Header(SIGN_HEADER) String sign, @Body RequestBody body);

    @POST(TX_ALIPAY_INIT_PATH)
    Observable<ResultContent<ResultAlipayInitBody>> txAlipayInit(@Body RequestBody body);

    @POST(ALIPAY_INIT_PATH)
    Observable<ResultContent<ResultAlipayInitBody>> alipayInit(@Body RequestBody body);
}
