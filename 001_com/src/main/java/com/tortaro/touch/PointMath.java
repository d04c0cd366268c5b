package com.tortaro.touch;

import org.eclipse.swt.graphics.Point;

/**
 * Simple point math for gesture detection.
 */
public class PointMath {

	// constant values for directions
	private final static int DIRECTION_FLAGS[] = new int[] { 16384, 131072, 128, 1024 };

	/**
	 * Calculate the distance between two points, truncated to a whole
	 * pixel
	 * 
	 * @return the distance as a whole unit of pixel
	 */
	public static int distance(Point origin, Point point) {
		// Truncated, not rounded: (0,0) to (1,1) is 1.414, returned as 1.
		return (int) Math.sqrt(Math.pow(point.x - origin.x, 2) + Math.pow(point.y - origin.y, 2));
	}

	/**
	 * Calculate whether two sets of direction flags share a direction
	 */
	public static boolean sharesDirection(int dir1, int dir2) {
		// True when any single flag is set in both. Right-down and right-up share right, and 0
		// shares nothing.
		for (int dirFlag : DIRECTION_FLAGS) {
			if (((dir1 & dirFlag) != 0) && ((dir2 & dirFlag) != 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compute the midpoint between two points
	 * 
	 * @return the point in the middle
	 */
	public static Point midpoint(Point pt1, Point pt2) {
		// Integer division truncates toward zero: (10, 0) and (3, 0) give 7 / 2 = 3, plus 3, so x
		// is 6.
		return new Point((pt1.x - pt2.x) /2 + pt2.x, (pt1.y - pt2.y)/2 + pt2.y);
	}
}
