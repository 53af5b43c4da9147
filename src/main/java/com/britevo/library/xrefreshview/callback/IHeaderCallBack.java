package com.britevo.library.xrefreshview.callback;

/**
 * This interface is mainly used for customizing refreshing header view;
 * 该接口主要用于自定义刷新头部view时使用；
 */
public interface IHeaderCallBack {

	/**
	 * 当刷新的正常状态
	 */
	void onStateNormal();

	/**
	 * 当刷新的释放刷新状态
	 */
	void onStateReady();

	/**
	 * 当刷新的刷新中状态
	 */
	void onStateRefreshing();

	/**
	 * 当刷新的刷新结束状态
	 */
	void onStateFinish();

	/**
	 * When refresh, call this method, so you can update refresh time;
	 * 当刷新时，运行该函数，因此你可以更新刷新时间；
	 */
	void setRefreshTime(long lastRefreshTime);

	/**
	 * Callback this method when header view move
	 */
	void onHeaderMove(double visibleRatio, int headerHeight, int visibleHeight);

	/**
	 * 显示headerview
	 */
	void show();

	/**
	 * 隐藏headerview
	 */
	void hide();

	/**
	 * 获取headerview的高度
	 */
	int getHeaderHeight();
}
