/*
 * Page positions run from -1 (one page to the left) through 0 (centred) to 1 (one page to the
 * right). Only pages strictly between 0 and 1 are faded and scaled; all others are reset.
 */
package com.meltavel.huizhixin.library.view;

import android.support.v4.view.ViewPager;
import android.view.View;

//ViewPager切换的景深效果:左移的页面正常滑出,右侧的页面渐隐缩小退到后面
public class StephenDepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MinScale = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0 || position >= 1) {
            // 当前页、左侧页及屏幕外的页面保持原样
            page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            page.setAlpha(1 - position);
            // 抵消默认的滑动,让页面留在原处缩小
            page.setTranslationX(page.getWidth() * -position);
            // For example, at position 0.5 the alpha is 0.5 and the scale is 0.75 + 0.25 * 0.5 =
            // 0.875.
            float scale = MinScale + (1 - MinScale) * (1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
