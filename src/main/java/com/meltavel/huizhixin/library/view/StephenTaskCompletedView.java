/*
 * Custom View that draws task completion as a ring around a filled disc, with a percentage and a
 * caption. onMeasure takes the full size the parent offers and derives the centre, inner radius,
 * ring radius and text sizes. onDraw uses those values to draw a background ring, a progress arc
 * clockwise from the top, a gradient disc whose colours depend on the completion bracket, the
 * large percentage and a small caption below it. setCurProgress and addCurProgress schedule a
 * redraw with postInvalidate; setTotalProgress does not.
 */
package com.meltavel.huizhixin.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.britevo.library.utils.Utils;

//任务完成度
public class StephenTaskCompletedView extends View {
    // 画实心圆的画笔
    private Paint mCenterPaint;
    // 画圆环的画笔
    private Paint mRingPaint;
    //画圆环背景
    private Paint mBottomPaint;
    //写大号字体
    private Paint mLargeTextPaint;
    //写小号字体
    private Paint mSmallTextPaint;
    private Context context;

    // 圆的半径
    private float mRadius;
    //圆环的半径
    private float mRingRadius;
    /**
     * Stroke width in dp; it is converted to pixels with Utils.dp2px wherever it is used.
     */
    private float mStrokeWidth = 10;
    private float mTxtWidth;
    /**
     * Caption line height, used to place the caption below the centre.
     */
    private float mSmallTxtHeight;

    // 圆心的x坐标
    private int mXCenter;
    // 圆心的y坐标
    private int mYCenter;

    //总进度
    private int mTotalProgress = 100;
    /**
     * A negative value makes onDraw draw only the background ring.
     */
    private int mCurProgress = 0;
    private int widthSize, heightSize;

