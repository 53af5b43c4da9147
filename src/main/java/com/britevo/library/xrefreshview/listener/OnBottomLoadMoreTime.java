package com.britevo.library.xrefreshview.listener;

/***
 * This interface is used to call back the function of judging whether the scrolling is at the bottom;
 * 该接口主要用于回调判断滚动是否在底部的方法；
 */
public interface OnBottomLoadMoreTime {

	/**
	 * 判断滚动是否在底部
	 * @return 是否是在底部
	 */
	boolean isBottom();
}
