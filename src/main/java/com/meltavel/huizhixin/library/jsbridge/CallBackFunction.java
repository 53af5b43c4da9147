package com.meltavel.huizhixin.library.jsbridge;

/**
 * 说明：回调接口
 */
public interface CallBackFunction {
    /**
     * 回调给js数据
     *
     * @param data 回调给js的数据
     */
    void onCallBack(String data);
}
