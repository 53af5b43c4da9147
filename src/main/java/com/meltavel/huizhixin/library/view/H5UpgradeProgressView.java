/*
 * Draws a pill-shaped progress bar: a full-width grey rounded track, then a green rounded bar from
 * the left edge to the progress fraction of the width. The value is clamped to 0–100 by the
 * setter.
 */
package com.meltavel.huizhixin.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

//H5数据更新进度条
public class H5UpgradeProgressView extends View {
    private Paint mBottomPaint;
    private Paint mProgressPaint;
    private RectF mRectF = new RectF();
    //当前进度(0-100)
    private int mCurProgress = 0;

    public H5UpgradeProgressView(Context context) {
        super(context);
        mBottomPaint = new Paint();
        mBottomPaint.setAntiAlias(true);
        mBottomPaint.setStyle(Paint.Style.FILL);
        mBottomPaint.setColor(Color.parseColor("#e5e5e5"));
        // Copying the track paint keeps anti-aliasing and fill style, so only the colour differs.
        mProgressPaint = new Paint(mBottomPaint);
        mProgressPaint.setColor(Color.parseColor("#00df88"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        mRectF.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRectF, radius, radius, mBottomPaint);
        // For example, a width of 400 and progress 25 put the right edge at 100.
        mRectF.right = getWidth() * mCurProgress / 100f;
        canvas.drawRoundRect(mRectF, radius, radius, mProgressPaint);
    }

    public void setProgressValue(int progressValue) {
        // No invalidate is called here, so a new value appears only at the next redraw.
        mCurProgress = Math.max(0, Math.min(100, progressValue));
    }

    public int getProgressValue() {
        return mCurProgress;
    }
}
