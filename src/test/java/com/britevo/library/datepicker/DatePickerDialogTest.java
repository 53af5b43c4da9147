package com.britevo.library.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewAnimator;

import com.britevo.library.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

	@Test
	public void tapOnTheMonthGridGivesThatDay() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SimpleMonthView monthView = new SimpleMonthView(activity);
		HashMap<String, Integer> params = new HashMap<String, Integer>();
		params.put("year", 2024);
		params.put("month", Calendar.MARCH);
		params.put("week_start", Calendar.SUNDAY);
		params.put("selected_day", -1);
		monthView.setMonthParams(params);
		final SimpleMonthAdapter.CalendarDay[] tapped = new SimpleMonthAdapter.CalendarDay[1];
		monthView.setOnDayClickListener(new SimpleMonthView.OnDayClickListener() {
			@Override
			public void onDayClick(SimpleMonthView view, SimpleMonthAdapter.CalendarDay day) {
				tapped[0] = day;
			}
		});
		monthView.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		monthView.layout(0, 0, 700, monthView.getMeasuredHeight());

		// 1 March 2024 is a Friday, so the 15th is in the third row, sixth column. Title 40dp, week row 25dp, rows 40dp.
		float density = activity.getResources().getDisplayMetrics().density;
		tap(monthView, 550, density * (40 + 25 + 40 * 2.5f));
		assertEquals("2024-3-15", tapped[0].toString());
		tap(monthView, 550, density * 20);
		assertNull(tapped[0]);
	}

	@Test
	public void pickingTodayClosesWithThatDateAndAPastDayIsRefused() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SimpleMonthAdapter.CalendarDay today = new SimpleMonthAdapter.CalendarDay();
		DatePickerDialog dialog = DatePickerDialog.newInstance(today, today, false, true);
		final List<String> completed = new ArrayList<String>();
		dialog.setOnDateSetListener(new DatePickerDialog.OnDateCompletedListener() {
			@Override
			public void onDateCompleted(DatePickerDialog view, String startDate, int startYear, int startMonthOfYear, int startDayOfMonth,
					String endDate, int endYear, int endMonthOfYear, int endDayOfMonth, int datecount) {
				completed.add(startDate);
			}
		});
		dialog.show(activity.getSupportFragmentManager(), "date");
		shadowOf(Looper.getMainLooper()).idle();
		DayPickerView dayPickerView = (DayPickerView) ((ViewAnimator) dialog.getView().findViewById(R.id.animator)).getChildAt(0);
		SimpleMonthAdapter adapter = (SimpleMonthAdapter) dayPickerView.getAdapter();

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		adapter.onDayClick(null, new SimpleMonthAdapter.CalendarDay(yesterday));
		assertEquals(0, completed.size());

		adapter.onDayClick(null, today);
		assertEquals(1, completed.size());
		assertEquals(today.toString(), completed.get(0));
	}

	private static void tap(View view, float x, float y) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
	}
}
