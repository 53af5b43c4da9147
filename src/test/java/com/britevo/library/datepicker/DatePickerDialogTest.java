/*
 * Robolectric tests for the date picker dialog and its month grid. One test lays out a single
 * month view and sends raw touches to check which day a tap maps to. Another checks the year
 * header, the year list and day clamping. The last covers a dialog built with the no-arg
 * constructor and the two-date range mode, with and without closing on selection. Helpers show a
 * dialog and idle the main looper so its view exists, and feed day taps straight to the month
 * adapter.
 */
package com.britevo.library.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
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
		// An unspecified height lets the view pick its own from its rows, and that measured height
		// then sets the layout.
		monthView.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		monthView.layout(0, 0, 700, monthView.getMeasuredHeight());

		// 1 March 2024 is a Friday, so the 15th is in the third row, sixth column. Title 40dp, week row 25dp, rows 40dp.
		float density = activity.getResources().getDisplayMetrics().density;
		// x = 550 of 700 falls in the sixth of seven 100 px columns (500–600). y is the title, the
		// week row and two and a half rows, which lands in the middle of the third row.
		tap(monthView, 550, density * (40 + 25 + 40 * 2.5f));
		assertEquals("2024-3-15", tapped[0].toString());
		// 20dp lies in the title strip, which maps to no day, so the listener is called with null
		// and overwrites the earlier day.
		tap(monthView, 550, density * 20);
		assertNull(tapped[0]);
	}

	@Test
	public void yearHeaderOpensTheYearListAndAPickedYearKeepsAValidDay() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Starting on a leap day forces the year change below to clamp the day.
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
		// A year's list position is that year minus the dialog's minimum year, so this picks the
		// previous year. The picker then returns to the day view, and the 29th becomes the 28th
		// because that February has only 28 days.
		yearPickerView.performItemClick(null, 2023 - dialog.getMinYear(), 0);
		assertEquals(0, animator.getDisplayedChild());
		assertEquals("2023", yearT.getText().toString());
		assertEquals("28", dayT.getText().toString());
	}

	@Test
	public void recreatedDialogCompletesWithTodayAndRangeTapsGiveAnOrderedRangeOfAtMostTenDays() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final StringBuilder done = new StringBuilder();
		DatePickerDialog.OnDateCompletedListener listener = new DatePickerDialog.OnDateCompletedListener() {
			@Override
			public void onDateCompleted(DatePickerDialog view, String startDate, int startYear, int startMonthOfYear, int startDayOfMonth,
										String endDate, int endYear, int endMonthOfYear, int endDayOfMonth, int datecount) {
				done.append(startDate).append("~").append(endDate);
			}
		};
		// As after a rotation: no-arg constructor, flags left from an earlier single-date dialog
		DatePickerDialog.mSelectTwoDate = false;
		// Both flags are static, so what is set here holds for every dialog in this test until
		// something changes it again.
		DatePickerDialog.mSelectClose = false;
		DatePickerDialog dialog = new DatePickerDialog();
		View view = show(activity, dialog, listener);
		// Done with no tap completes with today as both the start and the end.
		view.findViewById(R.id.done).performClick();
		String today = new SimpleMonthAdapter.CalendarDay().toString();
		assertEquals(today + "~" + today, done.toString());

		// Range mode, ends equal: the first tap is the start, the second the end
		dialog = DatePickerDialog.newInstance(inDays(1), inDays(1), true, false);
		view = show(activity, dialog, listener);
		tapDay(view, inDays(3));
		// The month label shows the range as start~end using CalendarDay's toString, so a single
		// tap shows the same day on both sides.
		assertEquals(inDays(3) + "~" + inDays(3), ((TextView) view.findViewById(R.id.date_picker_month)).getText().toString());
		tapDay(view, inDays(6));
		assertEquals(inDays(3) + "~" + inDays(6), ((TextView) view.findViewById(R.id.date_picker_month)).getText().toString());
		// The count is end minus start: 6 − 3 = 3 days.
		assertEquals("共3天", ((TextView) view.findViewById(R.id.date_picker_day)).getText().toString());

		// Select-and-close: a second tap over ten days on is cut to ten and keeps the dialog open
		done.setLength(0);
		dialog = DatePickerDialog.newInstance(inDays(1), inDays(1), true, true);
		view = show(activity, dialog, listener);
		tapDay(view, inDays(1));
		// Days 1 and 15 are 14 days apart, more than ten, so the range is cut, the listener is not
		// called and the dialog stays open.
		tapDay(view, inDays(15));
		assertEquals("", done.toString());
		assertTrue(dialog.getDialog().isShowing());
		assertEquals("共10天", ((TextView) view.findViewById(R.id.date_picker_day)).getText().toString());
	}

	private static View show(FragmentActivity activity, DatePickerDialog dialog, DatePickerDialog.OnDateCompletedListener listener) {
		dialog.setOnDateSetListener(listener);
		// The hash in the tag gives each dialog in one test its own fragment tag.
		dialog.show(activity.getSupportFragmentManager(), "date" + dialog.hashCode());
		shadowOf(Looper.getMainLooper()).idle();
		return dialog.getView();
	}

	private static void tapDay(View view, SimpleMonthAdapter.CalendarDay day) {
		// The day list is the animator's first child; the year list is its second.
		DayPickerView dayPickerView = (DayPickerView) ((ViewAnimator) view.findViewById(R.id.animator)).getChildAt(0);
		((SimpleMonthAdapter) dayPickerView.getAdapter()).onDayClick(null, day);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Counted from the adapter's today, which Time gives from Robolectric's clock
	private static SimpleMonthAdapter.CalendarDay inDays(int days) {
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient by default, so a monthDay + days sum past the month's end rolls into
		// the next month.
		calendar.set(today.year, today.month, today.monthDay + days);
		return new SimpleMonthAdapter.CalendarDay(calendar);
	}

	private static void tap(View view, float x, float y) {
		// Down and up share one timestamp and point, which the month view takes as a tap.
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
	}
}
