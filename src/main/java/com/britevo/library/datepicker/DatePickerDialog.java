/*
 * Shows a dialog for picking one date or a start/end range, switching a ViewAnimator between a
 * month-and-day list (DayPickerView) and a year list (YearPickerView). newInstance stores the
 * selection mode in static flags and seeds mLastClickCalendar, the date the header shows and
 * getSelectedDay returns. The picker views call back through DatePickerController:
 * onDayOfMonthSelected and onYearSelected update the stored days and calendar, notify registered
 * OnDateChangedListener objects and redraw the header. Pressing done, or a completed pick in
 * select-and-close mode, sends both days and the day count to the OnDateCompletedListener and
 * dismisses the dialog.
 */
package com.britevo.library.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.britevo.library.R;
import com.britevo.library.utils.DateUtil;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * 描       述：日期选择控件
 */

public class DatePickerDialog extends DialogFragment implements View.OnClickListener, DatePickerController {

    /**
     * mCurrentView starts at UNINITIALIZED so the first switch always takes effect;
     * MONTH_AND_DAY_VIEW and YEAR_VIEW double as the child indices of mAnimator, matching the
     * order the two pickers are added in onCreateView.
     */
    private static final int UNINITIALIZED = -1;
    private static final int MONTH_AND_DAY_VIEW = 0;
    private static final int YEAR_VIEW = 1;

    /**
     * Outer bounds and defaults of the year range; setYearRange rejects any range outside them.
     */
    private static final int MAX_YEAR = 2121;
    private static final int MIN_YEAR = 1902;

    //是否选择两个日期
    public static boolean mSelectTwoDate = false;
    //是否从首次选择的时间直接关闭选择
    public static boolean mSelectClose = false;

    /**
     * Static formatters for the header; "dd" pads single-digit days, so day 5 shows as 05.
     */
    private static SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd", Locale.getDefault());
    private static SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy", Locale.getDefault());

    private int mCurrentView = UNINITIALIZED;
    private TextView mYearView;
    private LinearLayout mMonthAndDayView;
    private TextView mSelectedMonthTextView;
    private TextView mSelectedDayTextView;
    private DayPickerView mDayPickerView;
    private YearPickerView mYearPickerView;
    private DateFormatSymbols mDateFormatSymbols = new DateFormatSymbols();
    private SimpleMonthAdapter.CalendarDay mSelectedFirstDay;
    private SimpleMonthAdapter.CalendarDay mSelectedEndDay;
    /**
     * The date the header follows: the end day in two-date mode, otherwise the first day. It also
     * seeds mWeekStart below, so its default locale decides the week start.
     */
    private final Calendar mLastClickCalendar = Calendar.getInstance();
    private ViewAnimator mAnimator;
    /**
     * Filled through registerOnDateChangedListener; the set holds each listener once, and all of
     * them are notified after every day or year change.
     */
    private HashSet<OnDateChangedListener> mListeners = new HashSet<OnDateChangedListener>();
    private OnDateCompletedListener onDateCompletedListener;

    /**
     * Vibration stays off unless mVibrate is changed; mLastVibrate holds the uptime of the last
     * buzz for the throttle in tryVibrate.
     */
    private boolean mVibrate = false;
    private long mLastVibrate;
    private int mWeekStart = mLastClickCalendar.getFirstDayOfWeek();
    private int mMaxYear = MAX_YEAR;
    private int mMinYear = MIN_YEAR;
    /**
     * Day count reported by closeDialogCallback; it stays 1 unless updateDisplayYearMonthDay
     * computes a difference in two-date mode.
     */
    private int mDayCount = 1;

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateCompletedListener {
        /**
         * Months arrive 1-based (closeDialogCallback adds 1), and the date strings use
         * CalendarDay.toString's unpadded year-month-day form.
         */
        void onDateCompleted(DatePickerDialog view, String startDate, int startYear, int startMonthOfYear, int startDayOfMonth,
                             String endDate, int endYear, int endMonthOfYear, int endDayOfMonth, int datecount);
    }

    public interface OnDateChangedListener {
        void onDateChanged();
    }

    public DatePickerDialog() {
    }

    /**
     * 选择同一天（主要用在单个日期的选择上）
     */
    public static DatePickerDialog newInstance(SimpleMonthAdapter.CalendarDay initSelectedDay) {
        // Single-date mode: start and end are the same object, and both static flags are cleared.
        return newInstance(initSelectedDay, initSelectedDay, false, false);
    }

