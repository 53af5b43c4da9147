/*
 * Draws one month as a grid under a title and a weekday row, and maps taps back to dates.
 * setMonthParams reads year, month, first weekday and selection from a key map, then derives the
 * day count, the column of day 1 and the row count; onMeasure uses the rows for the height, while
 * onDraw and getDayFromLocation use all three for cell positions. Selected days get a filled
 * circle and white text. Every ACTION_UP goes to the listener, with null when the tap misses a
 * day.
 */
package com.britevo.library.datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 一个月的日期表格:标题为年月,下面是星期行和日期;选定的日期(或两个日期之间的范围)以圆形标出
 */
public class SimpleMonthView extends View {

	/**
	 * Indexed from Sunday, which matches Calendar.SUNDAY (1) once 1 is subtracted.
	 */
	private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int DAYS_IN_WEEK = 7;

	public interface OnDayClickListener {
		void onDayClick(SimpleMonthView view, SimpleMonthAdapter.CalendarDay day);
	}

	private OnDayClickListener mOnDayClickListener;
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mTitleHeight, mWeekHeight, mRowHeight;

	private int mYear, mMonth, mWeekStart = Calendar.SUNDAY;
	/**
	 * -1 means no selected day in this month.
	 */
	private int mSelectedDay = -1, mSelectedEndDay = -1;
	private int mNumDays = 31, mDayOffset = 0, mNumRows = 6;

	public SimpleMonthView(Context context) {
		super(context);
		// Heights and text size are given in dp and converted to pixels with the screen density.
		float density = context.getResources().getDisplayMetrics().density;
		mTitleHeight = (int) (40 * density);
		mWeekHeight = (int) (25 * density);
		mRowHeight = (int) (40 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * density);
		mSelectedPaint.setColor(Color.parseColor("#c9a063"));
	}

	public void setOnDayClickListener(OnDayClickListener listener) {
		mOnDayClickListener = listener;
	}

	/**
	 * 复用前清除选定状态
	 */
	public void reuse() {
		// Only the selection is cleared; year, month and grid values stay until the next
		// setMonthParams.
		mSelectedDay = mSelectedEndDay = -1;
		requestLayout();
	}

	/**
	 * 参数:year、month(从0开始)、week_start、selected_day(-1为本月无)、selected_end_day(两个日期时;32为范围延续到月底)。
	 * 参数表作为tag保存,供适配器复用
	 */
	public void setMonthParams(HashMap<String, Integer> params) {
		setTag(params);
		// year and month must be present: unboxing a missing key throws NullPointerException.
		mYear = params.get("year");
		mMonth = params.get("month");
		if (params.containsKey("week_start")) {
			mWeekStart = params.get("week_start");
		}
		mSelectedDay = params.containsKey("selected_day") ? params.get("selected_day") : -1;
		mSelectedEndDay = params.containsKey("selected_end_day") ? params.get("selected_end_day") : -1;
		mNumDays = DateTimePickerUtils.getDaysInMonth(mMonth, mYear);
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mYear, mMonth, 1);
		// Example: the 1st on a Wednesday (DAY_OF_WEEK 4) with weeks starting Sunday (1) gives (4
		// - 1 + 7) % 7 = 3, so day 1 sits in the fourth column; adding 7 keeps the value
		// non-negative when the 1st falls before mWeekStart.
		mDayOffset = (calendar.get(Calendar.DAY_OF_WEEK) - mWeekStart + DAYS_IN_WEEK) % DAYS_IN_WEEK;
		// Ceiling of used cells over 7: offset 3 with 31 days gives (3 + 31 + 6) / 7 = 5 rows.
		mNumRows = (mDayOffset + mNumDays + DAYS_IN_WEEK - 1) / DAYS_IN_WEEK;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is taken from the parent as given; height fits exactly the rows this month needs.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mTitleHeight + mWeekHeight + mNumRows * mRowHeight);
	}

	/**
	 * 日期是否在选定范围内:开始日为selected_day(本月无而结束日在本月时从1号开始),结束日为selected_end_day(32为月底)
	 */
	private boolean isSelected(int day) {
		if (mSelectedEndDay == -1) {
			return day == mSelectedDay;
		}
		// With an end day but no start day the range begins on the 1st; start -1 with end 32 gives
		// Integer.MAX_VALUE, so no day in the month matches.
		int start = mSelectedDay != -1 ? mSelectedDay : (mSelectedEndDay != 32 ? 1 : Integer.MAX_VALUE);
		int end = mSelectedEndDay == 32 ? mNumDays : mSelectedEndDay;
		return day >= start && day <= end;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / (float) DAYS_IN_WEEK;
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setFakeBoldText(true);
		canvas.drawText(mYear + "年" + (mMonth + 1) + "月", getWidth() / 2f, mTitleHeight * 0.65f, mTextPaint);
		mTextPaint.setFakeBoldText(false);
		mTextPaint.setColor(Color.GRAY);
		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			// Rotates the labels to begin at mWeekStart: with Monday (2) first, column 0 takes
			// index 1 and the last column wraps to index 0.
			canvas.drawText(WEEK_DAYS[(mWeekStart - 1 + i) % DAYS_IN_WEEK], cellWidth * (i + 0.5f), mTitleHeight + mWeekHeight * 0.7f, mTextPaint);
		}
		for (int day = 1; day <= mNumDays; day++) {
			int cell = mDayOffset + day - 1;
			float x = cellWidth * (cell % DAYS_IN_WEEK + 0.5f);
			// Cell index to column and row; x and y are the cell's centre.
			float y = mTitleHeight + mWeekHeight + mRowHeight * (cell / DAYS_IN_WEEK + 0.5f);
			if (isSelected(day)) {
				canvas.drawCircle(x, y, Math.min(cellWidth, mRowHeight) * 0.45f, mSelectedPaint);
				mTextPaint.setColor(Color.WHITE);
			} else {
				mTextPaint.setColor(Color.BLACK);
			}
			// Shifts the baseline by half of ascent + descent so the text is centred on y instead
			// of sitting on it.
			canvas.drawText(String.valueOf(day), x, y - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
		}
	}

	/**
	 * 点击位置对应的日期,不在日期上时为null
	 */
	private SimpleMonthAdapter.CalendarDay getDayFromLocation(float x, float y) {
		// Division truncates toward zero, so a tap just above the grid would also give row 0; the
		// check below rejects it.
		int row = (int) ((y - mTitleHeight - mWeekHeight) / mRowHeight);
		if (y < mTitleHeight + mWeekHeight || x < 0 || x >= getWidth()) {
			return null;
		}
		// Example: width 700, offset 3, a tap at x 250 in row 1 gives column 2 and day 7 + 2 - 3 +
		// 1 = 7; blank cells before day 1 or after the last day fall outside 1..mNumDays.
		int day = row * DAYS_IN_WEEK + (int) (x * DAYS_IN_WEEK / getWidth()) - mDayOffset + 1;
		return day >= 1 && day <= mNumDays ? new SimpleMonthAdapter.CalendarDay(mYear, mMonth, day) : null;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mOnDayClickListener != null) {
			mOnDayClickListener.onDayClick(this, getDayFromLocation(event.getX(), event.getY()));
		}
		// Returning true for every event keeps this view receiving the gesture through ACTION_UP.
		return true;
	}
}
