package com.meltavel.huizhixin.library.jsbridge;

import org.xwalk.core.XWalkView;

/**
 * 说明：web监听接口
 */
public interface OnWebViewListener {
    /**
     * 当页面加载开始后回调
     *
     * @param view 控件
     * @param url  url
     */
    void onPageStarted(XWalkView view, String url);

    /**
     * 当页面加载结束后回调
     *
     * @param view 控件
     * @param url  url
     */
    void onPageFinished(XWalkView view, String url);

    /**
     * 当页面发生错误后回调
     * @param view          控件
     * @param errorCode     错误状态码
     * @param description   错误描述
     * @param failingUrl    出错的url
     */
    void onReceivedError(XWalkView view, int errorCode, String description, String failingUrl);

    /**
     * 是否拦截此次url加载
     * @param view  控件
     * @param url   url
     * @return      true为拦截，否则不拦截
     */
    boolean onOverrideUrlLoading(XWalkView view, String url);

    /**
     * 当接收到标题后
     * @param view  控件
     * @param title 标题
     */
    void onReceivedTitle(XWalkView view, String title);
}
