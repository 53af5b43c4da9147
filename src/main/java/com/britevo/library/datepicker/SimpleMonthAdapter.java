/*
 * Feeds a list of month views, one per month from the controller's minimum year to its maximum,
 * and holds the picked first and end days. getView maps a position to a year and month and hands
 * the selection to each SimpleMonthView in a parameter map. A tap goes through onDayClick to
 * setSelectedDay, which keeps picks between today and three months ahead and ranges to at most 10
 * days, then forwards both days to the controller's onDayOfMonthSelected. The selection mode comes
 * from DatePickerDialog's static flags.
 */
package com.britevo.library.datepicker;

import android.content.Context;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.britevo.library.utils.DateUtil;
import com.britevo.library.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 描       述：Adapter used for selecting the day of a month.
 */
public class SimpleMonthAdapter extends BaseAdapter implements SimpleMonthView.OnDayClickListener {
    protected static final int MONTHS_IN_YEAR = 12;

    private final Context mContext;

    /**
     * Start and end of the selection; single-date mode only updates the first.
     */
    private CalendarDay mSelectedFirstDay;
    private CalendarDay mSelectedEndDay;
    private DatePickerController mController;
    /**
     * Set after the first accepted tap in two-date mode and never cleared here, so later taps
     * follow the range rules.
     */
    private boolean isFirstSelect = false;

    public SimpleMonthAdapter(Context context, DatePickerController controller, CalendarDay initSelectedFirstDay, CalendarDay initSelectedEndDay) {
        mContext = context;
        mController = controller;
        mSelectedFirstDay = initSelectedFirstDay;
        mSelectedEndDay = initSelectedEndDay;
    }

    @Override
    public int getCount() {
        int minYear = mController.getMinYear();
        int maxYear = mController.getMaxYear();
        // One row per month, e.g. years 1902 to 2121 give 220 × 12 = 2640 rows.
        return (maxYear - minYear + 1) * MONTHS_IN_YEAR;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleMonthView v;
        // A recycled view's tag is read as the parameter map; a null tag gets a new map, and the
        // map is cleared before every fill.
        HashMap<String, Integer> drawingParams = null;
        //设置数据变化后检查视图，以获取缓存中的数据或者其他数据效果
        if (convertView != null) {
            v = (SimpleMonthView) convertView;
            drawingParams = (HashMap<String, Integer>) v.getTag();
        } else {
            v = new SimpleMonthView(mContext);
            // 在listView和gridView上必须使用layout params设置
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(params);
            v.setClickable(true);
            v.setOnDayClickListener(this);
        }

        if (drawingParams == null) {
            drawingParams = new HashMap<String, Integer>();
        }
        drawingParams.clear();

        // 真正开始设置选择日期view的相关时间
        int month = position % MONTHS_IN_YEAR;
        int year = position / MONTHS_IN_YEAR + mController.getMinYear();

        // Resets the recycled view before new parameters are set.
        v.reuse();
        // -1 tells the view that no selected day falls in this month.
        if (isSelectedDayInMonth(mSelectedFirstDay, year, month)) {
            drawingParams.put("selected_day", mSelectedFirstDay.day);
        } else {
            drawingParams.put("selected_day", -1);
        }
        if (DatePickerDialog.mSelectTwoDate) {
            //如果设置选择两个日期点
            if (isSelectedDayInMonth(mSelectedEndDay, year, month)) {
                drawingParams.put("selected_end_day", mSelectedEndDay.day);
            } else {
                // && binds tighter than ||: 32 is passed when both days share a year and the end
                // month is the next one, or when the end year is one after the first year,
                // whatever the months.
                if (mSelectedEndDay.year == mSelectedFirstDay.year && 1 == mSelectedEndDay.month - mSelectedFirstDay.month
                        || 1 == mSelectedEndDay.year - mSelectedFirstDay.year) {
                    //起始的日期之间（月份得相差1）都可以选择
                    drawingParams.put("selected_end_day", 32);// 不能与普遍的“日期数字（但是超过最大日期数字，可以形成一个递增的趋势）”相冲突了
                } else {
                    drawingParams.put("selected_end_day", -1);
                }
            }
        }

        drawingParams.put("year", year);
        drawingParams.put("month", month);
        drawingParams.put("week_start", mController.getFirstDayOfWeek());
        // Parameters first, then invalidate so the view redraws with them.
        v.setMonthParams(drawingParams);
        v.invalidate();

        return v;
    }

