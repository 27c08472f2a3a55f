package com.tencent.taxiangwwy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.result.ResultWxBind.ResultWxBindBody;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;

import okhttp3.ResponseBody;

/**
 * Receives the results of WeChat login and share requests.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

   private static final int RETURN_MSG_TYPE_LOGIN = 1;
   private static final int RETURN_MSG_TYPE_SHARE = 2;

   private String pendingSource   = "";
   private String pendingTag      = "";
   private           IWXAPI         wxApi;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                           WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // The API instance is kept in a field so handleIntent can route the launching intent back to
      // this activity's onReq and onResp.
      wxApi = WXAPIFactory.createWXAPI(this, SdkConfig.wxAppId, false);
      try {
         Intent intent = getIntent();
         wxApi.handleIntent(intent, this);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onReq(BaseReq baseReq) {}

   @Override
   public void onResp(BaseResp baseResp) {
      // This is set before the switch, so every response outcome re-enables it, whether the result
      // is success, denial, cancel or error.
      FloatBallSidebarFrameLayout.isBackEnable = true;
      switch (baseResp.errCode) {
         case BaseResp.ErrCode.ERR_OK:
            switch (baseResp.getType()) {
               case RETURN_MSG_TYPE_SHARE:
                  finish();
                  break;
               case RETURN_MSG_TYPE_LOGIN:
                  // The cast holds only because the response type is login. An empty code is
                  // neither stored nor sent for binding.
                  String code = ((SendAuth.Resp) baseResp).code;
                  if (!TextUtils.isEmpty(code)) {
                     // The flag separates a login request from a binding request. It is cleared
                     // once used, so a later auth response is treated as binding unless the flag
                     // is set again.
                     if (FirstLoginFragment.isWxLogin) {
                        // In the login flow the code is handed over through SpHelper under
                        // wxLoginKey, and the float ball is left in place.
                        SpHelper.getInstance().put(FirstLoginFragment.wxLoginKey, code);
                        FirstLoginFragment.isWxLogin = false;
                        finish();
                     } else {
                        // In the binding flow the activity stays open until the bind request ends,
                        // and the observer then finishes it.
                        bindWechatCode(code);  // 微信绑定
                     }
                  } else {
                     finish();
                  }
                  break;
               default:
                  finish();
                  break;
            }
            break;
         // Denial, cancel and every other error code are handled the same way: toast, clear the
         // login flag and finish. Outside login the float ball sidebar is also removed.
         case BaseResp.ErrCode.ERR_AUTH_DENIED:
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_wx_no_authorization",
                                                                          "string")));
            if (FirstLoginFragment.isWxLogin) {
               FirstLoginFragment.isWxLogin = false;
               finish();
            } else {
               finishAndRemoveBall();
            }
            break;
         case BaseResp.ErrCode.ERR_USER_CANCEL:
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_wx_no_authorization",
                                                                          "string")));
            if (FirstLoginFragment.isWxLogin) {
               FirstLoginFragment.isWxLogin = false;
               finish();
            } else {
               finishAndRemoveBall();
            }
            break;
         default:
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_wx_no_authorization",
                                                                          "string")));
            if (FirstLoginFragment.isWxLogin) {
               FirstLoginFragment.isWxLogin = false;
               finish();
            } else {
               finishAndRemoveBall();
            }
            break;
      }
   }

   public void bindWechatCode(String accessCode) {
      RetrofitUtils.getInstance()
            .wxBind(RequestParamsBuilder.getInstance().buildWxBindParams(accessCode), new WyObserver<ResponseBody>() {

               @Override
               public void onSubscribe(@NonNull Disposable disposable) {}

               // This is not an override. onNext forwards its argument here.
               public void handleBindResponse(@NonNull ResponseBody responseBody) {
                  super.onNext(responseBody);
                  try {
                     ResultWxBindBody result = getBody(ResultWxBindBody.class);

                     if (result != null) {
                        // If the status is null, the exception is caught below.
                        // finishAndRemoveBall still runs because it sits after the try/catch.
                        if (result.getStatus().equals("ok")) {
                           ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId(
                                 "wy_wx_bind_success", "string")));
                        } else {
                           Logger.logError(result.getErrmsg());
                           ToastUtils.show(result.getErrmsg());
                        }
                     } else {
                        ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId(
                              "wy_net_work_error",
                              "string")));
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
                  // This runs on every onNext outcome: success, server error, a null body or an
                  // exception.
                  finishAndRemoveBall();
               }

               @Override
               public void onError(@NonNull Throwable t) {
                  super.onError(t);
                  ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId(
                        "wy_wx_bind_error",
                        "string")));
                  Logger.logLongError("微信绑定错误，请检查");
                  // A failed request also removes the sidebar and finishes, so the activity never
                  // stays open after the request ends.
                  finishAndRemoveBall();
               }

               @Override
               public void onComplete() {
                  super.onComplete();
               }

               @Override
               public void onNext(@NonNull ResponseBody object) {
                  handleBindResponse(object);
               }
            });
   }

   private void finishAndRemoveBall() {
      FloatingMagnetView.removeFloatBallSidebar();
      finish();
   }

}
