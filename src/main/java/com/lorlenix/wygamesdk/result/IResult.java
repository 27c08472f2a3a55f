package com.lorlenix.wygamesdk.result;

/**
 * Declares the same success and failure callbacks as ICallBack, but as a separate type.
 */
public interface IResult<T> {

    /**
     * 成功的回调
     *
     * @param data 返回数据
     */
    void onSuccess(T data);

    /**
     * 失败的回调
     *
     * @param msg 返回消息
     */
    void onFail(String msg);
}