    /**
     * Null days are ignored. The controller is called even when setSelectedDay refused the tap, so
     * the header is redrawn with the unchanged days.
     */
    @Override
    public void onDayClick(SimpleMonthView view, CalendarDay day) {
        if (day != null) {
            mController.tryVibrate();
            boolean selectCloseFlag = setSelectedDay(day); //设置被选中的那一天

            //这里监听器的调用也就必须放到DatePickerController里面去了,这样监听器的回调方法就会在DatePickerDialog类里面实现
            mController.onDayOfMonthSelected(mSelectedFirstDay, mSelectedEndDay, selectCloseFlag);
        }
    }

    /**
     * Returns true only when the dialog should close: in single mode when mSelectClose is set, or
     * in two-date select-and-close mode once a valid end day is taken.
     */
    public boolean setSelectedDay(CalendarDay day) {
        boolean selectCloseFlag = false; //选定标记
        Time mtmpTime = new Time(Time.getCurrentTimezone());
        mtmpTime.setToNow();
        // Today comes from Time, whose month is 0-based like CalendarDay's; a result of -1 refuses
        // the tap with no change.
        int dateCompareRet = DateUtil.dateCompare("yyyy-MM-dd", day.toString(), new CalendarDay(mtmpTime.year, mtmpTime.month, mtmpTime.monthDay).toString());
        if (-1 == dateCompareRet) {
            //(不能选定过去的日期)
            return selectCloseFlag;
        }
        // Time.month从0开始,格式化时需要+1
        String laterDate = DateUtil.monthAdditionSubtraction(mtmpTime.year + "-" + (mtmpTime.month + 1) + "-" + mtmpTime.monthDay,
                "yyyy-MM-dd", 3);
        // laterDate is today moved 3 months on by DateUtil; a result of 1 refuses the tap with a
        // hint.
        dateCompareRet = DateUtil.dateCompare("yyyy-MM-dd", day.toString(), laterDate);
        if (1 == dateCompareRet) {
            //可以选定的日期不能超过3个月
            Utils.showShortTimeHintInfo(mContext, "抱歉,日期不可为3个月之后的日期!");
            return selectCloseFlag;
        }
        if (DatePickerDialog.mSelectTwoDate) {
            // First tap sets both ends and asks for a second; the second must be strictly later
            // than the first before the flag turns true.
            if (DatePickerDialog.mSelectClose) {
                if (!this.isFirstSelect) {
                    mSelectedFirstDay = mSelectedEndDay = day;
                    this.isFirstSelect = true;
                    Utils.showLongTimeHintInfo(mContext, "请再选择退房日期!");
                } else {
                    dateCompareRet = compareCalendarDay(day, mSelectedFirstDay);
                    if (-1 == dateCompareRet) {
                        Utils.showLongTimeHintInfo(mContext, "退房日期不能小于入住日期!");
                        return selectCloseFlag;
                    } else if (0 == dateCompareRet) {
                        Utils.showLongTimeHintInfo(mContext, "退房日期不能等于入住日期!");
                        return selectCloseFlag;
                    } else {
                        mSelectedEndDay = day;
                        selectCloseFlag = true;
                    }
                }
            } else {
                // Equal ends before the first tap mean no range yet, so the tap sets the start
                // (and the end too when it is later). A tap between the current ends moves the
                // start; a tap after the end moves the end.
                if (mSelectedFirstDay.equals(mSelectedEndDay) && !this.isFirstSelect) {
                    //首次选择的时候为了防止首次选择也找不到原有的日期

                    mSelectedFirstDay = day;
                    if (1 == compareCalendarDay(day, mSelectedEndDay)) {
                        //day > mSelectedEndDay
                        mSelectedEndDay = day;
                    }
                    this.isFirstSelect = true;

                } else {
                    // E.g. with a range from day 10 to day 15 of one month: tapping 8 gives 8..10,
                    // 12 gives 12..15, 20 gives 10..20, and 10 or 15 changes nothing.
                    dateCompareRet = compareCalendarDay(mSelectedFirstDay, day);
                    if (1 == dateCompareRet) {
                        //mSelectedFirstDay > day

                        //如果点击的日期比最开始选择的日期又早,则表示从此之前重新选择
                        mSelectedEndDay = mSelectedFirstDay;
                        mSelectedFirstDay = day;

                    } else if (-1 == dateCompareRet) {
                        //mSelectedFirstDay < day

                        int dateCompare = compareCalendarDay(mSelectedEndDay, day);

                        if (1 == dateCompare) {
                            //mSelectedEndDay > day
                            mSelectedFirstDay = day;
                        } else if (-1 == dateCompare) {
                            //mSelectedEndDay < day
                            mSelectedEndDay = day;
                        }
                    }
                }
            }
            // Caps the range at 10 days: if the difference exceeds 10, the end moves to first day
            // plus 10, e.g. 1st..15th becomes 1st..11th, and false is returned so select-and-close
            // doesn't finish.
            Long[] twoDataAry = DateUtil.getTwoDateDifferenceDates("yyyy-MM-dd", mSelectedFirstDay.toString(), mSelectedEndDay.toString());
            if (twoDataAry != null && twoDataAry.length > 0 && twoDataAry[0] > 10) {
                //超过天数范围不在往下进行
                mSelectedEndDay = new CalendarDay(DateUtil.dayAdditionSubtractionRetLong(mSelectedFirstDay.toString(), "yyyy-MM-dd", 10));
                Utils.showShortTimeHintInfo(mContext, "抱歉,选择的总天数不可超过10天!");//现在已经更新的直接选择的日期范围
                this.notifyDataSetChanged();
                return false;
            }
        } else {
            // Single mode keeps the end day untouched and only moves the first.
            mSelectedFirstDay = day;
            selectCloseFlag = DatePickerDialog.mSelectClose;
        }
        // Redraws the month views so the new selection shows.
        this.notifyDataSetChanged(); //更新选择内容
        return selectCloseFlag;
    }

