/*
 * Wraps a content view in a FrameLayout and stacks a full-size TextView over it as the empty or
 * failure page, switched between GONE and VISIBLE. One of the two inject methods has to run before
 * the wrapper is shown, since that is where the content and the hint are put into the FrameLayout.
 * The hint is clickable, so while visible it takes taps away from the content beneath; the click
 * listener and the responseClick flag let the caller decide whether a tap reloads.
 */
package com.britevo.library.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britevo.library.R;
import com.britevo.library.utils.Utils;

/**
 * 缺省页控制:把内容视图包进一个FrameLayout,上面覆盖一个"无数据/加载失败"提示视图,可响应点击重新加载
 */
public class StephenCommonNoDataView {

	private Context context;
	private FrameLayout noDataWrapLy;
	private TextView noDataT;
	/**
	 * The view the caller should put on screen: the wrapper itself, or the given root view; null
	 * until an inject method runs.
	 */
	private View finalCreateView;
	//当前缺省页是否响应点击
	private boolean responseClick = true;

	public StephenCommonNoDataView(Context context) {
		this.context = context;
		noDataWrapLy = new FrameLayout(context);
		noDataT = new TextView(context);
		noDataT.setGravity(Gravity.CENTER);
		noDataT.setTextSize(15);
		noDataT.setTextColor(context.getResources().getColor(R.color.britevo_text_light_color));
		noDataT.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		// Clickable so the visible overlay consumes touches instead of passing them to the content
		// underneath.
		noDataT.setClickable(true);
		noDataT.setVisibility(View.GONE);
	}

	/**
	 * 包裹整个视图
	 */
	public View initAndInjectNoDataViewForAllView(View contentView) {
		wrapContentView(contentView);
		finalCreateView = noDataWrapLy;
		return finalCreateView;
	}

	/**
	 * 包裹rootView中的部分视图partView,包裹后的视图放在partView原来的位置,返回rootView
	 */
	public View initAndInjectNoDataViewForPartView(View partView, View rootView, ViewGroup.LayoutParams layoutParams) {
		ViewGroup parentView = (ViewGroup) partView.getParent();
		// The index is kept so the wrapper can take partView's exact place among its siblings.
		int partIndex = parentView != null ? parentView.indexOfChild(partView) : -1;
		if (parentView != null) {
			// partView has to leave its parent first, because a view can have only one parent and
			// it is about to be added to the wrapper.
			parentView.removeView(partView);
		}
		wrapContentView(partView);
		if (-1 != partIndex) {
			// The wrapper uses the caller's layoutParams; partView itself gets MATCH_PARENT inside
			// the wrapper.
			parentView.addView(noDataWrapLy, partIndex, layoutParams);
		}
		finalCreateView = rootView;
		return finalCreateView;
	}

	private void wrapContentView(View contentView) {
		// Content goes in before the hint, so the hint is drawn on top of it.
		noDataWrapLy.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		noDataWrapLy.addView(noDataT, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}

	public View getFinalCreateView() {
		return finalCreateView;
	}

	public void setCenterTextTopHintImg(int drawableRes, int widthDp, int heightDp, int paddingDp) {
		Utils.setTextViewAroundDrawable(context, noDataT, drawableRes, widthDp, heightDp, paddingDp, Gravity.TOP);
	}

	public void setCenterTextTopHintImg(Drawable drawable, int widthDp, int heightDp, int paddingDp) {
		Utils.setTextViewAroundDrawable(context, noDataT, drawable, widthDp, heightDp, paddingDp, Gravity.TOP);
	}

	public void setCenterTextTopHintImgHide() {
		// Clears drawables on all four sides, not only the top one.
		noDataT.setCompoundDrawables(null, null, null, null);
	}

	public void setNoDataViewClickListener(View.OnClickListener listener) {
		noDataT.setOnClickListener(listener);
	}

	/**
	 * Only stored by setNoDataViewShow; nothing in this class reads it, so the click listener has
	 * to check it.
	 */
	public boolean isResponseClick() {
		return responseClick;
	}

	public void setNoDataViewShow() {
		// Shows the default message with reloading on tap enabled.
		setNoDataViewShow(true, context.getString(R.string.britevo_no_data_default));
	}

	public void setNoDataViewShow(String msg) {
		setNoDataViewShow(true, msg);
	}

	/**
	 * 显示缺省页
	 * @param responseClick 点击是否重新加载
	 * @param msg 提示信息
	 */
	public void setNoDataViewShow(boolean responseClick, String msg) {
		this.responseClick = responseClick;
		noDataT.setText(msg);
		noDataT.setVisibility(View.VISIBLE);
	}

	public void setNoDataViewHide() {
		noDataT.setVisibility(View.GONE);
	}
}
