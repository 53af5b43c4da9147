/*
 * Builds a tab bar of text titles with icons and switches content fragments beneath it without a
 * pager. createCommonTabContentView stores the titles, icon names and fragments, and wires each
 * title tap to changeTabContentShow. That method hides the current fragment, adds the chosen one
 * to the contentFL container the first time, shows it, notifies TabContentSelected and swaps every
 * title's icon between its focus and normal name. No fragment is shown and curShowIndex stays -1
 * until changeTabContentShow is first called, either by the caller or by a tap; until then
 * setTabItemRedHintShow ignores badge updates.
 */
package com.meltavel.huizhixin.phone.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.britevo.library.utils.BitmapUtil;
import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 主Tab栏的内容显示视图
 */
public class StephenMainTabContent2 {

	private String[] normalIconNameAry;
	private String[] focusIconNameAry;
	private String[] countNumStrAry;
	private Context context;
	/**
	 * A value of -1 means no tab has been chosen yet; setTabItemRedHintShow returns early while it
	 * holds that value.
	 */
	private int curShowIndex = -1;
	private TextView[] tabTitleViewAry;
	private boolean loadDefaultIcon = true;
	private FragmentManager fragmentManager;
	/**
	 * Fragment instances, one per tab in tab order. Each one is added to the manager once and
	 * afterwards only hidden or shown.
	 */
	private Fragment[] fragmentClassAry;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Fragment currently shown, or null before the first switch. It is the fragment hidden when
	 * another tab is chosen.
	 */
	private Fragment curFragment = null;
	private TabContentSelected tabTitleSelected;
	
	public StephenMainTabContent2(BaseLocalActivity context, boolean loadDefaultIcon){
		this.context = context;
		this.loadDefaultIcon = loadDefaultIcon;
		// The support fragment manager is taken from the activity here, so every fragment
		// transaction acts on that activity.
		fragmentManager = context.getSupportFragmentManager();
	}
	
