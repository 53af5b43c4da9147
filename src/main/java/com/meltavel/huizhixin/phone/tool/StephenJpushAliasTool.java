/*
 * Binds this device's JPush registration to the logged-in user's id as its alias.
 * startJPushOnlyAlias computes the alias and posts message 32 to a handler, which resumes push and
 * sets the alias. After each failed attempt the handler reposts the same message one second later,
 * until the SDK reports code 0.
 */
package com.meltavel.huizhixin.phone.tool;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.britevo.library.utils.SharedUtil;

import java.util.Set;

/**
 * 当前任务单元【推送Alias】
 */
public class StephenJpushAliasTool {
    private String alias = "";
    private Activity curActivity;
    private SetAliasHandler setAliasHandler;

    public StephenJpushAliasTool(Activity curActivity){
        this.curActivity = curActivity;
        setAliasHandler = new SetAliasHandler();
    }

    /**
     * 设置Alias
     * @param isSet
     */
    public void startJPushOnlyAlias(boolean isSet){
        long userId = SharedUtil.getLong(curActivity,"loginUserIdNum");
        // With isSet true and a stored id of 42, the alias is 42; with isSet false, or a stored id
        // of -1, it is the empty string.
        alias = isSet?-1L != userId?String.valueOf(userId):"":"";
        System.out.println(JPushInterface.getRegistrationID(curActivity)+"====="+JPushInterface.getConnectionState(curActivity)+"===========setJPushOnlyAlias Start==>Alias:"+alias);
        setAliasHandler.sendEmptyMessage(32);
    }

    /**
     * Built with the default constructor, so it binds to the Looper of the thread that creates
     * this tool, which must have one.
     */
    class SetAliasHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 32:
                    JPushInterface.resumePush(curActivity);
                    // The alias field is read each time an attempt runs, so a later start call
                    // changes what retries send.
                    JPushInterface.setAlias(curActivity, alias, new TagAliasCallback() {
                        @Override
                        public void gotResult(int code, String message, Set<String> tags) {
                            if (code == 0) {
                                System.out.println("=============>setJPushOnlyAlias Success");
                            } else {
                                System.out.println("=============>setJPushOnlyAlias Failure,Retry...");
                                setAliasHandler.sendEmptyMessageDelayed(32,1000);
                            }
                        }
                    });
                    break;
            }
        }
    }
}
