/*
 * Text view that draws a fading circle growing from the touch point over a fixed number of frames.
 * A down event records the point and resets the frame counter; each onDraw then advances the
 * counter, draws the circle over the text and requests another frame until the limit is reached.
 */
package com.britevo.library.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 按下时从触摸点扩散水波纹的TextView,水波纹颜色为半透明的文字颜色
 */
public class StephenRippleTextView extends TextView {

	//扩散一次的帧数
	private static final int RippleFrames = 15;

	private Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float rippleX, rippleY;
	/**
	 * Starting at the limit means no ripple is drawn before the first touch.
	 */
	private int rippleFrame = RippleFrames;

	public StephenRippleTextView(Context context) {
		this(context, null);
	}

	public StephenRippleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			rippleX = event.getX();
			rippleY = event.getY();
			rippleFrame = 0;
			invalidate();
		}
		// The superclass still handles the touch, so clicks and text behaviour are unchanged.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rippleFrame < RippleFrames) {
			rippleFrame++;
			// Distance to the farthest corner, so the last frame covers the whole view.
			float maxRadius = (float) Math.hypot(Math.max(rippleX, getWidth() - rippleX), Math.max(rippleY, getHeight() - rippleY));
			ripplePaint.setColor(getCurrentTextColor());
			// Alpha falls linearly from 80, e.g. frame 5 gives 80 * 10 / 15 = 53 by integer
			// division; setting it after setColor replaces the text color's own alpha.
			ripplePaint.setAlpha(80 * (RippleFrames - rippleFrame) / RippleFrames);
			canvas.drawCircle(rippleX, rippleY, maxRadius * rippleFrame / RippleFrames, ripplePaint);
			postInvalidateOnAnimation();
		}
	}
}
