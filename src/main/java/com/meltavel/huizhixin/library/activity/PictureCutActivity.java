/*
 * Builds a crop screen entirely in code: a title bar with back and done actions sits above a frame
 * that holds the crop view, with a rotate button laid over its bottom center. The image path comes
 * from the launching Intent under ParamPath. When that path is missing or empty, no crop view is
 * created, a hint is shown and the screen closes after two seconds. Done asks the crop view for
 * the cut bitmap, encodes it as a Base64 string under ResultCut and returns RESULT_OK. Rotate is
 * passed on to the crop view.
 */
package com.meltavel.huizhixin.library.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.views.StephenBitmapCutView;
import com.britevo.library.views.StephenCommonTopTitleView;

/**
 * 图片裁剪界面
 */
public class PictureCutActivity extends BaseActivity {

    /**
     * Callers put the source image's file path under this key; initializeFunction reads it with
     * getStringExtra, so it has to be a String extra.
     */
    public static final String ParamPath = "ParamPath"; //外部Put过来的裁剪图片路劲
    /**
     * This class puts data under this key only after getCutBitmap returns a bitmap; the Base64
     * text is produced by StephenToolUtils.bitmapToBase64String.
     */
    public static final String ResultCut = "ResultCut"; //裁剪完成后返回给外部的裁剪图片Base64字符串

    /**
     * Stays null when no usable path was supplied, which is why the done and rotate listeners both
     * check it before use.
     */
    private StephenBitmapCutView stephenBitmapCutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    protected void initializeFunction() {

        LinearLayout mainLy = new LinearLayout(this);
        mainLy.setOrientation(LinearLayout.VERTICAL);

        StephenCommonTopTitleView titleSetting = new StephenCommonTopTitleView(this);
        titleSetting.setTitleLeftText("返回");
        titleSetting.setTitleCenterText("裁剪图片");
        titleSetting.setTitleRightText("完成");

        //绘制标题布局----------------------------------------------------------------------------------------------------------------------------------------------------
        mainLy.addView(titleSetting.getTopTitleView(), LinearLayout.LayoutParams.MATCH_PARENT,
                StephenToolUtils.dip2px(this, StephenCommonTopTitleView.TitleHeightForDp));

        // A FrameLayout is used so the rotate button can overlay the bottom of the crop area
        // instead of taking a row of its own in the vertical layout.
        FrameLayout contentFy = new FrameLayout(this);
        mainLy.addView(contentFy, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout cutSourceLy = new LinearLayout(this);
        cutSourceLy.setOrientation(LinearLayout.VERTICAL);
        contentFy.addView(cutSourceLy, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        //绘制底部旋转按钮------------------------------------------------------------------------------------------------------------------------------------------------
        TextView rotateT = new TextView(this);
        rotateT.setGravity(Gravity.CENTER);
        rotateT.setText("旋转");
        rotateT.setTextSize(16);
        rotateT.setTextColor(Color.parseColor(StephenToolUtils.MasterColorHex));
        rotateT.setSingleLine(true);
        rotateT.setPadding(StephenToolUtils.dip2px(this, 5), 0, StephenToolUtils.dip2px(this, 5), 0);
        // Sized to its text and centered horizontally at the bottom of the frame, with a 10dp
        // margin on every side.
        FrameLayout.LayoutParams rotateLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM);
        rotateLp.setMargins(StephenToolUtils.dip2px(this, 10), StephenToolUtils.dip2px(this, 10), StephenToolUtils.dip2px(this, 10),
                StephenToolUtils.dip2px(this, 10));
        contentFy.addView(rotateT, rotateLp);

        //绘制完成----------------------------------------------------------------------------------------------------------------------------------------------------------
        setContentView(mainLy);

        // A missing Intent or a missing extra both leave cutPath null, and TextUtils.isEmpty
        // treats null and "" alike, so all three cases take the error branch.
        String cutPath = null;
        if (getIntent() != null) {
            cutPath = getIntent().getStringExtra(ParamPath);
        }
        if (!TextUtils.isEmpty(cutPath)) {
            stephenBitmapCutView = new StephenBitmapCutView(this);
            stephenBitmapCutView.setCutBitmapSource(cutPath);
            stephenBitmapCutView.setBgColor(android.graphics.Color.TRANSPARENT);
            stephenBitmapCutView.setBorderColor(android.graphics.Color.GRAY);
            stephenBitmapCutView.setBorderSize(StephenToolUtils.dip2px(this, 1));
            // The crop frame is a fixed 120dp by 120dp box with a 1dp gray border and 8dp corner
            // rounding on a transparent background.
            stephenBitmapCutView.setBorderWH(StephenToolUtils.dip2px(this, 120), StephenToolUtils.dip2px(this, 120));
            stephenBitmapCutView.setScaleResult(true);
            stephenBitmapCutView.setRoundColor(android.graphics.Color.TRANSPARENT);
            stephenBitmapCutView.setRoundSize(StephenToolUtils.dip2px(this, 8));
            cutSourceLy.addView(stephenBitmapCutView);
        } else {
            StephenToolUtils.showShortHintInfo(this, "抱歉,需要裁剪图片异常,请重试!");
            // The two-second delay keeps the short hint visible before the screen closes; the
            // listeners below are still attached but do nothing, since the crop view is null.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backToPrevActivity();
                }
            }, 2000);
        }


        //按钮监听-----------------------------------------------------------------------------------------------------------------------------------------------------------------
        titleSetting.setTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClickResponse();
            }
        });
        titleSetting.setTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stephenBitmapCutView != null) {
                    // A null bitmap from the crop view gets the same failure hint as a missing
                    // crop view, and the screen stays open so the user can try again.
                    Bitmap cutBmp = stephenBitmapCutView.getCutBitmap();
                    if (cutBmp != null) {
                        Intent resultData = new Intent();
                        resultData.putExtra(ResultCut, StephenToolUtils.bitmapToBase64String(cutBmp));
                        // The result is set before backToPrevActivity is called, so it is already
                        // recorded when the screen is left.
                        setResult(RESULT_OK, resultData);
                        backToPrevActivity();
                    } else {
                        StephenToolUtils.showShortHintInfo(PictureCutActivity.this, "抱歉,裁剪失败,请重试!");
                    }
                } else {
                    StephenToolUtils.showShortHintInfo(PictureCutActivity.this, "抱歉,裁剪失败,请重试!");
                }
            }
        });
        rotateT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stephenBitmapCutView != null) {
                    stephenBitmapCutView.rotate();
                }
            }
        });
    }

}
