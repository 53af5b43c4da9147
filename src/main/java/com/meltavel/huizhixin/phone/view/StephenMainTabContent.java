/*
 * Builds a tab bar of text titles with icons above a swipeable pager and keeps the two in step.
 * createCommonTabContentView inflates the layout, adds one weighted title per tab, and wires taps
 * to move the pager. The pager's page-selected callback then notifies TabContentSelected and swaps
 * each title's icon between its focus and normal name. setIconToTabItem loads the named icon, adds
 * or removes a red count badge using the per-tab count array, and places it above the title text.
 * The public methods after creation do nothing until createCommonTabContentView has succeeded,
 * because they depend on the pager and arrays it sets.
 */
package com.meltavel.huizhixin.phone.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.britevo.library.utils.BitmapUtil;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenViewPager;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 主Tab栏的内容显示视图
 */
public class StephenMainTabContent {

	/**
	 * Icon names per tab, matched to tabTitleViewAry by index. They are resource names or file
	 * base names depending on loadDefaultIcon.
	 */
	private String[] normalIconNameAry;
	private String[] focusIconNameAry;
	/**
	 * Badge text per tab, where null or empty means no badge. It is kept between calls so icon
	 * swaps redraw an existing badge.
	 */
	private String[] countNumStrAry;
	private Context context;
	/**
	 * Index last chosen by a tap or page change; setTabItemRedHintShow uses it to pick the focus
	 * or normal icon.
	 */
	private int curShowIndex = 0;
	private TextView[] tabTitleViewAry;
	/**
	 * True loads icons as drawable resources of the app package; false reads PNG files from
	 * MainTabIconFolder under the app's files directory.
	 */
	private boolean loadDefaultIcon = true;
	private StephenViewPager contentVP;
	
	public StephenMainTabContent(BaseLocalActivity context, boolean loadDefaultIcon){
		this.context = context;
		this.loadDefaultIcon = loadDefaultIcon;
	}
	
	/**
	 * 创建通用的带Title的Tab栏内容视图
	 * @param tabTitleAry 标题栏字符串(String[])
	 * @param normalIconNameAry 标题栏正常图标(String[])
	 * @param focusIconNameAry 标题栏选中的图标(String[])
	 * @param fragmentTabContentAdapter 归属于当前视图的内容视图适配器
	 * @param tabTitleSelected 标题选择监听器
	 */
	public View createCommonTabContentView(String[] tabTitleAry,
			String[] normalIconNameAry, String[] focusIconNameAry, FragmentStatePagerAdapter fragmentTabContentAdapter,final TabContentSelected tabTitleSelected) {
		View convertView = null;
		// All three arrays must be non-null and of equal length. Otherwise nothing is built, null
		// is returned and every field stays unset.
		if (tabTitleAry != null && normalIconNameAry != null
				&& focusIconNameAry != null) {
			if (tabTitleAry.length == normalIconNameAry.length
					&& tabTitleAry.length == focusIconNameAry.length) {

				countNumStrAry = new String[tabTitleAry.length];
				this.normalIconNameAry = normalIconNameAry;
				this.focusIconNameAry = focusIconNameAry;
				
				convertView = LayoutInflater.from(context).inflate(
						R.layout.common_tab_main_content, null);

				LinearLayout tabTitleLy = (LinearLayout) convertView
						.findViewById(R.id.tabTitleLy);
				
				contentVP = (StephenViewPager) convertView.findViewById(R.id.contentVP);
				
				tabTitleViewAry = new TextView[tabTitleAry.length];
				for (int i = 0; i < tabTitleAry.length; i++) {
					TextView titleT = new TextView(context);
					titleT.setText(tabTitleAry[i]);
					titleT.setTextColor(Color.WHITE);
					titleT.setGravity(Gravity.CENTER);
					// Width is wrap_content with weight 1, so each title gets an equal share of
					// the row's spare width.
					LayoutParams lp = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT, 1);
					titleT.setLayoutParams(lp);
					titleT.setTextSize(12);
					tabTitleLy.addView(titleT);
					tabTitleViewAry[i] = titleT;
					// Every title starts with its normal icon and no badge.
					setIconToTabItem(i, normalIconNameAry[i], null);

					final int index = i;
					titleT.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// curShowIndex is set here as well, so it follows the tap even when no
							// page-change callback follows.
							curShowIndex = index;
							contentVP.setCurrentItem(index);
						}
					});
				}
				
				contentVP.setScrollable(true);
				// A limit of length minus one keeps every other page alive once loaded; with four
				// tabs it is 3, so the pager keeps all four fragments while swiping.
				contentVP.setOffscreenPageLimit(tabTitleAry.length - 1);
				contentVP.setAdapter(fragmentTabContentAdapter);
				contentVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						if (tabTitleSelected != null) {
							tabTitleSelected.tabSelected(position);
						}
						// Icons are refreshed after the listener has been told of the new
						// position.
						changeTabContentShow(position);
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
						
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * Each title is redrawn with a null count, so its stored badge is kept while its icon
	 * switches.
	 */
	private void changeTabContentShow(int index) {
		curShowIndex = index;
		if(tabTitleViewAry != null){
			for(int i=0;i<tabTitleViewAry.length;i++){
				if(index == i){
					setIconToTabItem(i, focusIconNameAry[i], null);
				}else{
					setIconToTabItem(i, normalIconNameAry[i], null);
				}
			}
		}
	}
	
	/**
	 * 主头视调整标签
	 * @param index tab标题的下标
	 */
	public void headCallChangeTab(int index){
		// Icons and the listener are updated by the pager's page-change callback, not by this
		// method.
		if(contentVP != null){
			contentVP.setCurrentItem(index);
		}
	}

	/**
	 * 设置指定下标的Tab标题的未读条目数目显示
	 * @param index
	 * @param countNum
	 * 		<li>如果条目的数目为0则表示隐藏红色条目提示框</>
	 */
	public void setTabItemRedHintShow(int index, int countNum) {
		// Only the upper bound is checked, so index must be non-negative. countNum goes through
		// String.valueOf: 3 becomes "3" and shows a badge, 0 becomes "0" and clears it, and any
		// other value, negatives included, is shown as its decimal text.
		if(tabTitleViewAry != null){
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
				// getIdentifier looks the name up among the package's drawables at run time, so
				// the name must match a drawable resource name.
				int iconResId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
				Resources res = context.getResources();
				drawable = res.getDrawable(iconResId);
			}else{
				FileInputStream iconIn = new FileInputStream(context.getFilesDir()
						+ File.separator + "MainTabIconFolder"
						+ File.separator + iconName + ".png");
				// If the PNG file is missing, the FileInputStream constructor throws, and the
				// catch below leaves this title's previous icon in place.
				drawable = BitmapUtil.bitmapToDrawable(BitmapFactory.decodeStream(iconIn));
				iconIn.close();
			}

			// Only a non-empty count replaces the stored one. Null keeps the earlier badge, "0" clears it.
			if (!TextUtils.isEmpty(countNumStr) && countNumStrAry != null && countNumStrAry.length > focusIconIndex) {
				countNumStrAry[focusIconIndex] = "0".equals(countNumStr) ? null : countNumStr;
			}
			// Both branches pass the icon through generatorRedCountIcon. They use true and the
			// stored text when a badge is set, and false and null otherwise.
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
