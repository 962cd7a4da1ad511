/*
 * Rounds doubles to a fixed number of decimals.
 */
package cn.ixnovio.core.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

	/**
	 * value rounded half up to the given number of decimals.
	 */
	public static double toFixedRound(double value, int digits) {
		// valueOf goes through the double's shortest decimal text, so 2.675 with 2 digits gives
		// 2.68, and -1.25 with 1 digit gives -1.3.
		return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
	}
}
