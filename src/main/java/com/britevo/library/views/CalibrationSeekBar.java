/*
 * Draws a horizontal calibration slider: a rounded track with tick marks and value labels, a
 * filled part up to the current position, a bitmap thumb, and above it the current amount prefixed
 * with ¥. A touch moves the edge of the filled part. That edge becomes a progress between 0 and
 * mMax, and the progress is mapped onto the real range given to setRealMinMaxValue and snapped to
 * whole steps before any listener hears of it. frontRectF.right, mProgress and curResultValue are
 * shared state that onTouchEvent, calculateInvalidateNotify and onDraw keep in step. setStepValue
 * must be called before setRealMinMaxValue, because mMax is only derived there.
 */
package com.britevo.library.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.britevo.library.R;
import com.britevo.library.utils.BitmapUtil;
import com.britevo.library.utils.MathUtil;
import com.britevo.library.utils.StrUtil;
import com.britevo.library.utils.Utils;

/**
 * 模拟进度条 可以设置进度条的size大小和初始值等
 * 
 * 功能调整：
 * 调整为校准进度条
 * 1、浮动气泡显示当前值
 */
public class CalibrationSeekBar extends View {

	/**
	 * Context
	 */
	private Context mContext;
	/**
	 * 进度条的最小大小
	 */
	private final float mMin = 0;
	/**
	 * 进度条的最大大小
	 */
	private float mMax = 10;
	/**
	 * 进度条当前的进度大小
	 */
	private float mProgress = 0;
	/**
	 * 进度条高度
	 */
	private int height;
	private RectF backRectF;
	private RectF frontRectF;
	private Paint paintBack;
	private Paint paintFront;
	// 边上圈圈
	private Paint paintAnchor;
	private Paint paintAnchorBorder;
	// 上面文字
	private Paint paintTop;
	/**
	 * Corner radius for both bars, set in onMeasure to half the bar height so the ends are fully
	 * round.
	 */
	private int radius;
	private int mWidth;
	private int mHeight;

	/**
	 * 步长
	 */
	private int stepValue = 10;
	/**
	 * 刻度最大显示数量
	 */
	private int showMax = 14;

	// ===============锚点默认半径
	private int anchorRadius = 20;
	/**
	 * Scaled thumb image, decoded lazily on the first onDraw and reused after that.
	 */
	private Bitmap anchorBmp;
	/**
	 * While this is false, as declared, init skips the anchor paints and onDraw takes the
	 * bitmap-thumb branch.
	 */
	private boolean drawAnchorView = false;

	// 用浮窗展示气泡
	private boolean floatViewShow = false;
	/**
	 * Used for the default width and, when floatViewShow is true, to add, move and remove the
	 * bubble window.
	 */
	private WindowManager wm;
	private WindowManager.LayoutParams floatLP;
	// 显示气泡的view
	private TextView floatView;
	private int floatViewWidth;
	private int floatViewHeight;
	/**
	 * Refreshed on each ACTION_DOWN and subtracted from the raw touch y when the bubble window is
	 * placed.
	 */
	private int statusHeight;
	// 浮窗同步滑块中间上方的间距
	private int mFloatVerticalSpacing;

	private boolean topViewShow = true;

	// 真实数值区间
	private float realMaxValue = 0;
	/**
	 * Both real bounds start at 0, so until setRealMinMaxValue runs, mMax stays 10 and every
	 * computed result equals the minimum.
	 */
	private float realMinValue = 0;
	// 结果值
	private int curResultValue;

	/**
	 * Receives the progress and the snapped result after each accepted change.
	 */
	private OnProgressChangeListener progressChangeListener;
	private OnSeekBarEventChangeListener eventChangeListener;

