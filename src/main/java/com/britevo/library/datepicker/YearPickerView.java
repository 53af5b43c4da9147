/*
 * Single-choice list of the years from the controller's minimum to maximum, inclusive. A tap asks
 * the controller to vibrate and passes back the year; on each date change from the controller the
 * list checks and scrolls to the selected year. In both directions, list position is year minus
 * minimum year.
 */
package com.britevo.library.datepicker;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 年份列表,点击某一年即选定该年
 */
public class YearPickerView extends ListView implements AdapterView.OnItemClickListener, DatePickerDialog.OnDateChangedListener {

	private DatePickerController mController;

	public YearPickerView(Context context, DatePickerController controller) {
		super(context);
		mController = controller;
		mController.registerOnDateChangedListener(this);
		// The year list is built once here, so later changes to the controller's range are not
		// reflected.
		List<String> years = new ArrayList<String>();
		for (int year = controller.getMinYear(); year <= controller.getMaxYear(); year++) {
			years.add(String.valueOf(year));
		}
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, years));
		// Single choice mode lets setItemChecked mark one row, which the activated layout
		// highlights.
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnItemClickListener(this);
		onDateChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mController.tryVibrate();
		mController.onYearSelected(mController.getMinYear() + position);
	}

	/**
	 * 选中并滚动到当前选定的年份
	 */
	@Override
	public void onDateChanged() {
		// The selected year must lie within the range, or the position falls outside the list.
		int position = mController.getSelectedDay().year - mController.getMinYear();
		setItemChecked(position, true);
		setSelection(position);
	}

	/**
	 * Posts the call so it runs from the message queue, after pending layout.
	 */
	public void postSetSelectionFromTop(final int position, final int offset) {
		post(new Runnable() {
			@Override
			public void run() {
				setSelectionFromTop(position, offset);
			}
		});
	}
}
