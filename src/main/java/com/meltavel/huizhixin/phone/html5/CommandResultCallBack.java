package com.meltavel.huizhixin.phone.html5;

import com.meltavel.huizhixin.library.jsbridge.CallBackFunction;

/**
 * Wraps a JS-bridge callback so native code can reply to a web-page command with a JSON success or
 * failure result.
 */
public class CommandResultCallBack {
    private CallBackFunction callBackFunction;

    public CommandResultCallBack(CallBackFunction callBackFunction) {
        this.callBackFunction = callBackFunction;
    }

    public void success(String msg){
        // A null callback is allowed, and in that case the result is silently dropped rather than
        // throwing.
        if(callBackFunction != null){
            callBackFunction.onCallBack(CommandResultJsonString.getInstance().setResultSuccessMsg(msg));
        }
    }

    public void error(String msg){
        if(callBackFunction != null){
            callBackFunction.onCallBack(CommandResultJsonString.getInstance().setResultFailureMsg(msg));
        }
    }
}
