package com.tortaro.anywherepad.utils;

/**
 * Small arithmetic helpers.
 */
public final class MathUtil {

	private MathUtil() {
	}

	/** The distance between (x1, y1) and (x2, y2). */
	public static double distance(double x1, double y1, double x2, double y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}

	/** a / b rounded up, for a non-negative a and a positive b: 250 / 100 gives 3. */
	public static int ceilDivide(int a, int b) {
		return (a + b - 1) / b;
	}
}