	public CalibrationSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	/**
	 * The other paints start as copies of paintBack, so they keep its anti-aliasing and fill style
	 * unless overridden. The flags are read only here, so the anchor paints and the bubble exist
	 * only if their flag was true at construction.
	 */
	private void init() {
		height = Utils.dp2px(mContext, 4);
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		backRectF = new RectF();
		frontRectF = new RectF();

		// 背景bar
		paintBack = new Paint();
		paintBack.setAntiAlias(true);
		paintBack.setStyle(Paint.Style.FILL);
		paintBack.setColor(0xFFE6E6E6);
		// 进度bar
		paintFront = new Paint(paintBack);
		paintFront.setColor(0xFF7E7E7E);

		if (drawAnchorView) {
			// 锚点
			paintAnchor = new Paint(paintBack);
			paintAnchor.setColor(0xE6FFFFFF);

			paintAnchorBorder = new Paint(paintBack);
			paintAnchorBorder.setStyle(Paint.Style.STROKE);
			paintAnchorBorder.setColor(0xFFFF0066);

			anchorRadius = Utils.dp2px(mContext, 20);
		}

		if (floatViewShow) {
			// 浮动view
			floatView = new TextView(getContext());
			floatView.setGravity(Gravity.CENTER);
			floatView.setBackgroundResource(R.drawable.float_circle_text_shape);
			floatView.setTextColor(Color.WHITE);

			floatViewWidth = Utils.dp2px(mContext, 40);
			floatViewHeight = floatViewWidth;
			floatLP = new WindowManager.LayoutParams();
			floatLP.width = floatViewWidth;
			floatLP.height = floatViewHeight;
			floatLP.gravity = Gravity.LEFT | Gravity.TOP;
			floatLP.format = PixelFormat.RGBA_8888;
			floatLP.windowAnimations = R.style.calibration_seekbar_anim;
			
			mFloatVerticalSpacing = Utils.dp2px(mContext, 45);
		}

		if (topViewShow) {
			// 顶部text
			paintTop = new Paint(paintBack);
			paintTop.setStyle(Paint.Style.FILL);
			paintTop.setColor(0xFFFF0066);
			paintTop.setTextSize(Utils.dp2px(mContext, 30));
			if (!isInEditMode()) {
			}
		}

	}

