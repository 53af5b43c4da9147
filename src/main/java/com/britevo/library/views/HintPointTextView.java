/*
 * Draws the text itself as a single line and, when the flag is set, a small red dot just after the
 * end of the text.
 */
package com.britevo.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.britevo.library.utils.StrUtil;
import com.britevo.library.utils.Utils;

public class HintPointTextView extends TextView {

	private boolean showHintPoint = false;
	private Context context;

	public HintPointTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HintPointTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public HintPointTextView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * super.onDraw is not called, so only this one line is drawn, with its baseline at the text
	 * size plus the top padding. The dot has a 4dp radius, and its centre sits 3dp past the
	 * measured text width and 4dp from the top.
	 */
	@Override
	public void onDraw(Canvas canvas) {

		canvas.drawText(this.getText().toString(), this.getPaddingLeft(), this.getTextSize() + this.getPaddingTop(),
				this.getPaint());
		if (showHintPoint) {
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			canvas.drawCircle(this.getPaddingLeft() + StrUtil.getStringPixelWidth(this.getPaint(), this.getText().toString())
					+ Utils.dp2px(context, 3), Utils.dp2px(context, 4), Utils.dp2px(context, 4), paint);
		}

	}

	public void setShowHintPoint(boolean showHintPoint) {
		// Redrawing at once makes the dot appear or disappear without any other change.
		this.showHintPoint = showHintPoint;
		invalidate();
	}
	
	public boolean isShowHintPoint(){
		return this.showHintPoint;
	}
}
