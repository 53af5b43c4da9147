/*
 * Builds the first-run guide screen entirely in code. A ViewPager shows four white pages, each
 * centring a guide picture, with a row of indicator dots and a start button overlaid near the
 * bottom. The start button opens SplashActivity and finishes this screen. currentIndex records the
 * selected page, and the page listener moves the enabled state from the old dot to the new one so
 * the dot selector drawable shows the position. GuideAdapter serves a fixed list of prebuilt page
 * views rather than creating them on demand.
 */
package com.meltavel.huizhixin.phone.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseLocalActivity
{
    /**
     * The array's length sets both the number of pages and the number of dots, so adding an id
     * adds one of each.
     */
    private static final int[] guidePicIdAry = {R.drawable.pic_guide_00_center, R.drawable.pic_guide_01_center, R.drawable.pic_guide_02_center, R.drawable.pic_guide_03_center};
    /**
     * Index of the page whose dot is currently enabled; it starts on the first page.
     */
    private int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    protected void initializeFunction()
    {
        //布局文件
        FrameLayout guidePageFy = new FrameLayout(this);
        // Later children of the FrameLayout draw over the pager. The button is 45dp tall at 25dp
        // from the bottom, covering 25–70dp, so the dot row placed 95dp up sits clear above it.
        ViewPager guideVp = new ViewPager(this);
        guidePageFy.addView(guideVp, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //指示点容器
        LinearLayout dotLy = new LinearLayout(this);
        FrameLayout.LayoutParams dotLyLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM);
        dotLyLp.setMargins(0, 0, 0, StephenToolUtils.dip2px(this, 95));
        guidePageFy.addView(dotLy, dotLyLp);
        //开启按钮
        Button startBtn = new Button(this);
        startBtn.setText("立 即 开 启 汇 智 信");
        startBtn.setTextSize(16);
        startBtn.setTextColor(Color.WHITE);
        startBtn.setPadding(StephenToolUtils.dip2px(this, 30), 0, StephenToolUtils.dip2px(this, 30), 0);
        StephenToolUtils.setBackgroundAllVersion(startBtn, getResources().getDrawable(R.drawable.common_btn_master_bg_shape_selector));
        FrameLayout.LayoutParams startBtnLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, StephenToolUtils.dip2px(this, 45), Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM);
        startBtnLp.setMargins(0, 0, 0, StephenToolUtils.dip2px(this, 25));
        guidePageFy.addView(startBtn, startBtnLp);
        setContentView(guidePageFy);
        //ViewPager的数据
        List<FrameLayout> guideImgList = new ArrayList<>();
        // One white page per picture, with the picture centred inside margins of 15dp at the
        // sides, 20dp at the top and 60dp at the bottom.
        for(int i=0; i<guidePicIdAry.length; i++)
        {
            FrameLayout guideImgFy = new FrameLayout(this);
            guideImgFy.setBackgroundColor(Color.WHITE);
            ImageView guideImgV = new ImageView(this);
            guideImgV.setImageDrawable(getResources().getDrawable(guidePicIdAry[i]));
            FrameLayout.LayoutParams guideImgVLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            guideImgVLp.setMargins(Utils.dp2px(this, 15), Utils.dp2px(this, 20), Utils.dp2px(this, 15), Utils.dp2px(this, 60));
            guideImgFy.addView(guideImgV, guideImgVLp);
            guideImgList.add(guideImgFy);
        }
        guideVp.setAdapter(new GuideAdapter(guideImgList));

        //动态添加底部原点
        final ImageView[] guideDotList = new ImageView[guidePicIdAry.length];
        // Each dot starts disabled and is tagged with its page index, with this activity as its
        // click listener. At 10dp wide with 10dp margins on each side, neighbouring dot centres
        // are 30dp apart.
        for(int i=0; i < guidePicIdAry.length; i++)
        {
            ImageView dotImgV = new ImageView(this);
            dotImgV.setBackgroundResource(R.drawable.guide_bottom_dot_shape_selector);
            dotImgV.setEnabled(false);
            dotImgV.setOnClickListener(this);
            dotImgV.setTag(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StephenToolUtils.dip2px(this, 10), StephenToolUtils.dip2px(this, 10));
            params.setMargins(StephenToolUtils.dip2px(this, 10), 0, StephenToolUtils.dip2px(this, 10), 0);
            dotLy.addView(dotImgV, params);
            guideDotList[i] = dotImgV;
        }
        // Exactly one dot starts enabled, so currentIndex must be a valid index here.
        guideDotList[currentIndex].setEnabled(true);  //可能为0,也可能为其他(根据currentIndex变量)
        //页面变化监听
        guideVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
            {
            }
            @Override
            public void onPageSelected(int position)
            {
                // The new dot is enabled and the old one disabled, then the index is stored. For
                // example, jumping from page 0 to page 2 enables dot 2, disables dot 0 and sets
                // currentIndex to 2. Reselecting the current page changes nothing.
                if(position >= 0 && position <= guidePicIdAry.length - 1 && currentIndex != position)
                {
                    guideDotList[position].setEnabled(true);
                    guideDotList[currentIndex].setEnabled(false);
                    currentIndex = position;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //开启按钮实现
        startBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Finishing as well as starting keeps the guide out of the back stack.
                Utils.startActivityAndFinish(curActivity, SplashActivity.class);
            }
        });

    }

    //引导页适配器
    class GuideAdapter extends PagerAdapter
    {
        /**
         * The activity's page views, reused for the pager's whole life and never recreated.
         */
        private List<FrameLayout> guideImgList;

        public GuideAdapter(List<FrameLayout> guideImgList)
        {
            this.guideImgList = guideImgList;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(guideImgList.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return guideImgList != null ? guideImgList.size() : 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(guideImgList.get(position), 0);
            return guideImgList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores whatever it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
