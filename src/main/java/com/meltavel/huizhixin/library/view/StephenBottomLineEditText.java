/*
 * An EditText that draws a one-pixel line along its bottom edge over its normal rendering. The
 * stroke paint is coloured from a dark-black colour resource, once in the constructor.
 */
package com.meltavel.huizhixin.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.meltavel.huizhixin.library.R;

public class StephenBottomLineEditText extends EditText {
    private Paint mPaint;

    public StephenBottomLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.common_dark_black_color));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the line lies over the content; y of height minus 1 puts it
        // on the last visible pixel row.
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1,
                getHeight() - 1, mPaint);
    }
}
