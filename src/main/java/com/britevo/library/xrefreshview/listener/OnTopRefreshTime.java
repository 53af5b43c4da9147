package com.britevo.library.xrefreshview.listener;

/***
 * 该接口主要用于回调判断滚动是否在顶部的方法；
 */
public interface OnTopRefreshTime {

	/**
	 * 判断滚动是否在顶部
	 */
	boolean isTop();
}