    /**
     * @param selectedFirstDay 第一次选择的日期
     * @param selectedEndDay   第二次选择的日期
     * @param selectTwoDate    是否选择两个不同时间
     * @param selectClose      第一次选择时间后是否直接关闭
     */
    public static DatePickerDialog newInstance(SimpleMonthAdapter.CalendarDay selectedFirstDay, SimpleMonthAdapter.CalendarDay selectedEndDay,
                                               boolean selectTwoDate, boolean selectClose) {
        // These flags are static, so they apply to every dialog and to SimpleMonthAdapter, which
        // reads them directly; the last newInstance call decides the mode.
        mSelectTwoDate = selectTwoDate;
        mSelectClose = selectClose;
        DatePickerDialog ret = new DatePickerDialog();
        ret.initialize(selectedFirstDay, selectedEndDay);
        return ret;
    }

    /**
     * Keeps the days by reference and moves mLastClickCalendar to the end day in two-date mode,
     * otherwise to the first day; a null day for the mode in use throws NullPointerException here.
     */
    private void initialize(SimpleMonthAdapter.CalendarDay selectedFirstDay, SimpleMonthAdapter.CalendarDay selectedEndDay) {
        this.mSelectedFirstDay = selectedFirstDay;
        this.mSelectedEndDay = selectedEndDay;
        if (mSelectTwoDate) {
            mLastClickCalendar.set(Calendar.YEAR, mSelectedEndDay.year);
            mLastClickCalendar.set(Calendar.MONTH, mSelectedEndDay.month);
            mLastClickCalendar.set(Calendar.DAY_OF_MONTH, mSelectedEndDay.day);
        } else {
            mLastClickCalendar.set(Calendar.YEAR, mSelectedFirstDay.year);
            mLastClickCalendar.set(Calendar.MONTH, mSelectedFirstDay.month);
            mLastClickCalendar.set(Calendar.DAY_OF_MONTH, mSelectedFirstDay.day);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置软键盘的模式：始终隐藏软键盘
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Has to run before the view is returned, since a window only accepts requestFeature
        // before its content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.date_picker_dialog, null);
        mMonthAndDayView = (LinearLayout) view.findViewById(R.id.date_picker_month_and_day);
        mMonthAndDayView.setOnClickListener(this);
        mSelectedMonthTextView = (TextView) view.findViewById(R.id.date_picker_month);
        mSelectedDayTextView = (TextView) view.findViewById(R.id.date_picker_day);

        mYearView = (TextView) view.findViewById(R.id.date_picker_year);
        mYearView.setOnClickListener(this);

        Button doneBtn = (Button) view.findViewById(R.id.done);
        // In select-and-close mode the dialog closes from onDayOfMonthSelected, so the done button
        // is hidden and gets no listener.
        if (mSelectClose) {
            doneBtn.setVisibility(View.GONE);
        } else {
            doneBtn.setOnClickListener(this);
            doneBtn.setVisibility(View.VISIBLE);
        }

        mSelectedMonthTextView.setTextColor(Color.parseColor("#c9a063"));
        // Two-date mode shows a longer range string and a day count, so both header texts are
        // drawn smaller.
        if (!mSelectTwoDate) {
            mSelectedDayTextView.setTextSize(75);
            mSelectedMonthTextView.setTextSize(30);
        } else {
            mSelectedDayTextView.setTextSize(45);
            mSelectedMonthTextView.setTextSize(20);
        }

        int listPosition = -1;
        int currentView = MONTH_AND_DAY_VIEW;
        int listPositionOffset = 0;
        // Falls back to today when no first day was given, and to the first day when no end day
        // was given (e.g. a dialog recreated through the no-arg constructor).
        if (mSelectedFirstDay == null) {
            mSelectedFirstDay = new SimpleMonthAdapter.CalendarDay();
        }
        if (mSelectedEndDay == null) {
            mSelectedEndDay = mSelectedFirstDay;
        }
        // Both pickers get this dialog as their controller, reading the year range and week start
        // from it and reporting taps back to it; they must exist before setCurrentView touches
        // them.
        mDayPickerView = new DayPickerView(getActivity(), this, mSelectedFirstDay, mSelectedEndDay);
        mYearPickerView = new YearPickerView(getActivity(), this);

        mAnimator = (ViewAnimator) view.findViewById(R.id.animator);
        // Add order fixes the children: the day list is child 0 and the year list child 1,
        // matching the view constants.
        mAnimator.addView(mDayPickerView);
        mAnimator.addView(mYearPickerView);
        // Each switch fades the new picker in and the old one out over 300 ms.
        AlphaAnimation dayAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        dayAlphaAnimation.setDuration(300);
        mAnimator.setInAnimation(dayAlphaAnimation);

        AlphaAnimation alphaOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaOutAnimation.setDuration(300);
        mAnimator.setOutAnimation(alphaOutAnimation);

        // The header is filled first; forceRefresh makes the initial switch apply even if
        // mCurrentView already holds that index, as on a view recreated for the same instance.
        updateDisplayYearMonthDay();
        setCurrentView(currentView, true);

        if (listPosition != -1) {
            if (currentView == MONTH_AND_DAY_VIEW) {
                mDayPickerView.postSetSelection(listPosition);
            }
            if (currentView == YEAR_VIEW) {
                mYearPickerView.postSetSelectionFromTop(listPosition, listPositionOffset);
            }
        }

        return view;
    }

    // Set the current picker view
    private void setCurrentView(final int viewIndex) {
        // Used for clicks, so the animator only changes when the view does, while the picker
        // refresh and the pulse run every time.
        setCurrentView(viewIndex, false);
    }

    // Set the current picker view
    private void setCurrentView(final int viewIndex, boolean forceRefresh) {
        // Each case refreshes the target picker and pulses its header view after 500 ms; selection
        // state and the displayed child change only when switching or forced.
        switch (viewIndex) {
            case MONTH_AND_DAY_VIEW:
                ObjectAnimator pulseAnimator1 = DateTimePickerUtils.getPulseAnimator(mMonthAndDayView, 0.9f, 1.05f);
                pulseAnimator1.setStartDelay(500);
                mDayPickerView.onDateChanged();
                if (mCurrentView != viewIndex || forceRefresh) {
                    mMonthAndDayView.setSelected(true);
                    mYearView.setSelected(false);
                    mAnimator.setDisplayedChild(MONTH_AND_DAY_VIEW);
                    mCurrentView = viewIndex;
                }
                pulseAnimator1.start();
                break;
            case YEAR_VIEW:
                ObjectAnimator pulseAnimator2 = DateTimePickerUtils.getPulseAnimator(mYearView, 0.85f, 1.1f);
                pulseAnimator2.setStartDelay(500);
                mYearPickerView.onDateChanged();
                if (mCurrentView != viewIndex || forceRefresh) {
                    mMonthAndDayView.setSelected(false);
                    mYearView.setSelected(true);
                    mAnimator.setDisplayedChild(YEAR_VIEW);
                    mCurrentView = viewIndex;
                }
                pulseAnimator2.start();
                break;
            default:
                break;
        }
    }

    /**
     * Two-date mode writes "first~last" with unpadded month and day, so month index 2 and day 5
     * appear as 3-5, then stores element 0 of DateUtil's difference in mDayCount. Single mode
     * shows the upper-cased month name and the padded day.
     */
    private void updateDisplayYearMonthDay() {
        // 根据当前选定的时间需要进行更改布局上的显示相关信息包括两个视图TextView上相关的数据也得进行更改
        if (mSelectTwoDate) {
            // 选择两个时间
            String lastDay = mLastClickCalendar.get(Calendar.YEAR) + "-" + (mLastClickCalendar.get(Calendar.MONTH) + 1)
                    + "-" + mLastClickCalendar.get(Calendar.DAY_OF_MONTH);
            mSelectedMonthTextView.setText(mSelectedFirstDay.toString() + "~" + lastDay);
            // On a null or empty result mDayCount keeps its old value and the unknown-days label
            // is shown instead.
            Long[] twoDataAry = DateUtil.getTwoDateDifferenceDates("yyyy-MM-dd", mSelectedFirstDay.toString(), lastDay);
            if (twoDataAry != null && twoDataAry.length > 0) {
                mDayCount = twoDataAry[0].intValue();
                mSelectedDayTextView.setText("共" + mDayCount + "天");
            } else {
                mSelectedDayTextView.setText("未知天数");
            }
        } else {
            // 选择同一天
            mSelectedMonthTextView.setText(mDateFormatSymbols.getMonths()[mLastClickCalendar.get(Calendar.MONTH)]
                    .toUpperCase(Locale.getDefault()));
            mSelectedDayTextView.setText(DAY_FORMAT.format(mLastClickCalendar.getTime()));
        }
        mYearView.setText(YEAR_FORMAT.format(mLastClickCalendar.getTime()));
    }

    /**
     * End must not precede start and both must lie within MIN_YEAR..MAX_YEAR, e.g. (2000, 1999)
     * throws. The stored bounds drive SimpleMonthAdapter's row count, so an existing day list is
     * told to rebuild.
     */
    public void setYearRange(int startYear, int endYear) {
        if (endYear < startYear) {
            throw new IllegalArgumentException("Year end must be larger than year start");
        }
        if (endYear > MAX_YEAR) {
            throw new IllegalArgumentException("max year end must < " + MAX_YEAR);
        }
        if (startYear < MIN_YEAR) {
            throw new IllegalArgumentException("min year end must > " + MIN_YEAR);
        }
        mMinYear = startYear;
        mMaxYear = endYear;
        if (mDayPickerView != null) {
            mDayPickerView.onYearRangeChange();
        }
    }

    /**
     * Set the callbacks the user.
     *
     * @param callBack How the parent is notified that the date is set.
     */
    public void setOnDateSetListener(OnDateCompletedListener callBack) {
        onDateCompletedListener = callBack;
    }

    //关闭对话框的回调
    private void closeDialogCallback() {
        // Months go out 1-based by adding 1 to the 0-based fields; mDayCount is whatever the
        // header last computed, 1 in single-date mode.
        tryVibrate();
        if (onDateCompletedListener != null) {
            onDateCompletedListener.onDateCompleted(DatePickerDialog.this, mSelectedFirstDay.toString(), mSelectedFirstDay.year,
                    mSelectedFirstDay.month + 1, mSelectedFirstDay.day, mSelectedEndDay.toString(), mSelectedEndDay.year,
                    mSelectedEndDay.month + 1, mSelectedEndDay.day, mDayCount);
        }
        DatePickerDialog.this.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Done vibrates here and again inside closeDialogCallback; the 125 ms throttle in
        // tryVibrate drops the second when both fall within it.
        tryVibrate();
        int viewId = v.getId();
        if (viewId == R.id.done) {
            closeDialogCallback();
        } else if (viewId == R.id.date_picker_year) {
            setCurrentView(YEAR_VIEW);
        } else if (viewId == R.id.date_picker_month_and_day) {
            setCurrentView(MONTH_AND_DAY_VIEW);
        }
    }

    @Override
    public int getFirstDayOfWeek() {
        return mWeekStart;
    }

    @Override
    public int getMaxYear() {
        return mMaxYear;
    }

    @Override
    public int getMinYear() {
        return mMinYear;
    }

    @Override
    public SimpleMonthAdapter.CalendarDay getSelectedDay() {
        // Builds a new CalendarDay from the calendar fields on each call, so callers can't change
        // mLastClickCalendar through it.
        return new SimpleMonthAdapter.CalendarDay(mLastClickCalendar);
    }

    /**
     * Called by SimpleMonthAdapter after each tap with its current days, even when the tap was
     * refused; stores them by reference, moves the calendar, notifies listeners before redrawing
     * the header, then closes when the adapter reports the pick complete.
     */
    @Override
    public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay selectedFirstDay, SimpleMonthAdapter.CalendarDay selectedEndDay, boolean selectCloseFlag) {
        mSelectedFirstDay = selectedFirstDay;
        mSelectedEndDay = selectedEndDay;
        // 选择具体的日期后先前锁定的日期也得进行更新
        if (mSelectTwoDate) {
            // 选择两个时间
            mLastClickCalendar.set(Calendar.YEAR, mSelectedEndDay.year);
            mLastClickCalendar.set(Calendar.MONTH, mSelectedEndDay.month);
            mLastClickCalendar.set(Calendar.DAY_OF_MONTH, mSelectedEndDay.day);
        } else {
            // 选择同一天
            mLastClickCalendar.set(Calendar.YEAR, mSelectedFirstDay.year);
            mLastClickCalendar.set(Calendar.MONTH, mSelectedFirstDay.month);
            mLastClickCalendar.set(Calendar.DAY_OF_MONTH, mSelectedFirstDay.day);
        }
        Iterator<OnDateChangedListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onDateChanged();
        }
        updateDisplayYearMonthDay();
        if (selectCloseFlag) {
            closeDialogCallback();
        }
    }

    /**
     * Clamps the day before setting the year so the calendar can't roll into the next month, e.g.
     * day 31 in a month with 30 days that year becomes 30. Only mLastClickCalendar changes; the
     * selected days stay as they were, then the day list is shown again.
     */
    @Override
    public void onYearSelected(int year) {
        int day = mLastClickCalendar.get(Calendar.DAY_OF_MONTH);
        // 更新选定的时间先前锁定的时间也得进行更新
        int days = DateTimePickerUtils.getDaysInMonth(mLastClickCalendar.get(Calendar.MONTH), year);
        if (day > days) {
            mLastClickCalendar.set(Calendar.DAY_OF_MONTH, days);
        }
        mLastClickCalendar.set(Calendar.YEAR, year);
        Iterator<OnDateChangedListener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onDateChanged();
        }

        setCurrentView(MONTH_AND_DAY_VIEW);
        updateDisplayYearMonthDay();
    }

    @Override
    public void registerOnDateChangedListener(OnDateChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void tryVibrate() {
        // Does nothing unless mVibrate is set; otherwise buzzes 5 ms at most once per 125 ms of
        // uptime, e.g. taps at 1000 and 1100 ms give one buzz, a third at 1130 ms gives another.
        if (mVibrate) {
            Vibrator mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // 当前系统启动的时间
            long now = SystemClock.uptimeMillis();
            if (mVibrator != null && (now - mLastVibrate) >= 125) {
                mVibrator.vibrate(5);
                mLastVibrate = now;
            }
        }
    }
}
