/*
 * Rounds via the double's decimal string, so 2.675 at scale 2 gives 2.68 instead of following its
 * binary value.
 */
package com.britevo.library.utils;

import java.math.BigDecimal;

/**
 * 数值计算
 */
public class MathUtil {

	/**
	 * 四舍五入保留scale位小数
	 */
	public static Double round(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
