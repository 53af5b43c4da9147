/*
 * Connects page-load events to an activity's loading dialog and to a no-data view used as the
 * error page. onPageStarted clears the error flag, and onReceivedError sets it and shows the error
 * view. onPageFinished hides the dialog, and it hides the error view only if no error was flagged
 * since the last start. Dialog calls happen only when the activity is a BaseActivity, and view
 * calls only when a no-data view was given.
 */
package com.meltavel.huizhixin.library.tool;

import android.app.Activity;

import com.britevo.library.activity.BaseActivity;
import com.britevo.library.views.StephenCommonNoDataView;
import com.meltavel.huizhixin.library.jsbridge.OnWebViewListener;

import org.xwalk.core.XWalkView;

/**
 * 网页加载监听的默认实现: 加载中可显示加载框, 加载出错显示缺省页, 页面加载完成(未出错)隐藏缺省页
 */
public abstract class OnMyWebViewListener implements OnWebViewListener {
    private Activity activity;
    private boolean isShowLoading;//加载时是否显示加载框
    private boolean isShowErrorView;//出错时是否显示缺省页
    private StephenCommonNoDataView noDataView;
    /**
     * Reset at every start so that an error from the previous load does not keep the error view up
     * after a successful reload.
     */
    private boolean isLoadError = false;//本次加载是否出错

    public OnMyWebViewListener(Activity activity, StephenCommonNoDataView noDataView) {
        // By default both the loading dialog and the error view are enabled.
        this(activity, true, true, noDataView);
    }

    public OnMyWebViewListener(Activity activity, boolean isShowLoading, boolean isShowErrorView, StephenCommonNoDataView noDataView) {
        this.activity = activity;
        this.isShowLoading = isShowLoading;
        this.isShowErrorView = isShowErrorView;
        this.noDataView = noDataView;
    }

    @Override
    public void onPageStarted(XWalkView view, String url) {
        isLoadError = false;
        // Activities that do not extend BaseActivity get no dialog, even when isShowLoading is
        // true.
        if (isShowLoading && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog("页面加载中...");
        }
    }

    @Override
    public void onPageFinished(XWalkView view, String url) {
        if (isShowLoading && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoadingDialog();
        }
        // The system web view reports a finish after a failed load too; the error view stays then.
        if (!isLoadError && noDataView != null) {
            noDataView.setNoDataViewHide();
        }
    }

    @Override
    public void onReceivedError(XWalkView view, int errorCode, String description, String failingUrl) {
        isLoadError = true;
        // The dialog is closed here as well, so it comes down without waiting for onPageFinished.
        if (isShowLoading && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoadingDialog();
        }
        if (isShowErrorView && noDataView != null) {
            // The description reported by the web view is placed inside the hint, for example
            // "页面加载失败(net::ERR_FAILED)".
            noDataView.setNoDataViewShow("页面加载失败(" + description + ")");
        }
    }

    @Override
    public boolean onOverrideUrlLoading(XWalkView view, String url) {
        // Returning false lets the web view load the URL itself.
        return false;
    }

    @Override
    public void onReceivedTitle(XWalkView view, String title) {
    }
}
