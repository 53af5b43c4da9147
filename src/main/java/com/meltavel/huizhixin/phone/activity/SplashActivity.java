/*
 * Restores the persisted page source and environment into static configuration, then opens exactly
 * one next screen and finishes itself. The statics are set before the next activity starts,
 * because URL building elsewhere reads them. Push extras from the launching intent are forwarded
 * only on the bank-selection and main-screen paths.
 */
package com.meltavel.huizhixin.phone.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;

/**
 * 启动入口:恢复加载环境及页面来源,再按首次运行/是否已选银行进入对应界面
 */
public class SplashActivity extends BaseLocalActivity {

    /**
     * true:页面从服务器(/vue/#)加载; false:加载下载的Zip或内置页面
     */
    public static boolean isLoadServerUrl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    protected void initializeFunction() {
        //恢复ChangeBankActivity中切换的页面来源及预生产环境
        isLoadServerUrl = SharedUtil.getBoolean(curActivity, DefaultConfig.isLoadServerUrl, false);
        if (SharedUtil.getBoolean(curActivity, DefaultConfig.isLoadPreEnv, false)) {
            // These overwrite the static DefaultConfig values for the rest of the process.
            DefaultConfig.WebLocalSuffix = "https://phoneb";
            DefaultConfig.WebIpAndPort = "https://phoneb.mobilebank.example";
        }
        //推送打开时携带的参数,继续传递
        Bundle pushOpenExtra = getLocalIntent().getBundleExtra(DefaultConfig.pushOpenExtra);
        // The default of true makes a missing flag count as a first run. It is cleared before
        // leaving, so the guide appears once, and push extras are not passed to it.
        if (SharedUtil.getBoolean(curActivity, DefaultConfig.firstRunFlag, true)) { //首次运行或升级后,进入引导页
            SharedUtil.putBoolean(curActivity, DefaultConfig.firstRunFlag, false);
            Utils.startActivityAndFinish(curActivity, GuideActivity.class);
        } else if (TextUtils.isEmpty(SharedUtil.getString(curActivity, DefaultConfig.localBankDomain))) { //未选择银行
            Bundle bundle = new Bundle();
            // Nested under the same key, so ChangeBankActivity can pass it on.
            bundle.putBundle(DefaultConfig.pushOpenExtra, pushOpenExtra);
            Utils.startActivityAndFinish(curActivity, ChangeBankActivity.class, bundle);
        } else {
            // The extras bundle is handed over directly and may be null when the app was not
            // opened from a push.
            Utils.startActivityAndFinish(curActivity, MainWebViewActivity.class, pushOpenExtra);
        }
    }
}
