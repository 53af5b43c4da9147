/*
 * Handles notification-opened broadcasts and ignores every other action. It asks the application
 * for the running main screen; if one exists, it brings it forward and tells it the push type
 * directly. Otherwise it stores the type in the application and restarts through SplashActivity
 * with the notification's extras attached.
 */
package com.meltavel.huizhixin.phone.bordercast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.meltavel.huizhixin.phone.activity.MainWebViewActivity;
import com.meltavel.huizhixin.phone.activity.SplashActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.config.StephenApplication;

import org.json.JSONObject;

/**
 * 推送通知被打开:主界面在运行时带到前台并打开对应界面;否则记下打开类型(附加字段pushOpenType,1-4),经启动页进入,登录后打开对应界面
 */
public class ReceiverJPushOpen extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            MainWebViewActivity mainWebViewActivity = ((StephenApplication) context.getApplicationContext()).getMainWebViewActivity();
            if (mainWebViewActivity != null) {
                //主界面已在运行:带到前台,由它直接打开对应界面
                context.startActivity(new Intent(context, MainWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                try {
                    // A missing extra or a missing pushOpenType throws and is caught, so the
                    // screen still comes forward but no specific view is opened.
                    mainWebViewActivity.checkStartCorrespondingUi(new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).getInt("pushOpenType"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                ((StephenApplication) context.getApplicationContext()).setPushOpenType(new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).getInt("pushOpenType"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent splashIntent = new Intent(context, SplashActivity.class);
            // The notification's whole extras bundle is forwarded under pushOpenExtra, which
            // SplashActivity reads and passes on.
            splashIntent.putExtra(DefaultConfig.pushOpenExtra, intent.getExtras());
            // CLEAR_TOP removes any activities above an existing splash screen in the task.
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(splashIntent);
        }
    }
}