	/**
	 * EXACTLY and AT_MOST both take the offered size, and UNSPECIFIED falls back to half the
	 * display width and a 10dp height. With the top text on, the bar is centred at two thirds of
	 * the height, leaving the upper third for the amount drawn at mHeight/3. For example, mHeight
	 * 120 with an 8px bar gives a top of 80 - 4 = 76.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthsize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightsize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		switch (widthMode) {
		case MeasureSpec.EXACTLY:
		case MeasureSpec.AT_MOST:
			mWidth = widthsize;
			break;
		case MeasureSpec.UNSPECIFIED:
			mWidth = getDefaultWidth();
			break;
		}
		switch (heightMode) {
		case MeasureSpec.EXACTLY:
		case MeasureSpec.AT_MOST:
			mHeight = heightsize;
			break;
		case MeasureSpec.UNSPECIFIED:
			mHeight = getDefaultHeight();
			break;
		}

		setMeasuredDimension(mWidth, mHeight);

		backRectF.left = 0;
		backRectF.right = mWidth;
		if (topViewShow) {
			backRectF.top = mHeight / 3 * 2 - height / 2;
		} else {
			backRectF.top = mHeight / 2 - height / 2;
		}
		backRectF.bottom = backRectF.top + height;

		frontRectF.left = backRectF.left;
		// The fill edge is progress as a share of the width: progress 5 with mMax 10 on a 600px
		// view gives 300.
		frontRectF.right = (mProgress * mWidth / mMax);
		frontRectF.top = backRectF.top;
		frontRectF.bottom = backRectF.bottom;
		radius = height / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRoundRect(backRectF, radius, radius, paintBack);
		// 刻度
		int rectWidth = (int) (backRectF.right - backRectF.left);
		// Odd ticks are 25px long and carry a label; even ticks are 18px and have none. Both kinds
		// extend above and below the bar.
		int rectHalfMark = 25;
		int rectMinMark = 18;
		// The tick count is mMax truncated and capped at showMax, so ticks do not follow the step
		// size once there are more than 14 steps. A range under one step still gets one tick span.
		int allMark = (int) mMax > showMax ? showMax : Math.max((int) mMax, 1);
		for (int i = 0; i <= allMark; i++) {
			if (i % 2 != 0) {
				canvas.drawLine(backRectF.left + i * rectWidth / allMark, backRectF.top, backRectF.left + i
						* rectWidth / allMark, backRectF.top - rectHalfMark, paintFront);
				canvas.drawLine(backRectF.left + i * rectWidth / allMark, backRectF.bottom, backRectF.left + i
						* rectWidth / allMark, backRectF.bottom + rectHalfMark, paintFront);
				// The label is the real value at that tick, truncated: with range 0 to 100 and 10
				// ticks, tick 3 reads 30. It is drawn 10px left of the tick and 40px below the
				// bar.
				int leftText = (int) (realMinValue + (float)i /allMark * (realMaxValue - realMinValue));
				canvas.drawText(String.valueOf(leftText),
						backRectF.left + i * rectWidth / allMark - 10, backRectF.bottom + 40, paintFront);
			} else {
				canvas.drawLine(backRectF.left + i * rectWidth / allMark, backRectF.top, backRectF.left + i
						* rectWidth / allMark, backRectF.top - rectMinMark, paintFront);
				canvas.drawLine(backRectF.left + i * rectWidth / allMark, backRectF.bottom, backRectF.left + i
						* rectWidth / allMark, backRectF.bottom + rectMinMark, paintFront);
			}
		}
		// The filled part is drawn over the ticks, and only when its edge is past the left end.
		if (frontRectF.right > 0) {
			canvas.drawRoundRect(frontRectF, radius, radius, paintFront);
		}

		if (drawAnchorView) {
			// 锚点
			canvas.drawCircle(frontRectF.right, frontRectF.top + height / 2, anchorRadius + 2, paintAnchorBorder);
			canvas.drawCircle(frontRectF.right, frontRectF.top + height / 2, anchorRadius, paintAnchor);
			// 标识线
			canvas.drawLine(frontRectF.right, frontRectF.top - rectHalfMark, frontRectF.right, frontRectF.bottom
					+ rectHalfMark, paintAnchorBorder);
		} else {
			// 锚点
			if (anchorBmp == null) {
				// Decoded from the resource and scaled to a 50dp square once. The null check after
				// it guards the draw if no bitmap comes back.
				anchorBmp = BitmapUtil.scaleBitmap(
						BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_seekbar),
						Utils.dp2px(mContext, 50), Utils.dp2px(mContext, 50));
			}
			if (anchorBmp != null) {
				canvas.drawBitmap(anchorBmp,
						// 滑块中心对准当前进度的x坐标
						frontRectF.right - anchorBmp.getWidth() / 2,
						// 滑块垂直居中于进度条
						frontRectF.top + height / 2 - anchorBmp.getHeight() / 2, null);
			}
		}

		if (topViewShow) {
			String topShowStr = "¥" + String.valueOf(curResultValue);
			float locationX = frontRectF.right;
			int strWidth = StrUtil.getStringPixelWidth(paintTop, topShowStr);
			// The amount is centred on the edge, starts at the edge near the left end, and ends at
			// the edge near the right end. Example with text 90px wide on a 600px view: edge 20
			// draws from 20, edge 300 from 255, edge 580 from 490.
			if (locationX > strWidth / 3 && locationX < mWidth - strWidth / 3) {
				locationX = locationX - strWidth / 2;
			} else if (locationX >= mWidth - strWidth / 3) {
				locationX = locationX - strWidth;
			}
			canvas.drawText(topShowStr, locationX, mHeight / 3, paintTop);
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action keeps the rest of the gesture coming to this view after
		// ACTION_DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (eventChangeListener != null) {
				eventChangeListener.onDownEvent();
			}
			// calculateShowProgress turns this position into progress, snaps it to a step and
			// rewrites frontRectF.right.
			frontRectF.right = event.getX();
			calculateShowProgress();
			
			if (floatViewShow) {
				statusHeight = getStatusHeight(mContext);
				floatLP.x = (int) event.getRawX() - floatViewWidth / 2;
				floatLP.y = (int) event.getRawY() - mFloatVerticalSpacing - statusHeight - floatViewHeight;
				// The bubble added here is removed again in ACTION_UP or ACTION_CANCEL.
				wm.addView(floatView, floatLP);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (eventChangeListener != null) {
				eventChangeListener.onMoveEvent();
			}
			float newX = event.getX();
			// Clamping to the view width keeps the progress within 0 to mMax.
			if (newX < 0) {
				newX = 0;
			} else if (newX > mWidth) {
				newX = mWidth;
			}
			frontRectF.right = newX;
			calculateShowProgress();

			// Only the bubble's x follows the finger; its y stays where ACTION_DOWN put it.
			if (floatViewShow && event.getRawX() >= getLeft() && event.getRawX() <= getRight()) {
				floatLP.x = (int) event.getRawX() - floatViewWidth / 2;
				wm.updateViewLayout(floatView, floatLP);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (eventChangeListener != null) {
				eventChangeListener.onUpEvent();
			}
			if (floatViewShow) {
				wm.removeView(floatView);
			}
			break;
		}
		return true;
	}

	/**
	 * The two ends map to exactly 0 and mMax without float drift, so the mProgress == mMax test in
	 * calculateInvalidateNotify matches at the right end.
	 */
	private void calculateShowProgress() {
		if (frontRectF.right == 0) {
			mProgress = 0;
		} else if (frontRectF.right == mWidth) {
			mProgress = mMax;
		} else {
			mProgress = (frontRectF.right * mMax / mWidth);
		}
		if (floatViewShow) {
			floatView.setText("¥" + curResultValue);
		}
		calculateInvalidateNotify();

	}

