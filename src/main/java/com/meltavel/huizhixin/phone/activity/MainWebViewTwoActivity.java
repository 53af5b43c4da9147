/*
 * A second-level screen that hosts one H5 page in a crosswalk web view wrapped by a no-data view.
 * A tap on the error view reloads loadUrl, and the listener records when a load has finished.
 * initializeFunction registers the page commands, resolves the target URL from the intent, loads
 * it and then sends any attached data to the page. Back presses go to the page's backToPrevUI once
 * a load has finished. Pages close the screen through disposeActivityResult.
 */
package com.meltavel.huizhixin.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.britevo.library.views.StephenCommonNoDataView;
import com.meltavel.huizhixin.library.tool.OnMyWebViewListener;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.html5.DisposeWebViewJsCommand;
import com.meltavel.huizhixin.phone.tool.StephenCrossWalkTool;

import org.json.JSONObject;
import org.xwalk.core.XWalkView;

/**
 * 二级H5页面: 加载ParamWebLoadUrl(完整链接或路由), 页面命令由自己的DisposeWebViewJsCommand处理,
 * 结果(doBack/doDismiss/showLoginView的action, 43/44/45)返回MainWebViewActivity
 */
public class MainWebViewTwoActivity extends BaseLocalActivity {

    /**
     * Set at the first finished load, including a finish after an error, and never cleared in this
     * class.
     */
    private boolean isLoadFinish = false;//页面完成加载后交给H5处理返回
    /**
     * Kept so that a tap on the error view reloads the same address.
     */
    private String loadUrl;//当前加载的URL

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    protected void initializeFunction() {
        stephenCrossWalkTool = new StephenCrossWalkTool(this);

        stephenCommonNoDataView = new StephenCommonNoDataView(this);
        // The no-data view wraps the web view, and the combined view becomes the content view
        // below.
        stephenCommonNoDataView.initAndInjectNoDataViewForAllView(stephenCrossWalkTool.getBridgeWebView());
        stephenCommonNoDataView.setCenterTextTopHintImg(getResources().getDrawable(R.drawable.pic_load_data_hint), 100, 100, 5);
        stephenCommonNoDataView.setNoDataViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击重新加载
                if (stephenCommonNoDataView.isResponseClick()) {
                    stephenCrossWalkTool.loadUrl(loadUrl);
                }
            }
        });
        setContentView(stephenCommonNoDataView.getFinalCreateView());

        // The loading dialog is off and the error view is on; the override also marks the load as
        // finished.
        stephenCrossWalkTool.initJsBridgeWebView(false, new OnMyWebViewListener(this, false, true, stephenCommonNoDataView) {
            @Override
            public void onPageFinished(XWalkView view, String url) {
                super.onPageFinished(view, url);
                isLoadFinish = true;
            }
        });
        stephenCrossWalkTool.addHtmlCallNativeCommandAry(new DisposeWebViewJsCommand(this), DisposeWebViewJsCommand.ExecActionHtml5AllCommandAry);

        //完整链接直接加载, 路由按Vue/Angular拼接前缀
        String paramUrl = getLocalIntent().getStringExtra("ParamWebLoadUrl");
        // Complete http(s) or file URLs are used unchanged.
        if (URLUtil.isNetworkUrl(paramUrl) || URLUtil.isFileUrl(paramUrl)) {
            loadUrl = paramUrl;
        } else if (DefaultConfig.isCurrentVueUrl(paramUrl)) {
            // Vue routes get the server prefix when SplashActivity.isLoadServerUrl is true, and
            // otherwise the local HTML5 address held by MainWebViewActivity.
            loadUrl = (SplashActivity.isLoadServerUrl ? DefaultConfig.getWebVueDomainPrefix() : MainWebViewActivity.loadHtml5Address) + paramUrl;
        } else {
            // Any other value is treated as a route under the H5 domain prefix.
            loadUrl = DefaultConfig.getWebH5DomainPrefix() + paramUrl;
        }
        stephenCrossWalkTool.loadUrl(loadUrl);

        //附带的数据在页面加载完成后交给页面
        String loadData = getLocalIntent().getStringExtra("ParamLoadData");
        if (!TextUtils.isEmpty(loadData)) {
            // The extra is passed unchanged as the command data, and a null callback means no
            // reply is expected.
            stephenCrossWalkTool.nativeCallHtmlCommand(DisposeWebViewJsCommand.N_GetLoanViewParams, loadData, null);
        }
    }

    /**
     * 页面要求关闭(doBack/doDismiss/showLoginView): param作为返回Intent的action交给MainWebViewActivity
     */
    public void disposeActivityResult(String param, JSONObject args) {
        Intent intent = new Intent();
        // The page's command name travels back as the result intent's action.
        intent.setAction(param);
        setResult(RESULT_OK, intent);
        backToPrevActivity();
    }

    @Override
    public boolean backCheckOperation() {
        //页面加载完成时交给H5处理返回
        if (stephenCrossWalkTool != null && isLoadFinish) {
            stephenCrossWalkTool.execJsMethod("backToPrevUI");
            return false;
        }
        return true;
    }
}
