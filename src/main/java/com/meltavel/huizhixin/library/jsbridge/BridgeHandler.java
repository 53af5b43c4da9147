package com.meltavel.huizhixin.library.jsbridge;

import android.content.Intent;
import android.os.Message;

/**
 * 说明：JS bridge Handler接口
 */
public interface BridgeHandler {
    /**
     * 被js调用
     *
     * @param data     js传入的数据
     * @param function Android返回给JS的回调
     */
    void handler(String data, CallBackFunction function);

    /**
     * 让Activity进行onActivityResult
     *
     * @param requestCode 请求CODE
     * @param resultCode  响应结果
     * @param data        Data
     */
    void callOnActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 主线程方法调用
     *
     * @param msg 消息
     */
    void disposeMainHandlerCallMethod(Message msg);

    /**
     * 处理网络请求成功
     *
     * @param requestCode 请求码
     * @param result      结果
     */
    void requestWebServerSuccess(int requestCode, String result);

    /**
     * 处理网络请求失败
     *
     * @param requestCode 请求码
     * @param msg         失败信息
     */
    void requestWebServerFailure(int requestCode, String msg);
}