    private boolean isSelectedDayInMonth(CalendarDay targetDay, int year, int month) {
        return targetDay.year == year && targetDay.month == month;
    }

    /**
     * Orders by year, then month, then day, returning 1, 0 or -1; a null argument gives 0, which
     * callers treat as equal.
     */
    private int compareCalendarDay(CalendarDay day1, CalendarDay day2) {
        if (day1 != null && day2 != null) {
            if (day1.year > day2.year) {
                return 1;
            } else if (day1.year == day2.year) {
                if (day1.month > day2.month) {
                    return 1;
                } else if (day1.month == day2.month) {
                    if (day1.day > day2.day) {
                        return 1;
                    } else if (day1.day == day2.day) {
                        return 0;
                    }
                }
            }
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 日期对象
     */
    public static class CalendarDay {
        /**
         * Only the no-argument and millis constructors fill this; the Calendar constructor copies
         * the fields without keeping a Calendar.
         */
        private Calendar calendar;
        int year;
        int month;// 月份专用的需要+1方可
        int day;

        public CalendarDay() {
            setTime(System.currentTimeMillis());
        }

        /**
         * month is 0-based like Calendar.MONTH, and no range check is made.
         */
        public CalendarDay(int year, int month, int day) {
            setDay(year, month, day);
        }

        public CalendarDay(long timeInMillis) {
            setTime(timeInMillis);
        }

        public CalendarDay(Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        private void setTime(long timeInMillis) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.setTimeInMillis(timeInMillis);
            month = this.calendar.get(Calendar.MONTH);
            year = this.calendar.get(Calendar.YEAR);
            day = this.calendar.get(Calendar.DAY_OF_MONTH);
        }

        public void set(CalendarDay date) {
            year = date.year;
            month = date.month;
            day = date.day;
        }

        public void setDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CalendarDay) {
                CalendarDay other = (CalendarDay) o;
                return ((other != null) && year == other.year && month == other.month && day == other.day);
            }
            return false;
        }

        /**
         * 获取返回数据格式
         *
         * @return yyyy-MM-dd格式
         */
        public String toString() {
            // Shifts month to 1-based with no padding, e.g. year 2024, month 0, day 5 gives
            // 2024-1-5; DateUtil calls receive it with pattern yyyy-MM-dd.
            return year + "-" + (month + 1) + "-" + day;
        }
    }
}
