/*
 * Shows one page of the bundled HTML5 app inside a Cordova web view and hands the page's selection
 * back to the caller as an activity result. initializeFunction reads the route from the
 * ParamWebLoadUrl extra, wraps the web view in a no-data view and registers the
 * CordovaPluginForVicky plugin. It then loads the page through getActivityContentData, which runs
 * again whenever the no-data view accepts a tap. disposeActivityResult turns the entrance URL and
 * an optional JSON object into a result code and intent, then calls backToPrevActivity.
 */
package com.meltavel.huizhixin.phone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.britevo.library.config.StephenConfig;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenCommonNoDataView;
import com.meltavel.huizhixin.library.tool.OnMyWebViewListener;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.html5.CordovaPluginForVicky;
import com.meltavel.huizhixin.phone.tool.StephenCordovaTool;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;

import org.apache.cordova.PluginEntry;
import org.json.JSONObject;

/**
 * 主界面html5界面
 */
public class MainHtml5WebViewActivity extends BaseLocalActivity {

    /**
     * Route appended after the # of the local index page. While it is null or empty,
     * getActivityContentData loads nothing.
     */
    private String webLoadUrl = null;
    /**
     * Intent extra key under which callers pass the route to load.
     */
    public static final String ParamWebLoadUrl = "ParamWebLoadUrl";
    public static final String ResultKey = "ResultKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, including returns from activities started by the page, mainHandler is
        // asked to close the loading indicator.
        mainHandler.sendEmptyMessage(StephenConfig.msg_closeLoading);
    }

    @Override
    protected void initializeFunction() {

        if (getIntent() != null) {
            webLoadUrl = getIntent().getStringExtra(ParamWebLoadUrl);
        }

        stephenCordovaTool = new StephenCordovaTool(MainHtml5WebViewActivity.this);
        stephenCommonNoDataView = new StephenCommonNoDataView(this);
        // The no-data view wraps the system web view, so its final view becomes the content
        // instead of the web view itself.
        stephenCommonNoDataView.initAndInjectNoDataViewForAllView(stephenCordovaTool.getSystemWV());
        stephenCommonNoDataView.setCenterTextTopHintImg(getResources().getDrawable(R.drawable.pic_load_data_hint), 100, 100, 5);
        stephenCommonNoDataView.setNoDataViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stephenCommonNoDataView.isResponseClick()) {
                    getActivityContentData();
                }
            }
        });

        setContentView(stephenCommonNoDataView.getFinalCreateView());
        stephenCommonNoDataView.setNoDataViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stephenCommonNoDataView.isResponseClick()) {
                    getActivityContentData();
                }
            }
        });
        //通过代码添加插件对象
        stephenCordovaTool.addPluginEntrie(new PluginEntry(StephenCordovaTool.PluginNameAry[0], CordovaPluginForVicky.class.getCanonicalName(), true));

        stephenCordovaTool.initCordovaWebView(new OnMyWebViewListener(this, stephenCommonNoDataView) {
        });

        getActivityContentData();
    }

    @Override
    protected boolean getActivityContentData(Object... resultParams) {
        if (stephenCordovaTool != null && !TextUtils.isEmpty(webLoadUrl)) {
            stephenCordovaTool.loadUrl(new StringBuilder("file:///android_asset/www/index.html#").append(webLoadUrl)
                    .append(webLoadUrl.contains("?") ? "&loginUserId=" : "?loginUserId=").append(StephenUserInfoTool.getInstance().getSaveLoginUser(this).getId())
                    .append("&loginMd5Key=").append(SharedUtil.getString(this, "loginMd5Key")).toString());
        }

        // The superclass result is returned whether or not a page was loaded.
        return super.getActivityContentData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (stephenCordovaTool != null) {
            // Forwarded so that results of activities started from the web page reach the Cordova
            // side.
            stephenCordovaTool.callOnActivityResult(requestCode, resultCode, intent);
        }
    }

    //实现方法处理接收result信息
    public void disposeActivityResult(String entranceUrl, JSONObject resultJsonObj) {
        try {
            if (resultJsonObj != null) {
                // Code 32 carries the picked loan and 31 the picked trade back to MainActivity,
                // which hands both to the Mark tab.
                if (entranceUrl.contains("/pkgcredits") || entranceUrl.contains("/suitproduct")) {
                    Intent selectLoanIntent = new Intent();
                    selectLoanIntent.putExtra("TaskId", resultJsonObj.getLong("taskId"));
                    selectLoanIntent.putExtra("QuestionnaireId", resultJsonObj.getLong("researchApplyId"));
                    selectLoanIntent.putExtra("SelectLoanId", resultJsonObj.getLong("selectLoanId"));
                    selectLoanIntent.putExtra("SelectLoanName", resultJsonObj.getString("selectLoanName"));
                    selectLoanIntent.putExtra("SelectLoanVersion", resultJsonObj.getInt("selectLoanVersion"));
                    setResult(32, selectLoanIntent);
                } else if (entranceUrl.contains("/industries")) {
                    Intent selectTradeIntent = new Intent();
                    selectTradeIntent.putExtra("SelectTradeId", resultJsonObj.getLong("selectTradeId"));
                    selectTradeIntent.putExtra("SelectTradeName", resultJsonObj.getString("selectTradeName"));
                    setResult(DefaultConfig.result_ActivitySelectForMark, selectTradeIntent);
                }
            } else {
                // With no JSON, only these four path fragments set the jump result. Any other
                // entrance URL leaves without a result being set here.
                if (entranceUrl.contains("/creditapplication") || entranceUrl.contains("/loanview") || entranceUrl.contains("/uploadimage") || entranceUrl.contains("/customerinfo")) {
                    setResult(DefaultConfig.jump_ActivityToWorkCustomer, null);
                }
            }

            // Reached for every entrance URL that does not throw, including ones that match no
            // branch.
            backToPrevActivity();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showLongTimeHintInfo(curActivity, e.getMessage());
        }
    }

    @Override
    public boolean backCheckOperation() {
        // The back action only asks for confirmation. backToPrevActivity runs only from the
        // dialog's 返回 button, and false is returned either way.
        Utils.showAlertInfoDialog(curActivity, "确认吗?", "返回建议点击左上角返回键!\n本处返回可能导致部分操作失效!", "返回", "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                backToPrevActivity();
            }
        }, null);

        return false;
    }

}
