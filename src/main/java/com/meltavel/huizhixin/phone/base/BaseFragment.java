/*
 * Gives screen fragments a shared base. When the fragment attaches, it stores the host as a
 * BaseLocalActivity, also keeps the host as the tab-content listener when the host implements that
 * interface, and reads the parent and child page flags from its arguments. Subclasses override the
 * empty hooks for tab switching, data loading, activity results, main-handler messages and server
 * replies. The base class itself calls only two of them: destroyFragment from onDestroy, and
 * getFragmentContentData from checkInitializationData. Views registered through
 * setUiViewClickListener send their clicks to onClick, which hides the soft keyboard.
 */
package com.meltavel.huizhixin.phone.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.britevo.library.views.StephenCommonNoDataView;
import com.meltavel.huizhixin.phone.adapter.FragmentTabContentAdapter;
import com.meltavel.huizhixin.phone.tool.StephenCordovaTool;

public class BaseFragment extends Fragment implements View.OnClickListener {

	public static final String ParentFragmentFlag = "ParentFragmentFlag";// 父页面标识
	public static final String ChildFragmentFlag = "ChildFragmentFlag";// 子页面标识
	protected BaseLocalActivity activity;
	protected boolean isInitData = false;// 是否初始化了data
	protected StephenCordovaTool stephenCordovaTool;
	protected StephenCommonNoDataView stephenCommonNoDataView;
	protected FragmentTabContentAdapter fragmentTabContentAdapter;// 子页面Tab适配器
	protected FragmentTabContentAdapter.FragmentTabContentLoadedListener fragmentTabContentLoadedListener;
	/**
	 * Starts at 0 and changes only through the setter. Subclasses read it to decide which child
	 * tab to show first.
	 */
	private int defaultShowTabFlag = 0;// 默认显示的子页面Tab

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This cast throws ClassCastException for any host that is not a BaseLocalActivity, so
		// every host activity must extend it.
		this.activity = (BaseLocalActivity) activity;
		if (activity instanceof FragmentTabContentAdapter.FragmentTabContentLoadedListener) {
			fragmentTabContentLoadedListener = (FragmentTabContentAdapter.FragmentTabContentLoadedListener) activity;
		}
		try {
			// With no arguments, getArguments() returns null and the exception is swallowed, so
			// both flags stay -1. With a bundle that lacks a key, getInt returns 0 for that flag.
			this.parentFragmentFlag = getArguments().getInt(ParentFragmentFlag);
			this.childFragmentFlag = getArguments().getInt(ChildFragmentFlag);
		} catch (Exception e) {
		}
	}

	/**
	 * -1 is kept only when reading the arguments failed.
	 */
	private int parentFragmentFlag = -1;
	private int childFragmentFlag = -1;

	/** 获取页面布局对象 */
	protected <T extends View> T findUiViewToInstantiation(View mainView, int viewID) {
		// The cast is unchecked. A wrong T therefore fails with ClassCastException at the caller's
		// assignment, not inside this method.
		return (T) mainView.findViewById(viewID);
	}

	/** 给控件添加单击事件监听器 */
	protected void setUiViewClickListener(View... view) {
		// A null array, an empty array and null elements are all skipped without error. Each view
		// that is present gets this fragment as its listener.
		if (null != view && view.length > 0) {
			if (view.length > 1) {
				for (View curView : view) {
					if (null != curView) {
						curView.setOnClickListener(this);
					}
				}
			} else {
				if (null != view[0]) {
					view[0].setOnClickListener(this);
				}
			}
		}
	}

	public FragmentTabContentAdapter getFragmentTabContentAdapter() {
		return fragmentTabContentAdapter;
	}

	public void setDefaultShowTabFlag(int defaultShowTabFlag) {
		this.defaultShowTabFlag = defaultShowTabFlag;
	}

	public int getDefaultShowTabFlag() {
		return defaultShowTabFlag;
	}

	/** 切换显示的子页面Tab */
	public void changeTabContentShow(int showTabFlag) {
	}

	/** 销毁Fragment时的处理 */
	protected void destroyFragment() {
	}

	@Override
	public void onDestroy() {
		// Subclass cleanup runs before the framework's own teardown in super.onDestroy.
		destroyFragment();
		super.onDestroy();
	}

	/**
	 * 检查是否初始化数据
	 */
	public void checkInitializationData() {
		if (!isInitData) {
			// The flag is set only when loading reports success, so a failed load is tried again
			// on the next call. The default implementation returns true, so the first call marks
			// the data as loaded.
			if (getFragmentContentData()) {
				isInitData = true;
			}
		}
	}

	/** 刷新或者初始化Fragment */
	public void refreshInitializationData(boolean isInitFragmentContent) {
	}

	/**
	 * 获取Fragment内容数据<br>
	 * 默认获取
	 * 
	 * @return 表示是否成功
	 */
	protected boolean getFragmentContentData(Object... args) {
		return true;
	}

	/** 获取Fragment过滤数据 */
	protected void getFragmentFilterContent() {
	};

	/** 执行退出后处理 */
	public void execOnActivityResult(int requestFlag, int resultStatusFlag, Intent requestIntent) {

	}

	/** 处理从主线程回调后的数据 */
	public void execDisposeMainHandlerCallMethod(Message msg) {

	}

	/** 请求服务器数据成功 */
	public void execRequestWebServerSuccess(int requestFlag, String responseStr) {
	}

	/** 请求服务器数据失败 */
	public void execRequestWebServerFailure(int requestFlag, String responseStr) {
	}

	@Override
	public void onClick(View v) {
		if (null != activity) {
			// activity stays null until onAttach runs, so a click that arrives earlier does
			// nothing here.
			activity.hideSystemInputMethod(v);
		}
	}

}
