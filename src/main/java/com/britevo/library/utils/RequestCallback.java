package com.britevo.library.utils;

/**
 * 网络请求ASYNCTASK回调函数接口
 *
 */
public interface RequestCallback {

    /**
     * 开始请求回调函数
     */
    public abstract void onRequestPrepare();

    /**
     * 请求过程中进度变化函数
     */
    public abstract void onChangeProgress(int max, int progress);

    /**
     * 请求完成回调函数
     *
     * @param resultStr 返回值字符串
     */
    public abstract void onCompleted(String resultStr);

    /**
     * 请求异常回调函数
     *
     * @param ErrMsg 错误消息
     */
    public abstract void onException(String ErrMsg);

    /**
     * 请求取消回调函数
     *
     * @return 是否取消
     */
    public abstract boolean onCancel();
}
