package com.lorlenix.wygamesdk.result;

/**
 * desc   : 回调结果接口
 */
public interface ICallBack<T> {

    /**
     * 成功的回调
     */
    void onSuccess(T data);

    /**
     * 失败的回调
     */
    void onFail(String msg);
}
