/*
 * Builds the product-information tab as a vertical LinearLayout that holds a two-page tab view.
 * The pages come from a FragmentTabContentAdapter keyed by MainActivity.Pkg. When a tab is chosen,
 * the callback looks up that page's fragment in the adapter and calls checkInitializationData, so
 * each page loads its data on demand rather than all at once. Creditproduct and Otherproduct are
 * page indices and must match the order of the titles.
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
 * @Description 首页-产品资料
 */
public class FragmentMainTabByPkg extends BaseFragment {
	/** 信贷产品详情 */
	public static final int Creditproduct = 0x0;
	/** 其他金融产品 */
	public static final int Otherproduct = 0x1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout contentView = new LinearLayout(activity);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(getResources().getColor(R.color.common_block_bg_color));

		String[] tabTitleAry = { "信贷产品详情", "其他金融产品" };

		// Creditproduct, index 0, is passed as the initial tab index.
		StephenCommonTabContent stephenCommonTabContent = new StephenCommonTabContent(activity, Creditproduct);

		// The page count is taken from the titles array, 2 here. A new title therefore also needs
		// an adapter page and a case in tabSelected.
		fragmentTabContentAdapter = new FragmentTabContentAdapter(getChildFragmentManager(), MainActivity.Pkg, tabTitleAry.length);

		contentView.addView(stephenCommonTabContent.createCommonTabContentView(activity.width, tabTitleAry, fragmentTabContentAdapter, new StephenCommonTabContent.TabContentSelected() {

			@Override
			public void tabSelected(int position) {
				// position matches the title order, so 0 is credit products and 1 is other
				// products. A null fragment from the adapter is skipped.
				switch (position) {
				case Creditproduct:
					FragmentMainPkgByCredits fragmentMainPkgByCredits = (FragmentMainPkgByCredits) fragmentTabContentAdapter.getFragment(position);
					if (fragmentMainPkgByCredits != null) fragmentMainPkgByCredits.checkInitializationData();
					break;
				case Otherproduct:
					FragmentMainPkgByOthers fragmentMainPkgByOthers = (FragmentMainPkgByOthers) fragmentTabContentAdapter.getFragment(position);
					if (fragmentMainPkgByOthers != null) fragmentMainPkgByOthers.checkInitializationData();
					break;
				default:
					break;
				}
			}
		}));
		// 设置默认显示的内容
		setDefaultShowTabFlag(Creditproduct);
		// The default tab is recorded first and then shown through getDefaultShowTabFlag, after
		// the tab view is in the layout.
		stephenCommonTabContent.changeTabContentShow(getDefaultShowTabFlag(), true);
		return contentView;
	}
}
