/*
 * TextView that draws a dashed line across its padded width at the bottom edge, recoloured on
 * every draw with the current text colour so it follows colour state changes.
 */
package com.britevo.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 底部带虚线的TextView,虚线颜色与文字颜色相同
 */
public class StephenDashedLineTextView extends TextView {

	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StephenDashedLineTextView(Context context) {
		this(context, null);
	}

	public StephenDashedLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(density);
		// Dash 4 dp on and 3 dp off with a 1 dp stroke; at density 2 that is 8 px, 6 px and 2 px.
		linePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		linePaint.setColor(getCurrentTextColor());
		// Raised by one stroke width so the stroke, which is centred on the line, stays inside the
		// view.
		float y = getHeight() - linePaint.getStrokeWidth();
		canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, linePaint);
	}
}