	/**
	 * 设置刻度步长
	 */
	public void setStepValue(int stepValue) {
		// mMax is only derived in setRealMinMaxValue, so a new step takes effect on the next call
		// to it.
		this.stepValue = stepValue;
	}

	public void resetProgress() {
		// Puts the thumb in the middle, for example progress 5 when mMax is 10.
		setProgress(mMax / 2);
	}

	/**
	 * 设置progress
	 */
	public void setProgress(float progress) {
		// Negative values are ignored rather than clamped; values above mMax are clamped to mMax.
		if (progress < 0) {
			return;
		}
		if (progress > mMax) {
			progress = mMax;
		}
		mProgress = progress;
		calculateInvalidateNotify();
	}

	/**
	 * 设置真实数值范围区间
	 */
	public void setRealMinMaxValue(float realMinval, float realMaxval) {
		this.realMinValue = realMinval;
		this.realMaxValue = realMaxval;
		// mMax is the number of steps in the range, for example 10 for 0 to 100 with step 10. It
		// need not be whole: 0 to 95 gives 9.5. The current progress is left as it is and nothing
		// is redrawn here.
		mMax = (realMaxValue - realMinValue)/stepValue;
		// Equal bounds would give 0 steps and make later divisions by mMax meaningless, so 10 is
		// used instead.
		if (0 == mMax) {
			// 设置一个初始默认值
			mMax = 10;
		}
	}

	/**
	 * 响应计算事件
	 */
	private void calculateInvalidateNotify() {
		// 内部实时计算
		curResultValue = (int) (realMinValue + MathUtil.round(mProgress/mMax*(realMaxValue-realMinValue),0));
		// Only whole steps from the minimum (or the maximum) are accepted. For example, with range
		// 0 to 100 and step 10, a progress near 3.4 gives 34, so the progress is rounded to a whole
		// step and fed back through setProgress once.
		if ((curResultValue - (int) realMinValue) % stepValue == 0 || mProgress == mMax) {
			// Listeners therefore only see whole-step results or the maximum. The maximum is
			// accepted even when it is off-step: 0 to 95 with step 10 gives mMax 9.5, and progress
			// 9.5 yields 95.
			frontRectF.right = mProgress * mWidth / mMax;
			invalidate();
			if (progressChangeListener != null) {
				progressChangeListener.onProgressChange(mProgress, curResultValue);
			}
		} else {
			// A whole-number progress k gives min + k * step, which passes the test above, so the
			// recursion stops after this call.
			setProgress(MathUtil.round(mProgress, 0).intValue());
		}
	}

	/**
	 * 获取默认的宽度
	 */
	private int getDefaultWidth() {
		// Used only when the parent puts no limit on the width.
		return wm.getDefaultDisplay().getWidth() / 2;
	}

	/**
	 * 获取默认的高度
	 */
	private int getDefaultHeight() {
		return Utils.dp2px(mContext, 10);
	}

	/**
	 * progress 监听接口
	 */
	public interface OnProgressChangeListener {
		/**
		 * progress is on the 0 to mMax scale; curResultValue is the snapped real value.
		 */
		void onProgressChange(float progress, int curResultValue);
	}

	public void setOnProgressChangeListener(OnProgressChangeListener progressChangeListener) {
		this.progressChangeListener = progressChangeListener;
	}

	/**
	 * 事件监听接口
	 */
	public interface OnSeekBarEventChangeListener {
		/**
		 * Each of these is called before the view handles the matching touch action.
		 */
		void onDownEvent();

		void onMoveEvent();

		void onUpEvent();
	}

	public void setEventChangeListener(OnSeekBarEventChangeListener eventChangeListener) {
		this.eventChangeListener = eventChangeListener;
	}

	/**
	 * 获取状态栏高度
	 */
	private int getStatusHeight(Context context) {

		// The view's context must be an Activity because of the cast below. The top of the visible
		// frame is taken as the status bar height. If that is 0, the platform's internal
		// status_bar_height dimension is read by reflection, and any failure there leaves 0.
		int statusHeight = 0;
		Rect visibleFrame = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		statusHeight = visibleFrame.top;
		if (0 == statusHeight) {
			Class<?> dimenClass;
			try {
				dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimenInstance = dimenClass.newInstance();
				int statusBarHeightResId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
				statusHeight = context.getResources().getDimensionPixelSize(statusBarHeightResId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

}
