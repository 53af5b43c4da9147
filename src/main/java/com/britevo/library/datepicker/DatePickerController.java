/*
 * Contract between date-picker views and their host: it reports year and day selections, provides
 * the selected day, year range and first weekday, registers change listeners and vibrates.
 */
package com.britevo.library.datepicker;

public interface DatePickerController {

    public void onYearSelected(int year);

    public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay selectedDay,SimpleMonthAdapter.CalendarDay previousDay,boolean fromUser);

    public void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

    public SimpleMonthAdapter.CalendarDay getSelectedDay();

    public int getMinYear();

    public int getMaxYear();

    public int getFirstDayOfWeek();

    public void tryVibrate();
}
