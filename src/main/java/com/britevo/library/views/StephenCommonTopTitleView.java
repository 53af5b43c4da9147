/*
 * Inflates a title bar with left, centre and right TextViews and offers setters for their text,
 * icon, click listeners and right-side visibility. The left view starts with a back action that
 * calls backBtnClickResponse when the activity is a BaseActivity and finish otherwise. The inject
 * methods stack the bar at a fixed height above a content view in a vertical LinearLayout and make
 * that layout the activity's content view, replacing whatever was set before.
 */
package com.britevo.library.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevo.library.R;
import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;

/**
 * 通用顶部标题栏:左侧(图标/文字)、中间标题、右侧文字;可直接注入到Activity的内容视图上方
 */
public class StephenCommonTopTitleView {

	//标题栏高度(dp)
	public static final int TitleHeightForDp = 48;

	private Activity activity;
	private View topTitleView;
	private TextView titleLeftT, titleCenterT, titleRightT;

	public StephenCommonTopTitleView(final Activity activity) {
		this.activity = activity;
		// Inflated with no parent, so the root's layout size comes from the params given when the
		// bar is injected.
		topTitleView = LayoutInflater.from(activity).inflate(R.layout.stephen_common_top_title, null);
		titleLeftT = (TextView) topTitleView.findViewById(R.id.titleLeftT);
		titleCenterT = (TextView) topTitleView.findViewById(R.id.titleCenterT);
		titleRightT = (TextView) topTitleView.findViewById(R.id.titleRightT);
		//默认左侧返回上一界面
		titleLeftT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).backBtnClickResponse();
				} else {
					activity.finish();
				}
			}
		});
	}

	public View getTopTitleView() {
		return topTitleView;
	}

	public void setTitleLeftIcon(int drawableRes) {
		// Icon fixed at 20x20 dp with 2 dp between it and the text, on the left side.
		Utils.setTextViewAroundDrawable(activity, titleLeftT, drawableRes, 20, 20, 2, Gravity.LEFT);
	}

	public void setTitleLeftText(String text) {
		titleLeftT.setText(text);
	}

	public void setTitleCenterText(String text) {
		titleCenterT.setText(text);
	}

	public void setTitleRightText(String text) {
		titleRightT.setText(text);
	}

	public void setTitleLeftClickListener(View.OnClickListener listener) {
		// Replaces the default back action.
		titleLeftT.setOnClickListener(listener);
	}

	public void setTitleRightClickListener(View.OnClickListener listener) {
		titleRightT.setOnClickListener(listener);
	}

	public int getTitleRightVisibility() {
		return titleRightT.getVisibility();
	}

	public void setTitleRightVisibility(int visibility) {
		titleRightT.setVisibility(visibility);
	}

	/**
	 * 加载布局并把标题栏放在其上方,作为Activity的内容视图
	 */
	public View injectCommTitleViewToAllViewWithActivity(int layoutRes) {
		return injectCommTitleViewToAllViewWithActivity(LayoutInflater.from(activity).inflate(layoutRes, null));
	}

	/**
	 * 把标题栏放在内容视图上方,作为Activity的内容视图
	 */
	public View injectCommTitleViewToAllViewWithActivity(View contentView) {
		LinearLayout mainLy = new LinearLayout(activity);
		mainLy.setOrientation(LinearLayout.VERTICAL);
		// Height converted from dp to pixels, for example 48 dp at density 3 gives 144 px.
		mainLy.addView(topTitleView, LinearLayout.LayoutParams.MATCH_PARENT, StephenToolUtils.dip2px(activity, TitleHeightForDp));
		// Placed after the bar, the content gets the height that remains below it.
		mainLy.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		activity.setContentView(mainLy);
		return mainLy;
	}
}
