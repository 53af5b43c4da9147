package com.britevo.library.views;

import android.view.View;

/**
 * 传递数据的回调方法
 */
public interface FragmentLoadedCallBack {
	/**
	 * 传递参数
	 * 
	 * @param dataType      需要的数据类型
	 * @param v             需要的View
	 * @param objects       根据业务逻辑传递的参数
	 */
	public void FragmentLoadedMethod(int dataType, View v, Object... objects);
}
