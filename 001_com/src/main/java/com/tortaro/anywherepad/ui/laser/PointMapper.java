package com.tortaro.anywherepad.ui.laser;

import org.eclipse.draw2d.geometry.Point;

/**
 * Transforms a point to somewhere else.
 * @see OffsetPointMapper
 */
public interface PointMapper {
	/**
	 * Implementations return the mapped point; OffsetPointMapper builds a new Point and leaves the
	 * input as it is.
	 */
	Point transform(Point p);

}
