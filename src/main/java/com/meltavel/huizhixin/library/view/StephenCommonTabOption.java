/*
 * Fills a caller-supplied LinearLayout with a row of fixed tab options, each an inflated item
 * showing one title. createCommonTabOptionView rebuilds the row and attaches click handlers. A
 * click reports the index to the caller's TabOptionSelected and, if it differs from the current
 * one, highlights it through changeTabOptionShow. After a build nothing is highlighted until
 * changeTabOptionShow is called; passing firstChange true there suppresses the bounce animation.
 */
package com.meltavel.huizhixin.library.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevo.library.effects.BaseEffects;
import com.britevo.library.effects.EffectsTypeEnum;
import com.meltavel.huizhixin.library.R;

//顶部Tab选择器(不可左右滑动)
public class StephenCommonTabOption {
    private Context context;
    /**
     * -1 means no option is highlighted, so a click on any option restyles.
     */
    private int curShowIndex = -1;

    private View[] itemOptionViewAry;

    public StephenCommonTabOption(Context context) {
        this.context = context;
    }

    public void createCommonTabOptionView(LinearLayout tabShowLy, String[] tabShowTitleAry, final boolean
            isShowFocusBg, final boolean isShowAnim,
                                          final TabOptionSelected tabTitleSelected) {
        if (tabShowTitleAry == null) {
            return;
        }

        // Clearing the layout and the selection lets the row be rebuilt with new titles without
        // leftover items.
        tabShowLy.removeAllViews();
        curShowIndex = -1;
        itemOptionViewAry = new View[tabShowTitleAry.length];

        for (int i = 0; i < tabShowTitleAry.length; i++) {
            View itemOptionView = LayoutInflater.from(context).inflate(R.layout.common_tab_title_option, null);
            TextView showTextT = (TextView) itemOptionView.findViewById(R.id.showTextT);
            showTextT.setText(tabShowTitleAry[i]);

            itemOptionViewAry[i] = itemOptionView;
            // Weight 1 on each item shares the row's width among all options.
            tabShowLy.addView(itemOptionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

            final int index = i;
            itemOptionView.findViewById(R.id.optionMainLy).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The callback fires even when the tapped option is already selected; only the
                    // restyle is skipped.
                    if (tabTitleSelected != null) {
                        tabTitleSelected.tabSelected(index);
                    }

                    if (curShowIndex != index) {
                        changeTabOptionShow(index, isShowFocusBg, isShowAnim, false);
                    }
                }
            });
        }
    }

    public void changeTabOptionShow(int index, boolean isShowFocusBg, boolean isShowAnim, boolean firstChange) {
        // Before the row is built this does nothing, not even record the index.
        if (itemOptionViewAry != null) {
            curShowIndex = index;

            for (int i = 0; i < itemOptionViewAry.length; i++) {
                TextView showTextT = (TextView) itemOptionViewAry[i].findViewById(R.id.showTextT);

                if (index == i) {
                    if (isShowFocusBg) {
                        showTextT.setBackgroundResource(R.drawable.common_tab_option_bg_shape);
                    }
                    showTextT.setTextColor(context.getResources().getColor(R.color.master_color));

                    // The 800 ms bounce plays only for later changes, not when firstChange marks
                    // the initial highlight.
                    if (isShowAnim && !firstChange) {
                        BaseEffects.startObjectAnimation(showTextT, EffectsTypeEnum.Bounce.getAnimator(), 800,
                                null);
                    }
                } else {
                    // setBackground exists from API 16; older versions need the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        showTextT.setBackground(null);
                    } else {
                        showTextT.setBackgroundDrawable(null);
                    }
                    showTextT.setTextColor(context.getResources().getColor(R.color.common_dark_gray_color));
                }
            }
        }
    }


    public interface TabOptionSelected {
        void tabSelected(int pos);
    }
}
