/*
 * Vertical list with one row per month, driven by a shared controller. It registers with the
 * controller for date changes and scrolls to the selected month's row whenever it is notified, and
 * once at construction. Row positions count months from January of the controller's minimum year.
 */
package com.britevo.library.datepicker;

import android.content.Context;
import android.widget.ListView;

/**
 * 按月份排列的日期列表,每一行为一个SimpleMonthView
 */
public class DayPickerView extends ListView implements DatePickerDialog.OnDateChangedListener {

	private DatePickerController mController;
	private SimpleMonthAdapter mAdapter;

	public DayPickerView(Context context, DatePickerController controller, SimpleMonthAdapter.CalendarDay firstDay, SimpleMonthAdapter.CalendarDay endDay) {
		super(context);
		mController = controller;
		mController.registerOnDateChangedListener(this);
		setDivider(null);
		setVerticalScrollBarEnabled(false);
		mAdapter = new SimpleMonthAdapter(context, controller, firstDay, endDay);
		setAdapter(mAdapter);
		onDateChanged();
	}

	/**
	 * 滚动到当前选定日期所在的月份
	 */
	@Override
	public void onDateChanged() {
		SimpleMonthAdapter.CalendarDay selectedDay = mController.getSelectedDay();
		// Position is (selected year - min year) rows of MONTHS_IN_YEAR each plus the 0-based
		// month, e.g. two years after the minimum and month 2 gives 2 * MONTHS_IN_YEAR + 2.
		setSelection((selectedDay.year - mController.getMinYear()) * SimpleMonthAdapter.MONTHS_IN_YEAR + selectedDay.month);
	}

	/**
	 * Runs setSelection later from the view's message queue, after pending layout.
	 */
	public void postSetSelection(final int position) {
		post(new Runnable() {
			@Override
			public void run() {
				setSelection(position);
			}
		});
	}

	/**
	 * 年份范围变化后月份行数随之变化
	 */
	public void onYearRangeChange() {
		// The adapter is refreshed first so the new row count exists before scrolling to the
		// selected month.
		mAdapter.notifyDataSetChanged();
		onDateChanged();
	}
}
