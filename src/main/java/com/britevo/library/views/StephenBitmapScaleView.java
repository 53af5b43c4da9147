/*
 * Shows one bitmap that the user drags with one finger and pinch-zooms with two, by keeping a
 * Matrix that maps bitmap pixels to view coordinates and drawing through it. The matrix is rebuilt
 * to a centred fit the first time it is drawn or touched after construction or a size change,
 * because the real size exists only after layout. Touch moves then post translations or scales
 * onto that same matrix and call invalidate to redraw.
 */
package com.britevo.library.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可单指拖动、双指缩放查看的图片视图
 */
public class StephenBitmapScaleView extends View {

	protected Bitmap bitmap;
	protected Matrix matrix = new Matrix();
	/**
	 * Preferred size from the public constructor; the protected constructor leaves both at zero,
	 * so measuring falls back to the default.
	 */
	private int viewWidth, viewHeight;
	/**
	 * False means the matrix must be rebuilt before its next use.
	 */
	private boolean matrixInit = false;
	/**
	 * Position and two-finger span from the previous event; each move applies only the change
	 * since then.
	 */
	private float lastX, lastY, lastDistance;

	public StephenBitmapScaleView(Context context, Bitmap bitmap, int viewWidth, int viewHeight) {
		super(context);
		this.bitmap = bitmap;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	protected StephenBitmapScaleView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (viewWidth > 0 && viewHeight > 0) {
			// resolveSize lets the parent's measure spec cap or override the requested size.
			setMeasuredDimension(resolveSize(viewWidth, widthMeasureSpec), resolveSize(viewHeight, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		matrixInit = false;
	}

	/**
	 * 图片初始位置:按视图大小等比缩放并居中
	 */
	protected void initMatrix() {
		matrix.reset();
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			// Example: an 800x600 view and a 400x400 bitmap give min(2, 1.5) = 1.5, so the bitmap
			// becomes 600x600 and is moved by (100, 0).
			float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			matrix.postScale(scale, scale);
			matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
		}
		// Set even when there is no bitmap or no size yet, so an identity matrix is kept until the
		// next size change.
		matrixInit = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!matrixInit) {
			initMatrix();
		}
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!matrixInit) {
			initMatrix();
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				lastDistance = pointerDistance(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				//剩下的手指继续拖动
				int remain = event.getActionIndex() == 0 ? 1 : 0;
				// Re-anchors the drag to the remaining pointer so the next one-finger move does
				// not jump by the gap between fingers.
				lastX = event.getX(remain);
				lastY = event.getY(remain);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1) {
					float distance = pointerDistance(event);
					// Skips a zero span so the ratio never divides by zero or scales the image to
					// nothing.
					if (lastDistance > 0 && distance > 0) {
						// Example: a span growing from 200 to 220 px scales by 1.1 around the
						// fingers' midpoint; the ratios multiply over successive moves.
						float scale = distance / lastDistance;
						matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					}
					lastDistance = distance;
				} else {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
				}
				invalidate();
				break;
			default:
				break;
		}
		return true;
	}

	private float pointerDistance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
