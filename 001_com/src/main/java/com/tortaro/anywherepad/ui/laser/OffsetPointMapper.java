/*
 * Shifts y by Theme.laserPointerAdjustmentY divided by zoom and leaves x unchanged. For example,
 * an adjustment of 10 at zoom 2 adds 5, and the int cast truncates any fraction.
 */
package com.tortaro.anywherepad.ui.laser;

import com.tortaro.anywherepad.config.Theme;

import org.eclipse.draw2d.geometry.Point;

public class OffsetPointMapper implements PointMapper {
	private float scale;

	public OffsetPointMapper(float scale) {
		this.scale = scale;
	}

	@Override
	public Point transform(Point point) {
		Point output = new Point();
		output.setLocation(point.x, (int)(point.y + Theme.laserPointerAdjustmentY / scale));
		return output;
	}
}
