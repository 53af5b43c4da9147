/*
 * Besides per-process startup, the application object acts as a holder for app-wide state that
 * other classes read and write through its accessors: the main web view activity, the web view
 * JavaScript command handler, the push-open type, and a static pending customer parameter.
 * startInitializeOperation runs the upgrade check: it serialises a request bean to JSON and posts
 * it to the Xy API prefix. It then parses the reply and, when the server reports a higher version
 * than the installed one, shows an upgrade dialog through the given activity's handler one second
 * later.
 */
package com.meltavel.huizhixin.phone.config;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.StephenRequestAsyncTask;
import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.library.tool.ExceptionHandlerHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.MainWebViewActivity;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.bean.BeanRequestNewVersionInfo;
import com.meltavel.huizhixin.phone.bean.BeanResponseNewVersionInfo;
import com.meltavel.huizhixin.phone.bean.CustomerCreditParam;
import com.meltavel.huizhixin.phone.html5.DisposeWebViewJsCommand;
import com.meltavel.huizhixin.phone.tool.StephenDialogTool;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Sets up logging in every process, and sets up the SDKs, the crash log and the shared HTTP client
 * only in the main process. It also runs the version check for an activity.
 */
public class StephenApplication extends MultiDexApplication {

    /**
     * Kept until setMainWebViewActivity replaces it; nothing in this class clears it.
     */
    private MainWebViewActivity mainWebViewActivity;
    /**
     * Null means no push-open type has been recorded. The field is public, so it can also be set
     * without the setter.
     */
    public Integer pushOpenType = null;
    /**
     * Static, so the same value is shared by every caller, no matter which instance it is reached
     * through.
     */
    public static CustomerCreditParam customerCreditParam;// 营销后待打开申请记录的客户
    private DisposeWebViewJsCommand disposeWebViewJsCommand;

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first: getString reads resources through the base context, which is
        // attached only by this call.
        super.attachBaseContext(base);
        LogUtils.allowD = true;
        LogUtils.allowV = false;
        LogUtils.customTagPrefix = getString(R.string.log_tag_name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android creates the Application once per process of the app. Only the process named
        // after the package sets up push, the crash log, crash reporting and the HTTP client, and a
        // null or empty name skips all of it.
        String processName = Utils.getProcessName(this, android.os.Process.myPid());
        // only initialize in the main process
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            // Creates the HuiZhiXin directory under the external storage root if it does not
            // already exist.
            Utils.ViewOrCreateDir(Utils.getSD_CardRootPath() + "/HuiZhiXin");
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
            JPushInterface.resumePush(this);
            // Installed before the crash reporter, which hands each crash on to it: the crash
            // lands in DefaultConfig.logFileName, where StephenErrorFileTool looks.
            ExceptionHandlerHelper.getInstance().init(this, DefaultConfig.logFileName);
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
            LoggerInterceptor loggerInterceptor = new LoggerInterceptor("StephenLog");
            // Connect and read timeouts are 10 seconds each. The interceptor logs each request and
            // response under the "StephenLog" tag.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(loggerInterceptor)
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .build();
            // Registers this client as the shared one, so OkHttpUtils calls elsewhere use these
            // timeouts and this logging.
            OkHttpUtils.initClient(okHttpClient);
        }
    }

    /**
     * A reply counts as usable only if it is non-empty and contains none of the three
     * network-error strings from resources. A reply that contains one of them is skipped even if
     * it is otherwise valid JSON.
     */
    private boolean checkResultContentIsJson(String returnMsg) {
        return !TextUtils.isEmpty(returnMsg) && !returnMsg.contains(getString(R.string.NetworkNotConnErrorStr)) &&
                !returnMsg.contains(getString(R.string.NetworkRequestErrorCode)) && !returnMsg.contains(getString(R.string.NetworkRequestExceptionStr));
    }

    /**
     * A null activity returns without sending anything. The dialog is shown only when the status
     * equals DefaultConfig.successCode, biz is present, and the installed version code is lower:
     * installed 12 against server 13 shows it, while 13 against 13 does nothing.
     */
    public void startInitializeOperation(final BaseLocalActivity mainActivity) {
        if (mainActivity == null) {
            return;
        }
        BeanRequestNewVersionInfo newVersionInfo = new BeanRequestNewVersionInfo(mainActivity);
        // Biz is an inner class, so it has to be created through an existing request instance.
        newVersionInfo.setBiz(newVersionInfo.new Biz());
        StephenRequestAsyncTask requestNewVersion = new StephenRequestAsyncTask(mainActivity, null,
                DefaultConfig.getXyWebApiDomainPrefix() + DefaultConfig.GetNewVersionInfo,
                "POST", false, new StephenRequestAsyncTask.RequestCallback() {
            @Override
            public void onRequestPrepare() {

            }

            @Override
            public void onCompleted(String returnMsg) {
                if (checkResultContentIsJson(returnMsg)) {
                    final BeanResponseNewVersionInfo responseNewVersionInfo = JsonUtil.fromJson(returnMsg, BeanResponseNewVersionInfo.class);
                    if (responseNewVersionInfo != null && DefaultConfig.successCode.equals(responseNewVersionInfo.getStatusCode())) {
                        if (responseNewVersionInfo.getBiz() != null) {
                            if (Utils.getCurrentVersionCode(mainActivity) < responseNewVersionInfo.getBiz().getVersion()) {
                                // The runnable runs on the activity's mainHandler after 1000 ms,
                                // and it captures the parsed response, which is why that variable
                                // is final.
                                mainActivity.mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new StephenDialogTool(mainActivity).checkCreateDownloadUpgradeDialog(responseNewVersionInfo.getBiz());
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            }

            @Override
            public void onChangeProgress(int progress, int count) {

            }

            @Override
            public boolean onCancel() {
                return false;
            }

        });
        // The request body is the JSON form of newVersionInfo, including the Biz set above.
        requestNewVersion.execute(null, JsonUtil.toJson(newVersionInfo));
    }

    public MainWebViewActivity getMainWebViewActivity() {
        return mainWebViewActivity;
    }

    public void setMainWebViewActivity(MainWebViewActivity mainWebViewActivity) {
        this.mainWebViewActivity = mainWebViewActivity;
    }

    public DisposeWebViewJsCommand getDisposeWebViewJsCommand() {
        return disposeWebViewJsCommand;
    }

    public void setDisposeWebViewJsCommand(DisposeWebViewJsCommand disposeWebViewJsCommand) {
        this.disposeWebViewJsCommand = disposeWebViewJsCommand;
    }

    public Integer getPushOpenType() {
        return pushOpenType;
    }

    public void setPushOpenType(Integer pushOpenType) {
        this.pushOpenType = pushOpenType;
    }
}
