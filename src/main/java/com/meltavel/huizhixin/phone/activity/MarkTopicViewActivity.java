/*
 * Shows the topic page of the bundled HTML5 app as a side panel over a half-transparent backdrop.
 * The row gives 80% of its width to the Cordova web view, wrapped in a no-data view, and the
 * remaining 20% to an empty text view that calls backToPrevActivity when tapped. The page loads
 * once at start and again whenever the no-data view accepts a tap. Unlike the main HTML5 screen,
 * it adds no login parameters to the URL.
 */
package com.meltavel.huizhixin.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevo.library.views.StephenCommonNoDataView;
import com.meltavel.huizhixin.library.tool.OnMyWebViewListener;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.tool.StephenCordovaTool;

//话题展示界面
public class MarkTopicViewActivity extends BaseLocalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    protected void initializeFunction() {
        LinearLayout mainLy = new LinearLayout(this);
        mainLy.setOrientation(LinearLayout.HORIZONTAL);
        mainLy.setBackgroundColor(getResources().getColor(R.color.transparent_half));

        stephenCordovaTool = new StephenCordovaTool(this);
        stephenCommonNoDataView = new StephenCommonNoDataView(this);
        stephenCommonNoDataView.initAndInjectNoDataViewForAllView(stephenCordovaTool.getSystemWV());
        stephenCommonNoDataView.setCenterTextTopHintImg(getResources().getDrawable(R.drawable.pic_load_data_hint), 100, 100, 5);

        // A width of 0 with weights 0.8 and 0.2 splits the row 4:1. On a 1000 px wide row, the web
        // view gets 800 px and the tap strip 200 px.
        LinearLayout.LayoutParams contentWVLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        contentWVLp.weight = 0.8f;
        mainLy.addView(stephenCommonNoDataView.getFinalCreateView(), contentWVLp);

        // Has no text and serves only as the tap area for leaving.
        TextView otherT = new TextView(this);
        LinearLayout.LayoutParams otherLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        otherLp.weight = 0.2f;
        mainLy.addView(otherT, otherLp);
        otherT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backToPrevActivity();
            }
        });

        setContentView(mainLy);
        stephenCommonNoDataView.setNoDataViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stephenCommonNoDataView.isResponseClick()) {
                    getActivityContentData();
                }
            }
        });

        stephenCordovaTool.initCordovaWebView(new OnMyWebViewListener(this, stephenCommonNoDataView) {
        });
        getActivityContentData();
    }

    @Override
    protected boolean getActivityContentData(Object... resultParams) {
        if (stephenCordovaTool != null) {
            // Fixed route with no query string, so the same page loads on every retry.
            stephenCordovaTool.loadUrl(new StringBuilder("file:///android_asset/www/index.html#/topic").toString());
        }
        return super.getActivityContentData();
    }

}
