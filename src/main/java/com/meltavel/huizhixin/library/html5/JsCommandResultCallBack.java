/*
 * Wraps a CallBackFunction so native code can answer a web-layer call with a JSON string of the
 * form {"isSuccess":...}, adding a data or msg field only when that text is non-empty. When the
 * wrapped callback is null, every reply is silently dropped.
 */
package com.meltavel.huizhixin.library.html5;

import android.text.TextUtils;

import com.meltavel.huizhixin.library.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsCommandResultCallBack {

    /**
     * web层方法回调类
     */
    private CallBackFunction callBackFunction;

    /**
     * 构造方法
     *
     * @param callBackFunction web层方法回调类
     */
    public JsCommandResultCallBack(CallBackFunction callBackFunction) {
        this.callBackFunction = callBackFunction;
    }

    /**
     * 返回成功,回调带data
     *
     * @param data 返回的数据,回调后data的方式是在data前后加上""
     */
    public void success(String data) {
        success(false, data);
    }

    /**
     * 返回成功,回调带data
     *
     * @param ignoreJson 是否忽略检测json格式,如果设置为true则会将整个字符串放在""里面,否则会检测是否是json,是json不放在"",否则放到""里面
     * @param data       返回的数据
     */
    public void success(boolean ignoreJson, String data) {
        if (!TextUtils.isEmpty(data)) {
            // The JSON test only checks that both braces appear, so data {"id":1} is inserted raw,
            // giving {"isSuccess":true,"data":{"id":1}}, while abc falls through to the quoted
            // branch.
            if (!ignoreJson && data.contains("{") && data.contains("}")) {//data是个json
                if (callBackFunction != null) {
                    callBackFunction.onCallBack("{\"isSuccess\":true,\"data\":" + data + "}");
                }
            } else {
                if (callBackFunction != null) {
                    // JSONObject.quote adds the surrounding quotes and escapes special characters,
                    // so abc becomes {"isSuccess":true,"data":"abc"}.
                    callBackFunction.onCallBack("{\"isSuccess\":true,\"data\":" + JSONObject.quote(data) + "}");
                }
            }
        } else {
            if (callBackFunction != null) {
                callBackFunction.onCallBack("{\"isSuccess\":true}");
            }
        }
    }

    /**
     * 返回失败
     *
     * @param msg 返回的异常信息提示,回调后msg的方式为""+msg+""
     */
    public void error(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Removes every 's and then every remaining apostrophe before quoting, so it's Tom's
            // becomes it Tom.
            msg = msg.replaceAll("'s", "").replaceAll("'", "");
            if (callBackFunction != null) {
                callBackFunction.onCallBack("{\"isSuccess\":false,\"msg\":" + JSONObject.quote(msg) + "}");
            }
        } else {
            if (callBackFunction != null) {
                callBackFunction.onCallBack("{\"isSuccess\":false}");
            }
        }
    }
}