	/**
	 * 创建通用的带Title的Tab栏内容视图
	 * @param tabTitleAry 标题栏字符串(String[])
	 * @param normalIconNameAry 标题栏正常图标(String[])
	 * @param focusIconNameAry 标题栏选中的图标(String[])
	 * @param fragmentClassAry 继承至Fragment的内容数组
	 * @param tabTitleSelected 标题选择监听器
	 */
	public View createCommonTabContentView(String[] tabTitleAry,
			String[] normalIconNameAry, String[] focusIconNameAry, Fragment[] fragmentClassAry,final TabContentSelected tabTitleSelected) {
		View convertView = null;
		// All four arrays must be non-null and of one length. Otherwise null is returned and no
		// field is set.
		if (tabTitleAry != null && normalIconNameAry != null
				&& focusIconNameAry != null && fragmentClassAry != null) {
			if (tabTitleAry.length == normalIconNameAry.length
					&& tabTitleAry.length == focusIconNameAry.length && tabTitleAry.length == fragmentClassAry.length) {

				this.tabTitleSelected = tabTitleSelected;
				countNumStrAry = new String[tabTitleAry.length];
				this.normalIconNameAry = normalIconNameAry;
				this.focusIconNameAry = focusIconNameAry;
				this.fragmentClassAry = fragmentClassAry;
				
				convertView = LayoutInflater.from(context).inflate(
						R.layout.common_tab_main_content_2, null);

				LinearLayout tabTitleLy = (LinearLayout) convertView
						.findViewById(R.id.tabTitleLy);
				
				tabTitleViewAry = new TextView[tabTitleAry.length];
				for (int i = 0; i < tabTitleAry.length; i++) {
					TextView titleT = new TextView(context);
					titleT.setText(tabTitleAry[i]);
					titleT.setTextColor(Color.WHITE);
					titleT.setGravity(Gravity.CENTER);
					LayoutParams lp = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT, 1);
					titleT.setLayoutParams(lp);
					titleT.setTextSize(12);
					tabTitleLy.addView(titleT);
					tabTitleViewAry[i] = titleT;
					// Titles start with normal icons; this method does not display any fragment.
					setIconToTabItem(i, normalIconNameAry[i], null);

					final int index = i;
					titleT.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A tap on the tab that is already chosen is ignored, so the listener
							// is not notified again.
							if(curShowIndex != index){
								changeTabContentShow(index);
							}
						}
					});
				}
			}
		}

		return convertView;
	}

	/**
	 * 切换内容显示,这里显示的是一个继承于Fragment的类
	 * @param index 标题的下标
	 */
	public void changeTabContentShow(int index) {
		// 1、切换要显示的Fragment显示
		Fragment fragment = getFragment(index);
		// An index at or past the fragment count gives null. The fragment swap is then skipped,
		// but the index, the listener and the icons are still updated.
		if (fragment != null) {
			
			/*
			 * 显示Fragment
			 * 	<li>1、如果加入到界面就交替展示</li>
			 * 	<li>2、如果没有加入到界面就默认加进来</li>
			 */
			fragmentTransaction = fragmentManager.beginTransaction();
			// Example with tabs chosen in the order 0, 1, 0. The first call adds and shows
			// fragment 0; the second hides 0 and adds 1; the third hides 1 and shows 0 without
			// adding it again, so its state is kept. The transaction is committed only inside this
			// branch.
			if(fragment != curFragment){
				/* 1、隐藏上一个显示的Fragment */
				if (curFragment != null) {
					fragmentTransaction.hide(curFragment);
				}

				/* 强加Fragment进来进行显示; */
				if (!fragment.isAdded()) {
					fragmentTransaction.add(R.id.contentFL, fragment);
				}
				/* 显示要显示的Fragment */
				fragmentTransaction.show(fragment).commit();
				curFragment = fragment;
			}
		}
		
		// curShowIndex is set before the listener runs, so getCurShowIndex already returns the new
		// index inside tabSelected.
		curShowIndex = index;
		//2、通知选中标题切换
		if (tabTitleSelected != null) {
			tabTitleSelected.tabSelected(index);
		}
		if(tabTitleViewAry != null){
			for(int i=0;i<tabTitleViewAry.length;i++){
				if(index == i){
					// Passing a null count keeps each tab's stored badge while its icon changes.
					setIconToTabItem(i, focusIconNameAry[i], null);
				}else{
					setIconToTabItem(i, normalIconNameAry[i], null);
				}
			}
		}
	}
	
	/**
	 * 获取Fragment的长度
	 */
	private int getFragmentSize(){
		
		return fragmentClassAry != null ? fragmentClassAry.length : 0;
	}
	
	/**
	 * 获取Fragment
	 * @param index Fragment的下标
	 */
	public Fragment getFragment(int index){
		// Any index past the end gives null, as does any index before createCommonTabContentView
		// has stored the array. Only the upper bound is checked.
		return index < getFragmentSize() ? fragmentClassAry[index] : null;
	}
	
	/**
	 * 获取当前显示的Fragment的下标
	 */
	public int getCurShowIndex(){
		return curShowIndex;
	}

	/**
	 * 设置指定下标的Tab标题的未读条目数目显示
	 * @param index
	 * @param countNum
	 * 		<li>如果条目的数目为0则表示隐藏红色条目提示框</>
	 */
	public void setTabItemRedHintShow(int index, int countNum) {
		/* 没有确定显示哪一个标题时将不做任何设置 */
		if(-1 == curShowIndex){
			return;
		}
		if(tabTitleViewAry != null){
			// countNum goes through String.valueOf, so 0 becomes "0" and clears the badge, while 7
			// stores "7" and draws it. Only the upper bound of index is checked.
			if(tabTitleViewAry.length > index){
				if(curShowIndex == index){
					setIconToTabItem(index, focusIconNameAry[index], String.valueOf(countNum));
				}else{
					setIconToTabItem(index, normalIconNameAry[index], String.valueOf(countNum));
				}
			}	
		}
	}
	
	/**
	 * 设置的指定切换条目的图片(包括正常和选中图)
	 * @param focusIconIndex 图标的下标
	 * @param iconName 文件夹中图标的名字
	 * @param countNumStr 设置未读条目数目,Null表示不设置
	 */
	private void setIconToTabItem(final int focusIconIndex, final String iconName,
			String countNumStr) {
		Drawable drawable;
		try {
			if(loadDefaultIcon){
				// With loadDefaultIcon true, the name is resolved among the package's drawable
				// resources. Otherwise a PNG with that name is read from MainTabIconFolder under
				// the app's files directory.
				int iconResId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
				Resources res = context.getResources();
				drawable = res.getDrawable(iconResId);
			}else{
				FileInputStream iconIn = new FileInputStream(context.getFilesDir()
						+ File.separator + "MainTabIconFolder"
						+ File.separator + iconName + ".png");
				drawable = BitmapUtil.bitmapToDrawable(BitmapFactory.decodeStream(iconIn));
				// A missing file throws before this point, and the IOException catch leaves the
				// title's previous icon unchanged.
				iconIn.close();
			}

			// A null count keeps the stored badge, so focus changes redraw it; "0" clears it.
			if (!TextUtils.isEmpty(countNumStr) && countNumStrAry != null && countNumStrAry.length > focusIconIndex) {
				countNumStrAry[focusIconIndex] = "0".equals(countNumStr) ? null : countNumStr;
			}
			// Either branch runs the icon through generatorRedCountIcon: with true and the stored
			// text when a badge exists, and with false and null when it does not.
			if(countNumStrAry != null && !TextUtils.isEmpty(countNumStrAry[focusIconIndex])){
				drawable = BitmapUtil.bitmapToDrawable(BitmapUtil.generatorRedCountIcon(
						context, BitmapUtil.drawableToBitmap(drawable), true,
						countNumStrAry[focusIconIndex]));
			}else{
				drawable = BitmapUtil.bitmapToDrawable(BitmapUtil.generatorRedCountIcon(
						context, BitmapUtil.drawableToBitmap(drawable), false,
						null));
			}
			Utils.setTextViewAroundDrawable(context,
					tabTitleViewAry[focusIconIndex], drawable, 25, 25, 2,
					Gravity.TOP);
			tabTitleViewAry[focusIconIndex].setPadding(0,
					Utils.dp2px(context, 2), 0, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 标题选中接口
	 */
	public interface TabContentSelected {

		/**
		 * 选中切换
		 * @param index 切换到哪一个下标
		 */
		public void tabSelected(int index);
	}
}