    public StephenTaskCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initVariable();
    }

    private void initVariable() {

        mCenterPaint = new Paint();
        mCenterPaint.setAntiAlias(true);
        mCenterPaint.setStyle(Paint.Style.FILL);

        mRingPaint = new Paint(mCenterPaint);
        mRingPaint.setColor(Color.parseColor("#00df88"));
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(Utils.dp2px(context, (int) mStrokeWidth));

        mBottomPaint = new Paint(mRingPaint);
        mBottomPaint.setColor(Color.parseColor("#ffd87f"));

        mLargeTextPaint = new Paint();
        mLargeTextPaint.setAntiAlias(true);
        mLargeTextPaint.setStyle(Paint.Style.FILL);
        mLargeTextPaint.setARGB(255, 255, 255, 255);

        mSmallTextPaint = new Paint(mLargeTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Both sizes come straight from the measure specs whatever their mode, so the view fills
        // what it is offered; the radius is based on width only.
        setMeasuredDimension(widthSize, heightSize);

        mXCenter = widthSize / 2;
        mYCenter = heightSize / 2;

        // Inner radius is half the width minus 15 dp and 5 dp; at 2 px per dp a 300 px wide view
        // gives 150 - 30 - 10 = 110 px.
        mRadius = widthSize / 2 - Utils.dp2px(context, 15) - Utils.dp2px(context, 5);
        // The ring sits outside the filled circle with a 5 dp gap. Continuing the example: 110 +
        // 10 + 10 = 130 px, half the stroke plus the gap.
        mRingRadius = mRadius + Utils.dp2px(context, (int) mStrokeWidth) / 2f + Utils.dp2px(context, 5);

        if (mLargeTextPaint != null) {
            // Large text is half the radius and small text a fifth, e.g. 55 px and 22 px for a 110
            // px radius.
            mLargeTextPaint.setTextSize(mRadius / 2);
        }

        if (mSmallTextPaint != null) {
            mSmallTextPaint.setTextSize(mRadius / 5);
            Paint.FontMetrics fm = mSmallTextPaint.getFontMetrics();
            // Rounding up descent minus ascent gives a whole-pixel line height.
            mSmallTxtHeight = (float) Math.ceil(fm.descent - fm.ascent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full background ring is drawn first and always, so the arc paints over it.
        canvas.drawCircle(mXCenter, mYCenter, mRingRadius, mBottomPaint);

        if (mCurProgress >= 0) {
            RectF oval = new RectF();
            oval.left = (mXCenter - mRingRadius);
            oval.top = (mYCenter - mRingRadius);
            oval.right = mRingRadius * 2 + (mXCenter - mRingRadius);
            oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);
            // Sweep starts at -90 degrees, the top, and runs clockwise; a zero total counts as
            // full when current is positive and empty otherwise, and e.g. 30 of 120 sweeps 0.25 ×
            // 360 = 90 degrees.
            canvas.drawArc(oval, -90, ((mTotalProgress == 0 ? (mCurProgress > 0 ? 1 : 0) : (float) mCurProgress / mTotalProgress) * 360), false, mRingPaint);

            float curParsent;
            // Applies the same zero-total rule as the arc so the text and colour agree with it.
            if (mCurProgress == 0 && mTotalProgress == 0) {
                curParsent = 0;
            } else if (mCurProgress > 0 && mTotalProgress == 0) {
                curParsent = 1;
            } else {
                curParsent = mCurProgress / (float) mTotalProgress;
            }

            //100%是绿色
            if (curParsent >= 1) {
                // Completion of 1 or more picks the first gradient, 0.5 up to 1 the second, and
                // below 0.5 the third; each runs diagonally across the ring's bounding square.
                mCenterPaint.setShader(new LinearGradient(mXCenter - mRingRadius, mYCenter - mRingRadius, mXCenter +
                        mRingRadius, mYCenter + mRingRadius, Color
                        .parseColor("#78e700"), Color
                        .parseColor("#0bb210"), Shader.TileMode.CLAMP));
            } else if (curParsent >= 0.5 && curParsent < 1) {
                //50%到100%是黄色
                mCenterPaint.setShader(new LinearGradient(mXCenter - mRingRadius, mYCenter - mRingRadius, mXCenter +
                        mRingRadius, mYCenter + mRingRadius, Color
                        .parseColor("#eaf670"), Color
                        .parseColor("#7ddf71"), Shader.TileMode.CLAMP));
            } else {
                //50以下是橙色
                mCenterPaint.setShader(new LinearGradient(mXCenter - mRingRadius, mYCenter - mRingRadius, mXCenter +
                        mRingRadius, mYCenter + mRingRadius, Color
                        .parseColor("#fed500"), Color
                        .parseColor("#f89400"), Shader.TileMode.CLAMP));
            }
            canvas.drawCircle(mXCenter, mYCenter, mRadius, mCenterPaint);

            // One decimal place, e.g. 30 of 120 shows 25.0%; String.format uses the default
            // locale's decimal separator.
            String text = String.format("%.1f", curParsent * 100) + "%";
            mTxtWidth = mLargeTextPaint.measureText(text, 0, text.length());
            // The baseline is at the centre, so the number sits just above the middle.
            canvas.drawText(text, mXCenter - mTxtWidth / 2, mYCenter, mLargeTextPaint);

            text = "营销任务完成度";
            mTxtWidth = mSmallTextPaint.measureText(text, 0, text.length());
            // The caption baseline sits one and a half line heights below the centre.
            canvas.drawText(text, mXCenter - mTxtWidth / 2, mYCenter + mSmallTxtHeight * 1.5f, mSmallTextPaint);
        }
    }

    /**
     * Adds one and schedules a redraw; postInvalidate may be called from a thread other than the
     * UI thread.
     */
    public void addCurProgress() {
        this.mCurProgress++;
        postInvalidate();
    }

    /**
     * No redraw is scheduled; the new total shows on the next draw, e.g. after setCurProgress.
     */
    public void setTotalProgress(int mTotalProgress) {
        this.mTotalProgress = mTotalProgress;
    }

    public void setCurProgress(int mCurProgress) {
        this.mCurProgress = mCurProgress;
        postInvalidate();
    }

    public int getCurProgress() {
        return mCurProgress;
    }
}
