/*
 * Logs a debug message when the screen turns on or when the user unlocks the device; it does
 * nothing else with either event.
 */
package com.meltavel.huizhixin.phone.bordercast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.util.LogUtils;

public class ReceiverVicky extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an action there is nothing to match, so bad or empty deliveries are dropped
        // quietly.
        if(context == null || intent == null || intent.getAction() == null){
            return;
        }
        // Only these two actions are handled; any other action falls through both branches with no
        // effect.
        if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
            LogUtils.d("广播:屏幕点亮检测广播!");
        }else if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
            LogUtils.d("广播:锁屏解锁检测广播!");
        }
    }
}
