package com.britevo.library.xrefreshview.callback;

import com.britevo.library.xrefreshview.XRefreshView;

/**
 * This interface is mainly used for customizing refreshing footer view;
 * 该接口主要用于自定义加载更多footer view时使用；
 */
public interface IFooterCallBack {

	/**
	 * 当加载更多执行时候
	 */
	void onStateReady();

	/**
	 * 当加载更多加载的时候
	 */
	void onStateRefreshing();

	/**
	 * Called when load complete
	 * 当加载更多加载结束的时候
	 */
	void onStateComplete();

	/**
	 * When load more, call this method, so you can hide your footer view;
	 * 当加载更多时，运行该函数，因此你可以隐藏你的footer view；
	 *
	 * @param show if show
	 */
	void show(boolean show);

	/**
	 * 当加载更多结束的时候
	 */
	void onStateFinish(final boolean hideFooter);

	void callWhenNotAutoLoadMore(XRefreshView.XRefreshViewListener xRefreshViewListener);

	int getFooterHeight();

	boolean isShowing();
}
