/*
 * Builds a swipeable tab panel: a row of equal-width title TextViews above a ViewPager, with a
 * strip under the active title that slides between slots. createCommonTabContentView must run
 * first; it inflates the layout, wires the adapter and installs the click and page listeners. A
 * tap on a title moves the pager. The pager's onPageSelected then animates the strip, notifies the
 * caller's TabContentSelected and recolours the titles through changeTabContentShow. curShowIndex
 * and lastIndex are shared between the builder, that listener and the recolouring method.
 */
package com.meltavel.huizhixin.library.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.library.R;

//底部Tab选择器（可左右滑动）
public class StephenCommonTabContent {
    private Context context;
    /**
     * Index of the highlighted title; starts as the constructor's default and is updated only by
     * changeTabContentShow.
     */
    private int curShowIndex = -1;
    /**
     * Slot the strip currently sits in, used as the start point of the next slide animation.
     */
    private int lastIndex = 0;
    private ViewPager contentVP;

    private TextView[] tabTitleViewAry;

    public StephenCommonTabContent(Context context, int defaultShowTabFlag) {
        this.context = context;
        this.curShowIndex = defaultShowTabFlag;//默认显示Tab
    }

    //动态获取Tab的View
    public View createCommonTabContentView(final int screenWidth, String[] tabTitleAry,
                                           FragmentStatePagerAdapter fragmentTabContentAdapter, final TabContentSelected tabTitleSelected) {
        // Seeds the strip's start slot with the default tab, so the first slide begins from it.
        lastIndex = curShowIndex;
        // With no titles nothing is inflated or wired, and contentVP keeps whatever it held
        // before.
        if (tabTitleAry == null) {
            return null;
        }
        View tabContentView = LayoutInflater.from(context).inflate(R.layout.common_tab_title_content, null);
        LinearLayout tabTitleLy = (LinearLayout) tabContentView.findViewById(R.id.tabTitleLy);
        final ImageView tabStripV = (ImageView) tabContentView.findViewById(R.id.tabStripV);
        contentVP = (ViewPager) tabContentView.findViewById(R.id.contentVP);

        //初始化Tab的标题
        tabTitleViewAry = new TextView[tabTitleAry.length];
        for (int i = 0; i < tabTitleAry.length; i++) {
            final TextView titleT = new TextView(context);
            titleT.setText(tabTitleAry[i]);
            titleT.setTextColor(Color.WHITE);
            titleT.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the row evenly among all titles.
            titleT.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            titleT.setTextSize(16);
            tabTitleViewAry[i] = titleT;
            tabTitleLy.addView(titleT);

            // Copied to a final local so each click listener captures its own position.
            final int index = i;
            titleT.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (contentVP != null) {
                        contentVP.setCurrentItem(index);
                    }
                }
            });
        }

        //设置底部的Tab状态显示
        final int tabStripWidth = screenWidth / tabTitleAry.length;
        // Strip width is the screen width divided by the tab count using integer division, e.g.
        // 1080 px and 3 tabs gives 360 px; it is 2 dp tall and pinned to the bottom.
        tabStripV.setLayoutParams(new FrameLayout.LayoutParams(tabStripWidth, Utils.dp2px(context, 2), Gravity.BOTTOM));

        //设置ViewPager切换
        contentVP.setAdapter(fragmentTabContentAdapter);
        contentVP.setPageTransformer(true, new StephenDepthPageTransformer());//三维动画效果
        // A limit equal to the tab count keeps every page alive instead of recreating pages on
        // swipes.
        contentVP.setOffscreenPageLimit(tabTitleAry.length);

        contentVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            //状态停止
            public void onPageSelected(int index) {
                // Slides from the old slot to the new one, e.g. from tab 1 to tab 2 with a 360 px
                // strip moves x from 360 to 720.
                Animation animation = new TranslateAnimation(tabStripWidth * lastIndex, tabStripWidth * index, 0, 0);
                animation.setFillAfter(true);//停在一个位置，不回复到原来的位置
                animation.setDuration(300);
                tabStripV.startAnimation(animation);
                lastIndex = index;

                if (tabTitleSelected != null) {
                    tabTitleSelected.tabSelected(index);
                }

                // Skips recolouring when the titles already show this index, e.g. after
                // changeTabContentShow set it.
                if (curShowIndex != index) {
                    // headCall is false because the pager is already on this page.
                    changeTabContentShow(index, false);
                }
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // headCall true moves the pager to the default page as well as colouring the titles.
        changeTabContentShow(curShowIndex, true);
        return tabContentView;
    }

    //切换Tab
    public void changeTabContentShow(int index, boolean headCall) {
        // Recorded before any view checks, so a call made before the panel is built still sets the
        // index used later.
        curShowIndex = index;
        // Only caller-initiated changes move the pager; calls from the page listener pass false
        // because the page is already shown.
        if (headCall && contentVP != null) {
            contentVP.setCurrentItem(index);
        }

        // The title array is null until createCommonTabContentView has run.
        if (tabTitleViewAry != null) {
            for (int i = 0; i < tabTitleViewAry.length; i++) {
                if (index == i) {
                    // The selected title gets one text colour and every other title another;
                    // backgrounds are cleared in both cases.
                    tabTitleViewAry[i].setTextColor(Color.parseColor("#ffffff"));
                    tabTitleViewAry[i].setBackgroundColor(Color.TRANSPARENT);
                } else {
                    tabTitleViewAry[i].setTextColor(Color.parseColor("#7bffe5"));
                    tabTitleViewAry[i].setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    public int getCurShowIndex() {
        return curShowIndex;
    }

    /**
     * Called with the new page index on every page selection, before the titles are recoloured.
     */
    public interface TabContentSelected {
        void tabSelected(int pos);
    }
}
