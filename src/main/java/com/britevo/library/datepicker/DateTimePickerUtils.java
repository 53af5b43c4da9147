/*
 * Two helpers for the date picker: the number of days in a month, and a scale pulse animation
 * built from keyframes.
 */
package com.britevo.library.datepicker;

import android.view.View;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.Calendar;

/**
 * 日期选择控件的工具方法
 */
public class DateTimePickerUtils {

	/**
	 * 某年某月的天数
	 * @param month 月份(从0开始,同Calendar.MONTH)
	 */
	public static int getDaysInMonth(int month, int year) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, and day 1 is set so the month cannot roll over:
		// setting day 31 in a non-leap February would land in March, but day 1 stays in February
		// and gives a maximum of 28.
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 视图先缩小到decreaseRatio、再放大到increaseRatio、最后恢复原大小的脉冲动画
	 */
	public static ObjectAnimator getPulseAnimator(View view, float decreaseRatio, float increaseRatio) {
		// Keyframe fractions: full size at 0, decreaseRatio at 30% of the 500 ms, increaseRatio at
		// 70%, back to 1 at the end; scaleX and scaleY share them so the view scales evenly.
		Keyframe k0 = Keyframe.ofFloat(0f, 1f);
		Keyframe k1 = Keyframe.ofFloat(0.3f, decreaseRatio);
		Keyframe k2 = Keyframe.ofFloat(0.7f, increaseRatio);
		Keyframe k3 = Keyframe.ofFloat(1f, 1f);
		ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2, k3),
				PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2, k3));
		pulseAnimator.setDuration(500);
		return pulseAnimator;
	}
}
