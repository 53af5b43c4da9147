/*
 * Shows a local image in a drag-and-zoom view below a title bar and a hint line. The image path
 * comes from the ParamUrl intent extra, is loaded with getBitmapForSDCard and is sized to the full
 * screen. A missing path or any exception while loading shows a short hint and returns to the
 * previous screen two seconds later.
 */
package com.meltavel.huizhixin.library.activity;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.views.StephenBitmapScaleView;
import com.britevo.library.views.StephenCommonTopTitleView;

public class PicScaleViewActivity extends BaseActivity {

    public static final String ParamUrl = "ParamUrl";
    private StephenBitmapScaleView stephenBitmapScaleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(PicScaleViewActivity.this);
    }

    @Override
    protected void initializeFunction() {
        LinearLayout mainLy = new LinearLayout(PicScaleViewActivity.this);
        mainLy.setOrientation(LinearLayout.VERTICAL);

        final StephenCommonTopTitleView titleSetting = new StephenCommonTopTitleView(PicScaleViewActivity.this);
        titleSetting.setTitleLeftText("返回");
        titleSetting.setTitleCenterText("查看图片");
        mainLy.addView(titleSetting.getTopTitleView(),LinearLayout.LayoutParams.MATCH_PARENT,StephenToolUtils.dip2px(PicScaleViewActivity.this,StephenCommonTopTitleView.TitleHeightForDp));

        TextView hintT = new TextView(PicScaleViewActivity.this);
        hintT.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        hintT.setText("可拖动缩放查看图片");
        hintT.setTextSize(12);
        hintT.setTextColor(Color.parseColor(StephenToolUtils.MasterColorHex));
        hintT.setSingleLine(true);
        hintT.setPadding(StephenToolUtils.dip2px(PicScaleViewActivity.this,10),0,0,0);
        hintT.setBackgroundColor(Color.parseColor(StephenToolUtils.MasterFontColorHex));
        mainLy.addView(hintT,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final LinearLayout viewSourceLy = new LinearLayout(PicScaleViewActivity.this);
        viewSourceLy.setOrientation(LinearLayout.VERTICAL);
        // Fills the rest of the screen and holds the image view; it stays empty when loading
        // fails.
        mainLy.addView(viewSourceLy, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);


        setContentView(mainLy);

        String viewPicUrl = null;
        if(getIntent() != null){

            viewPicUrl = getIntent().getStringExtra(ParamUrl);

        }
        // A null intent, an absent extra and an empty string all take the error path.
        if(!TextUtils.isEmpty(viewPicUrl)){
            // Any exception from loading the bitmap or building the view is caught here and routed
            // to the hint-and-back path.
            try{
                final Point screenWH = StephenToolUtils.getScreenWHToPoint(PicScaleViewActivity.this);
                // Gets the screen's width and height, not the container's, as its bounds.
                stephenBitmapScaleView = new StephenBitmapScaleView(PicScaleViewActivity.this, StephenToolUtils.getBitmapForSDCard(viewPicUrl), screenWH.x, screenWH.y);
                // Clearing first ensures only one image view is present.
                viewSourceLy.removeAllViews();
                viewSourceLy.addView(stephenBitmapScaleView);

            }catch (Exception e){
                e.printStackTrace();
                commHintBackMethod("抱歉,需要浏览图片加载异常,请重试!");
            }
        }else{
            commHintBackMethod("抱歉,需要浏览图片路径异常,请重试!");
        }


    }
    /**
     * The 2000 ms delay on mainHandler keeps the hint visible before the screen closes.
     */
    private void commHintBackMethod(String hintStr){
        StephenToolUtils.showShortHintInfo(PicScaleViewActivity.this,hintStr);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backToPrevActivity();
            }
        }, 2000);
    }
}
