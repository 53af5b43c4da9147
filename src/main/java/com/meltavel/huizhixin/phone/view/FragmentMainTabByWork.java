/*
 * Builds the work tab as three pages: task indicators, work reports and customer data. It uses the
 * same tab-view and adapter pattern, keyed by MainActivity.Work. Task and Report call
 * checkInitializationData when selected, while Customer always calls
 * refreshInitializationData(true). The tab view is kept as a field so that changeTabContentShow
 * can switch pages later. When no page change occurs, that method refreshes the target page
 * itself.
 */
package com.meltavel.huizhixin.phone.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meltavel.huizhixin.library.view.StephenCommonTabContent;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.MainActivity;
import com.meltavel.huizhixin.phone.adapter.FragmentTabContentAdapter;
import com.meltavel.huizhixin.phone.base.BaseFragment;

/**
 * 
 * @Description 首页-工作
 */
public class FragmentMainTabByWork extends BaseFragment {
	/**
	 * Null until onCreateView runs, which is why changeTabContentShow checks it before use.
	 */
	private StephenCommonTabContent stephenCommonTabContent;

	/** 任务指标 */
	public static final int Task = 0x0;
	/** 工作简报 */
	public static final int Report = 0x1;
	/** 客户资料 */
	public static final int Customer = 0x2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout contentView = new LinearLayout(activity);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(getResources().getColor(R.color.common_block_bg_color));

		String[] tabTitleAry = { "任务指标", "工作简报", "客户资料" };
		// Task, index 0, is the initial tab index.
		stephenCommonTabContent = new StephenCommonTabContent(activity, Task);
		fragmentTabContentAdapter = new FragmentTabContentAdapter(getChildFragmentManager(), MainActivity.Work, tabTitleAry.length);

		contentView.addView(stephenCommonTabContent.createCommonTabContentView(activity.width, tabTitleAry, fragmentTabContentAdapter, new StephenCommonTabContent.TabContentSelected() {

			@Override
			public void tabSelected(int position) {
				// Positions follow the order of tabTitleAry: 0 Task, 1 Report, 2 Customer. The
				// cast for each case must match the fragment the adapter returns at that index.
				switch (position) {
				case Task:
					FragmentMainWorkByTask fragmentMainWorkByTask = (FragmentMainWorkByTask) fragmentTabContentAdapter.getFragment(position);
					if (fragmentMainWorkByTask != null) fragmentMainWorkByTask.checkInitializationData();
					break;
				case Report:
					FragmentMainWorkByReport fragmentMainWorkByReport = (FragmentMainWorkByReport) fragmentTabContentAdapter.getFragment(position);
					if (fragmentMainWorkByReport != null) fragmentMainWorkByReport.checkInitializationData();
					break;
				case Customer:
					FragmentMainWorkByCustomer fragmentMainWorkByCustomer = (FragmentMainWorkByCustomer) fragmentTabContentAdapter.getFragment(position);
					// Unlike the other two pages, Customer is refreshed every time it is selected.
					if (fragmentMainWorkByCustomer != null) fragmentMainWorkByCustomer.refreshInitializationData(true);
					break;
				default:
					break;
				}
			}
		}));
		// 设置默认显示的内容
		setDefaultShowTabFlag(Task);
		stephenCommonTabContent.changeTabContentShow(getDefaultShowTabFlag(), true);
		return contentView;
	}

	/**
	 * Example: with page 0 shown and a call with 2, isPageChange is true, so the switch refreshes
	 * the Customer page through tabSelected and no second refresh happens here. With page 0 shown
	 * and a call with 0, isPageChange is false, so the Task page is refreshed directly.
	 */
	@Override
	public void changeTabContentShow(int showTabFlag) {
		// 切换了页面时由tabSelected刷新,否则在此刷新
		boolean isPageChange = stephenCommonTabContent != null && stephenCommonTabContent.getCurShowIndex() != showTabFlag;
		// isPageChange is computed before this call, so it compares against the page shown before
		// the switch.
		if (stephenCommonTabContent != null) stephenCommonTabContent.changeTabContentShow(showTabFlag, true);
		BaseFragment baseFragment = (BaseFragment) fragmentTabContentAdapter.getFragment(showTabFlag);
		// The fragment may be null if the adapter has not created it yet; the refresh is then
		// skipped.
		if (baseFragment != null && !isPageChange) baseFragment.refreshInitializationData(true);
	}

}
