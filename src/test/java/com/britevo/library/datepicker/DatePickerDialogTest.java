package com.britevo.library.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.britevo.library.R;

import java.util.Calendar;
import java.util.HashMap;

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
	public void yearHeaderOpensTheYearListAndAPickedYearKeepsAValidDay() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DatePickerDialog dialog = DatePickerDialog.newInstance(new SimpleMonthAdapter.CalendarDay(2024, Calendar.FEBRUARY, 29));
		dialog.show(activity.getSupportFragmentManager(), "date");
		shadowOf(Looper.getMainLooper()).idle();
		View view = dialog.getView();
		TextView yearT = (TextView) view.findViewById(R.id.date_picker_year);
		TextView dayT = (TextView) view.findViewById(R.id.date_picker_day);
		ViewAnimator animator = (ViewAnimator) view.findViewById(R.id.animator);
		assertEquals("2024", yearT.getText().toString());
		assertEquals("29", dayT.getText().toString());

		yearT.performClick();
		assertEquals(1, animator.getDisplayedChild());
		YearPickerView yearPickerView = (YearPickerView) animator.getChildAt(1);
		yearPickerView.performItemClick(null, 2023 - dialog.getMinYear(), 0);
		assertEquals(0, animator.getDisplayedChild());
		assertEquals("2023", yearT.getText().toString());
		assertEquals("28", dayT.getText().toString());
	}

	private static void tap(View view, float x, float y) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
	}
}
