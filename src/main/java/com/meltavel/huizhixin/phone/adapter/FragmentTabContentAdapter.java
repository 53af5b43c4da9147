/*
 * Supplies the pages of a tabbed view pager, building a different set of fragments depending on
 * the tab flag passed to the constructor. getItem creates a fresh fragment for each position.
 * instantiateItem records whichever fragment the pager ends up using in fragmentAry, including
 * fragments restored from saved state, so getFragment can hand it out later. The static needReload
 * flag is shared by every adapter instance; while it is set, instantiateItem swaps each page for a
 * newly built one until the last position is reached.
 */
package com.meltavel.huizhixin.phone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.lidroid.xutils.util.LogUtils;
import com.meltavel.huizhixin.phone.activity.MainActivity;
import com.meltavel.huizhixin.phone.view.FragmentMainPkgByCredits;
import com.meltavel.huizhixin.phone.view.FragmentMainPkgByOthers;
import com.meltavel.huizhixin.phone.view.FragmentMainTabByPkg;
import com.meltavel.huizhixin.phone.view.FragmentMainTabByWork;
import com.meltavel.huizhixin.phone.view.FragmentMainWorkByCustomer;
import com.meltavel.huizhixin.phone.view.FragmentMainWorkByReport;
import com.meltavel.huizhixin.phone.view.FragmentMainWorkByTask;

public class FragmentTabContentAdapter extends FragmentStatePagerAdapter {

	public interface FragmentTabContentLoadedListener{
		/**
		 * called when the content of a tab has been loaded
		 * @param position the tab checked position
		 * @param requestFlag the request flag
		 */
		public void onFragmentTabContentLoaded(int position, int requestFlag);
	}
	
	/**
	 * One slot per tab, sized to tabTitleCount; a slot stays null until that position has been
	 * instantiated.
	 */
	private Fragment[] fragmentAry = null;
	private int fragmentFlag = -1;//根据这个标志生成不同的Fragment
	private int tabTitleCount = 0;

	private FragmentManager fm;
	
	public static boolean needReload = false;//是否需要重载页面
	
	public FragmentTabContentAdapter(FragmentManager fm, int tabFlag, int tabTitleCount) {
		super(fm);
		this.fm = fm;
		this.fragmentFlag = tabFlag;
		this.tabTitleCount = tabTitleCount;
		fragmentAry = new Fragment[tabTitleCount];
		
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// An unknown flag, or a position with no matching tab constant, yields a plain empty
		// Fragment rather than null, so the pager always gets a page.
		switch (fragmentFlag) {
		case MainActivity.Pkg:

			switch (position) {
			case FragmentMainTabByPkg.Creditproduct:
				fragment = new FragmentMainPkgByCredits();
				break;	
				case FragmentMainTabByPkg.Otherproduct:
				fragment = new FragmentMainPkgByOthers();
				break;
				
			default:
				fragment = new Fragment();
				break;
			}

			break;
		case MainActivity.Work:

			switch (position) {
			case FragmentMainTabByWork.Task:
				fragment = new FragmentMainWorkByTask();
				break;
				
			case FragmentMainTabByWork.Report:
				fragment = new FragmentMainWorkByReport();
				break;
				case FragmentMainTabByWork.Customer:
					fragment = new FragmentMainWorkByCustomer();
					break;
			default:
				fragment = new Fragment();
				break;
			}
			break;
			
		default:
			fragment = new Fragment();
			break;
		}

		if (fragmentAry != null) {
			fragmentAry[position] = fragment;
		}

		return fragment;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// 从保存状态恢复的Fragment不经过getItem,在此记录
		if (fragmentAry != null && fragment != null) {
			fragmentAry[position] = fragment;
		}
		// Reload path: the current fragment is removed, and a new one from getItem is added to the
		// same container under the old tag. Because getItem is called, this also overwrites the
		// position's slot in fragmentAry.
		if(needReload && fragment != null && fm != null) {
			String fragmentTag = fragment.getTag();
			FragmentTransaction ft = fm.beginTransaction();
			LogUtils.d(ft+"=============================>update new fragment");
			if (ft != null)
			{
				ft.remove(fragment);
				fragment = getItem(position);   
				ft.add(container.getId(), fragment, fragmentTag);   
				ft.attach(fragment);   
				ft.commit(); 
			}
			
			
			// The flag is cleared once the last position is instantiated; with three tabs that
			// happens at position 2, so every page instantiated before it is rebuilt.
			if(getCount() - 1 == position) {
				needReload = false;
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return tabTitleCount;
	}

	/**
	 * Returns null for an index at or past the array length, or for a tab that has not been
	 * instantiated yet.
	 */
	public Fragment getFragment(int index) {
		if (fragmentAry != null && index < fragmentAry.length) {
			return fragmentAry[index];
		} else {
			return null;
		}
	}



}
