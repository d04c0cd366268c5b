/*
 * Fixed snapshot of an origin point and two sizes, flattened into six public int fields. Each
 * getter builds a new Point or Dimension, so callers can change what they receive without altering
 * the stored values.
 */
package com.tortaro.annotation.sync;

import java.awt.Dimension;
import java.awt.Point;

public final class WindowGeometry {
	public final int originX;
	public final int originY;
	public final int firstWidth;
	public final int firstHeight;
	public final int secondWidth;
	public final int secondHeight;
	
	/**
	 * The fields are copied out of the AWT objects, so later changes to the arguments do not reach
	 * this object; a null argument throws NullPointerException.
	 */
	public WindowGeometry(Point origin, Dimension firstSize, Dimension secondSize) {
		this.originX = origin.x;
		this.originY = origin.y;
		this.firstWidth = firstSize.width;
		this.firstHeight = firstSize.height;
		this.secondWidth = secondSize.width;
		this.secondHeight = secondSize.height;
	}
	
	public Point getOrigin() {
		return new Point(originX, originY);
	}
	
	public Dimension getFirstSize() {
		return new Dimension(firstWidth, firstHeight);
	}
	
	public Dimension getSecondSize() {
		return new Dimension(secondWidth, secondHeight);
	}
}
