/*
 * Asks the MdidSdkHelper SDK for the device OAID and reports the outcome to WyApplication and to a
 * caller-supplied callback. checkOaid starts the SDK with this object as listener and records
 * unsupported status for the listed error codes. When the SDK later calls OnSupport, it records
 * support and hands the OAID to the callback.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.lorlenix.wygamesdk.app.WyApplication;

/**
 * OaidHelper 提供oaid获取函数
 */
public class OaidHelper implements IIdentifierListener {

    public interface OaidCallback {
        void onOaidAvailable(@NonNull String oaid);// IDSupplier valid
    }

    /**
     * May be null; OnSupport then only records the support status.
     */
    private OaidCallback callback;

    public OaidHelper(OaidCallback idsValidCallBack) {
        this.callback = idsValidCallBack;
    }

    /**
     * 获取oaid
     */
    public void checkOaid(Context context) {
        int mdidCode = initMdid(context);

        // Each listed code, including the delayed-result one, records false together with the
        // code; any other return value leaves the status to a later OnSupport call.
        if (mdidCode == ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT) {
            //不支持的设备
            WyApplication.setIsSupportOaid(false, mdidCode);

        } else if (mdidCode == ErrorCode.INIT_ERROR_LOAD_CONFIGFILE) {
            //加载配置文件出错
            WyApplication.setIsSupportOaid(false, mdidCode);

        } else if (mdidCode == ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT) {
            //不支持的设备厂商
            WyApplication.setIsSupportOaid(false, mdidCode);

        } else if (mdidCode == ErrorCode.INIT_ERROR_RESULT_DELAY) {
            //获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
            WyApplication.setIsSupportOaid(false, mdidCode);
        } else if (mdidCode == ErrorCode.INIT_HELPER_CALL_ERROR) {
            //反射调用出错
            WyApplication.setIsSupportOaid(false, mdidCode);
        }
        Log.d(getClass().getSimpleName(), "return value: " + mdidCode);
    }

    /**
     * init mdid sdk
     */
    private int initMdid(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt,
                true,
                this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null supplier is ignored, so neither the status nor the callback is updated.
        if (supplier == null) {
            return;
        }
        WyApplication.setIsSupportOaid(isSupport);
        String oaid = supplier.getOAID();
        if (callback != null) {
            callback.onOaidAvailable(oaid);
        }
    }
}
