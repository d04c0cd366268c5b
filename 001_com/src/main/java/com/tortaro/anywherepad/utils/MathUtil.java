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

	/**
	 * The direction from (x1, y1) to (x2, y2) in degrees, 0 up to 360, turning clockwise on the
	 * screen (y grows downward): a point to the right gives 0, one straight below 90, one above 270.
	 */
	public static double angleBetween(double x1, double y1, double x2, double y2) {
		double angle = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
		return angle < 0 ? angle + 360 : angle;
	}

	/** a / b rounded up, for a non-negative a and a positive b: 250 / 100 gives 3. */
	public static int ceilDivide(int a, int b) {
		return (a + b - 1) / b;
	}
}
