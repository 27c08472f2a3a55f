/*
 * An RxJava observer base that, when built with a tips string, may show a loading dialog over an
 * activity, and stops that dialog in onNext, onError and onComplete. When the emitted item is an
 * OkHttp ResponseBody, onNext decodes it through GzipUtils into the shared data string. getData
 * then pretty-prints that string, and getBody parses it into a given class. Subclasses must call
 * super in the overridden callbacks so the dialog stops and data is filled.
 */
package com.lorlenix.wygamesdk.result;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.JsonFormatter;
import com.lorlenix.wygamesdk.view.WyActivityManager;
import com.lorlenix.wygamesdk.view.loading.LoadingUtil;

import okhttp3.ResponseBody;

public abstract class WyObserver<T> implements Observer<T> {
    /**
     * Stays empty until onNext receives a ResponseBody; getData and getBody both read it.
     */
    private String data = "";

    public WyObserver() {
    }

    /**
     * 显示加载框（渠道 3 除外）
     */
    public WyObserver(String tips) {

        // No dialog is shown when the fusion channel number equals "3".
        if(!FusionUtil.getInstance().channelNum.equals("3")){
            if (TextUtils.isEmpty(tips)) {
                tips = CommonUtils.getString(CommonUtils.getResourceId("wy_loading_dialog_loading", "string"));
            }
            // Prefers the activity manager's top activity and falls back to the SDK handler's
            // current activity; with neither, no dialog is shown.
            Activity activity = null;
            if (WyActivityManager.getInstance().getTopActivity() != null) {
                activity = WyActivityManager.getInstance().getTopActivity();
            } else if (GameSdkHandler.currentActivity != null) {
                activity = GameSdkHandler.currentActivity;
            }

            if (activity != null) {
                LoadingUtil.getInstance().show(activity, "", tips);
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    @CallSuper
    public void onNext(T t) {
        LoadingUtil.getInstance().stop();
        if (t instanceof ResponseBody) {
            data = GzipUtils.decodeResponseBody((ResponseBody) t);
        }
    }

    @Override
    @CallSuper
    public void onError(Throwable e) {
        LoadingUtil.getInstance().stop();
    }

    @Override
    @CallSuper
    public void onComplete() {
        LoadingUtil.getInstance().stop();
    }

    /**
     * 获取格式化后的数据
     *
     * @return data
     */
    public String getData() {
        // Empty data is returned as is rather than passed to the formatter.
        if (!TextUtils.isEmpty(data)) {
            return JsonFormatter.formatJson(data);
        } else return data;
    }

    /**
     * 将数据解析为指定类型的对象
     *
     */
    public <B> B getBody(Class<B> tClass) {
        return JsonFormatter.fromJson(data,tClass);
    }
}
